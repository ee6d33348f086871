package com.mivorio.dev762306.app863017;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * Options menu items shared by the app's screens.
 */
public final class MenuActionHandler
{
	/**
	 * Prefix of the store link; the package name is appended. ShareIntents uses it too.
	 */
	static final String STORE_PAGE = "market://details?id=";

	// Returns true when the item was handled.
	static boolean handleOptionsItem(final Activity activity, final MenuItem item)
	{
		if (item.getItemId() == R.id.rate)
		{
			// Opens this app's own store page.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + activity.getPackageName())));
			return true;
		}
		return false;
	}
}
