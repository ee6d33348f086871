package com.mivorio.dev762306.app863017;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

/**
 * Share and wallpaper support checks.
 */
public final class ShareIntents
{
	static boolean isWallpaperUnsupported()
	{
		final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// Either refusal counts as unsupported.
		return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}

	// A chooser over a text that names the app and its store page.
	static Intent createShareIntent(final Activity activity)
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		// The app name, a space, then the store link for this package.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " "
				+ MenuActionHandler.STORE_PAGE + activity.getPackageName());
		// A chooser lets the user pick the target app each time.
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
