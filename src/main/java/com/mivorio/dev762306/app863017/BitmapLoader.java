/*
 * Loads bitmaps from app assets on a background thread and returns them as drawables. load()
 * answers from a soft-reference memory cache when it can; otherwise it queues a request and
 * returns null. A single worker drains the queue, decodes each asset within BitmapDecoder's
 * limits, caches the result and posts the callback through a Handler. The queue, the running flag
 * and the thread are shared with load() under the queue's lock.
 */
package com.mivorio.dev762306.app863017;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapLoader
{
  private static final String TAG = "BitmapLoader";

  /**
   * get may return null even when contains is true, so callers check both.
   */
  protected interface Cache
  {
    Bitmap get(String path);
    void put(String path, Bitmap bitmap);
    boolean contains(String path);
  }

  /**
   * Soft references let the collector clear a bitmap under memory pressure while its key stays
   * mapped.
   */
  protected final static class MemoryCache implements Cache
  {
    private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

    public MemoryCache()
    {
    }

    @Override
    final public Bitmap get(final String path)
    {
      return bitmaps.get(path).get();
    }

    @Override
    final public void put(final String path, final Bitmap bitmap)
    {
      bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
    }

    @Override
    final public boolean contains(final String path)
    {
      return bitmaps.containsKey(path);
    }
  }

  /**
   * Bound to the thread that creates the loader, so callbacks run there and not on the worker.
   */
  private final Handler handler = new Handler();

  final Cache cache;

  final class LoaderTask implements Runnable
  {
    @Override
    final public void run()
    {
      // Locks the shared loaderTask, so a new worker started while the previous one is still
      // returning waits for it.
      synchronized (this)
      {
        while (true)
        {
          final LoadRequest request = takeRequest();
          if (request == null)
          {
            return;
          }
          // A path queued again after a successful decode reuses the cached bitmap instead of
          // decoding twice.
          if (cache.contains(request.path) && cache.get(request.path) != null)
          {
            handler.post(new Runnable()
            {
              public void run()
              {
                if (request.callback != null)
                {
                  // Read again here because the soft reference may be cleared before this post
                  // runs.
                  final Bitmap bitmap = cache.get(request.path);
                  if (bitmap != null)
                  {
                    request.callback.onBitmapLoaded(new BitmapDrawable(bitmap));
                  }
                }
              }
            });
          }
          else
          {
            Context context = null;
            if (contextRef != null)
            {
              context = contextRef.get();
            }
            // After the context is collected, the request is dropped without a callback.
            if (context != null)
            {
              // An IOException drops only this request; the loop goes on to the next one.
              try
              {
                final InputStream stream = context.getResources().getAssets().open(request.path);
                try
                {
                  // Use the device limit as the decode size until one has been set
                  if (!BitmapDecoder.isMaxSizeSet())
                  {
                    final int maxSize = DeviceInfo.getMaxBitmapSize();
                    // A non-positive device limit leaves the decoder's own limits unchanged.
                    if (maxSize > 0)
                    {
                      BitmapDecoder.maxHeight = maxSize;
                      BitmapDecoder.maxWidth = maxSize;
                    }
                  }
                  final Bitmap bitmap = BitmapDecoder.decodeStream(stream, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                  if (bitmap != null)
                  {
                    cache.put(request.path, bitmap);
                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    handler.post(new Runnable()
                    {
                      public void run()
                      {
                        if (request.callback != null)
                        {
                          request.callback.onBitmapLoaded(drawable);
                        }
                      }
                    });
                  }
                }
                finally
                {
                  stream.close();
                }
              }
              catch (IOException ignored)
              {
              }
            }
          }
        }
      }
    }
  }

  final class LoadRequest
  {
    final String path;
    final Callback callback;

    public LoadRequest(String path, Callback callback)
    {
      this.path = path;
      this.callback = callback;
    }
  }

  private final ArrayList<LoadRequest> queue;
  private final LoaderTask loaderTask = new LoaderTask();

  private WeakReference<Context> contextRef = null;

  /**
   * A Thread starts only once, so load() replaces this one after it has run.
   */
  private Thread thread = new Thread(loaderTask);
  // Whether a worker will still take queued requests; guarded by the queue's lock.
  private boolean running = false;

  /**
   * Null once the queue is drained. Taken under the same lock as load() adds, so a request added
   * while the worker is finishing starts a new worker instead of waiting for the next load.
   */
  private LoadRequest takeRequest()
  {
    synchronized (queue)
    {
      if (queue.isEmpty())
      {
        running = false;
        return null;
      }
      return queue.remove(0);
    }
  }

  private BitmapLoader(Cache cache, Context context)
  {
    this.cache = cache;
    queue = new ArrayList<LoadRequest>();
    contextRef = new WeakReference<Context>(context);
  }

  public static BitmapLoader create(Context context)
  {
    return new BitmapLoader(new MemoryCache(), context);
  }

  public interface Callback
  {
    void onBitmapLoaded(BitmapDrawable bitmap);
  }

  /**
   * Returns the drawable at once on a cache hit, else null after queueing; the callback fires
   * later on the handler's thread, and never for a hit.
   */
  final public BitmapDrawable load(final String path, final Callback callback)
  {
    if (cache.contains(path))
    {
      final Bitmap cached = cache.get(path);
      if (cached != null)
      {
        return new BitmapDrawable(cached);
      }
    }
    final LoadRequest request = new LoadRequest(path, callback);
    synchronized (queue)
    {
      queue.add(request);
      // Starts a worker only when none is taking requests; since takeRequest clears running under
      // this same lock, each added request is taken by the live worker or starts a new one.
      if (!running)
      {
        running = true;
        // Example: after the first worker ends, the next load() builds a new Thread around
        // loaderTask.
        if (thread.getState() != Thread.State.NEW)
        {
          thread = new Thread(loaderTask);
        }
        thread.start();
      }
    }
    return null;
  }
}
