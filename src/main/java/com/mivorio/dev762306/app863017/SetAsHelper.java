/*
 * Checks through the package manager whether any activity handles image attach or set-wallpaper
 * intents, and opens a chooser for setting the wallpaper.
 */
package com.mivorio.dev762306.app863017;

import android.app.Activity;
import android.content.Intent;

/**
 * Finds the activities that can take an image to set as wallpaper.
 */
public final class SetAsHelper
{
	private static boolean resolves(final Intent intent)
	{
		// resolveActivity gives null when no installed activity matches the intent.
		return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	static boolean supportsAttachData()
	{
		return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	static boolean canHandleSetAs()
	{
		return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	static void handleSetAs(final Activity activity)
	{
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.set_as_chooser_title)));
	}
}
