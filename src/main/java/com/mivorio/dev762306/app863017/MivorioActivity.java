package com.mivorio.dev762306.app863017;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: theme, option check, content view, title and the ad refresh hook.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/**
	 * Tells whether a screen's option is offered. A screen that needs no option asks for "none";
	 * this app offers no other option, so any other is refused.
	 */
	static class OptionHelper
	{
		boolean check(final Activity activity, final String option)
		{
			return "none".equals(option);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must come before super.onCreate so the window is built with this theme.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);

		if (!checkOption())
		{
			// finish does not end onCreate; subclass setup still runs after this returns.
			finish();
		}
	}

	protected void initialize()
	{
		setupContentView();
		setTitle(getActivityTitle());
	}

	protected boolean isDetailView()
	{
		return false;
	}

	protected int getThemeStyle()
	{
		// Read in onCreate before the window exists, so an override must not depend on views.
		return isDetailView() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract boolean checkOption();

	protected abstract void setupContentView();

	public void refreshAds()
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so overrides must cope with repeated calls.
		refreshAds();
	}
}
