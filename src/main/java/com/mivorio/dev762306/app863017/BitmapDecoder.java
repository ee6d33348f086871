/*
 * Reads a stream fully into memory and measures the image. It then decodes it with the smallest
 * power-of-two sample size that fits the given width and height limits, where 0 means no limit.
 */
package com.mivorio.dev762306.app863017;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images sampled down by a power of two to fit a maximum size; 0 means no limit.
 */
public final class BitmapDecoder
{
	static int maxWidth = 0;
	static int maxHeight = 0;

	static boolean isMaxSizeSet()
	{
		return maxWidth > 0 || maxHeight > 0;
	}

	static int getMaxWidth()
	{
		return maxWidth;
	}

	static int getMaxHeight()
	{
		return maxHeight;
	}

	// Returns null when the stream holds no image.
	static Bitmap decodeStream(final InputStream stream, final int maxWidth, final int maxHeight) throws IOException
	{
		// Buffered because the bytes are decoded twice, once for bounds and once for pixels, and a
		// stream can be read only once.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		for (int size = stream.read(buffer); size != -1; size = stream.read(buffer))
		{
			bytes.write(buffer, 0, size);
		}
		final byte[] data = bytes.toByteArray();

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			return null;
		}

		int sampleSize = 1;
		// Example: a 320×240 image with maxWidth 100 tries 320, then 160, then 80, stopping at
		// sample size 4 for an 80×60 bitmap.
		while ((maxWidth > 0 && options.outWidth / sampleSize > maxWidth)
				|| (maxHeight > 0 && options.outHeight / sampleSize > maxHeight))
		{
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
