package com.mivorio.dev762306.app863017;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Facts about the device's screen.
 */
public final class DeviceInfo
{
	// The longer side of the screen in pixels, 0 if unknown.
	static int getMaxBitmapSize()
	{
		final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		// The larger side, so the value is the same in either orientation.
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}
}
