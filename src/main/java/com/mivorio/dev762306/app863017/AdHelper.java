/*
 * Puts the ad service's banner or content ad into a layout, replacing whatever it held, and keeps
 * one interstitial for the whole app. onDashboardCreated creates and loads it once, so it must run
 * before showInterstitial or onInterstitialFinished.
 */
package com.mivorio.dev762306.app863017;

import android.app.Activity;
import android.widget.LinearLayout;

import adservice.BannerView;
import adservice.ContentAdView;

/**
 * Places the ad service's banners and content ads and keeps the app's interstitial.
 */
public final class AdHelper
{
	/**
	 * Shared by every screen; the tests reset it to null to get a fresh one.
	 */
	static InterstitialHelper interstitial;

	static void setupBanner(final Activity activity, final LinearLayout layout, final AdConfig.Placement placement)
	{
		layout.removeAllViews();
		layout.addView(new BannerView(activity));
	}

	static void showContentAd(final Activity activity, final LinearLayout layout)
	{
		layout.removeAllViews();
		layout.addView(new ContentAdView(activity));
	}

	static void onDashboardCreated()
	{
		if (interstitial == null)
		{
			interstitial = new InterstitialHelper(MivorioApplication.getInstance(), InterstitialCallbackMode.RUN_ON_CLOSE);
			interstitial.loadAd();
		}
	}

	static void onInterstitialFinished()
	{
		interstitial.loadAd();
	}

	static boolean showInterstitial(final Activity activity, final Runnable action)
	{
		// Set on each call so the ad is shown over the screen that asked for it.
		interstitial.activity = activity;
		return interstitial.showWithCallback(action);
	}
}
