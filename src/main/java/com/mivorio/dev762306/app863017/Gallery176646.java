/*
 * Shows one square thumbnail per name in the Gallery176646_photo_files array, loading each asset
 * through a BitmapLoader made in createAdapter. A tap first offers the app's interstitial and then
 * starts Gallery176646_Content with the tapped position as "index_position".
 */
package com.mivorio.dev762306.app863017;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The launcher: a grid of the gallery's photos; a tap opens the viewer at that photo.
 */
public class Gallery176646 extends DashboardActivity
{
	private static MivorioActivity.OptionHelper helper = new MivorioActivity.OptionHelper();

	/**
	 * Asset path prefix; each file name from the resource array is appended to it.
	 */
	private static final String PHOTO_FOLDER = "Gallery176646/gallery_863017_762306_176646/";

	private BitmapLoader loader;

	private static final class ThumbnailHolder extends RecyclerView.ViewHolder
	{
		final ImageView image;

		ThumbnailHolder(final ImageView image)
		{
			super(image);
			this.image = image;
		}
	}

	private final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailHolder>
	{
		private final String[] files = getResources().getStringArray(R.array.Gallery176646_photo_files);

		@Override
		public ThumbnailHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
		{
			final ImageView image = (ImageView)LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
			// Square cells: as high as one column is wide.
			final RecyclerView recycler = (RecyclerView)parent;
			// Example: a 1080-pixel-wide grid with 3 spans gives cells 360 pixels high.
			image.getLayoutParams().height = recycler.getWidth() / ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount();
			return new ThumbnailHolder(image);
		}

		@Override
		public void onBindViewHolder(final ThumbnailHolder holder, final int position)
		{
			final String path = PHOTO_FOLDER + files[position];
			// The tag marks which path this holder was last bound to, so a late callback for a
			// recycled holder is dropped.
			holder.image.setTag(path);
			// load returns the cached drawable at once, or null while the bitmap is decoded and
			// later handed to the callback.
			holder.image.setImageDrawable(loader.load(path, new BitmapLoader.Callback()
			{
				@Override
				public void onBitmapLoaded(final BitmapDrawable bitmap)
				{
					// The holder may show another photo by now.
					if (path.equals(holder.image.getTag()))
					{
						holder.image.setImageDrawable(bitmap);
					}
				}
			}));
			holder.image.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					// The app's interstitial runs its action on close, so the viewer starts only
					// after the ad is dismissed.
					AdHelper.showInterstitial(Gallery176646.this, new Runnable()
					{
						@Override
						public void run()
						{
							startActivity(new Intent(Gallery176646.this, Gallery176646_Content.class)
									.putExtra("index_position", position));
						}
					});
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return files.length;
		}
	}

	@Override
	protected RecyclerView.Adapter<?> createAdapter()
	{
		// Set before the adapter is returned, since binding any cell calls loader.load.
		loader = BitmapLoader.create(this);
		return new ThumbnailAdapter();
	}

	@Override
	public String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.Gallery176646_activity_title);
	}

	@Override
	protected boolean checkOption()
	{
		// OptionHelper accepts "none", so this screen is never finished by the option check.
		return helper.check(this, "none");
	}

	@Override
	protected void setupContentView()
	{
		setContentView(R.layout.dashboard);
	}

	@Override
	protected boolean shouldHideActionBar()
	{
		return false;
	}

	@Override
	protected boolean shouldShowContentAd()
	{
		return true;
	}
}
