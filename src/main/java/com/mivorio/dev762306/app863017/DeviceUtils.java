package com.mivorio.dev762306.app863017;

import android.content.Context;

/**
 * Layout settings and screen size for the grid.
 */
public final class DeviceUtils
{
	static boolean isAdaptiveLayout(final Context context)
	{
		return context.getResources().getBoolean(R.bool.adaptive_layout);
	}

	static int getScreenWidth(final Context context)
	{
		// Width in the current orientation, so it changes on rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
