/*
 * Robolectric tests for the ads. They cover the launcher's tap flow through the shared
 * interstitial, when each callback mode runs its action, and which ad views the launcher and
 * viewer hold. Each test starts from a new launcher whose setup creates and loads
 * AdHelper.interstitial.
 */
package com.mivorio.dev762306.app863017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adservice.BannerView;
import adservice.ContentAdView;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	private final List<String> runs = new ArrayList<String>();
	private Gallery176646 launcher;

	@Before
	public void setUp()
	{
		// Cleared so the launcher built next creates its own interstitial instead of reusing one
		// from an earlier test.
		AdHelper.interstitial = null;
		launcher = Robolectric.buildActivity(Gallery176646.class).setup().get();
		GalleryTest.settle();
	}

	/**
	 * Builds a separate helper in the given mode, optionally loads it, and shows it over the
	 * launcher; the action records the mode and whether an ad dialog was showing when it ran.
	 */
	private boolean show(final int mode, final boolean load)
	{
		final InterstitialHelper helper = new InterstitialHelper(RuntimeEnvironment.getApplication(), mode);
		if (load)
		{
			helper.loadAd();
			ShadowLooper.idleMainLooper();
		}
		helper.activity = launcher;
		return helper.showWithCallback(new Runnable()
		{
			@Override
			public void run()
			{
				final Dialog ad = ShadowDialog.getLatestDialog();
				runs.add(mode + (ad != null && ad.isShowing() ? " during ad" : " without ad"));
			}
		});
	}

	private void closeAd()
	{
		// Dismissing the dialog and idling lets the listener's onAdClosed run.
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tapShowsInterstitialAndOpensViewerWhenItCloses()
	{
		final InterstitialHelper interstitial = AdHelper.interstitial;
		assertTrue(interstitial.isLoaded());
		Robolectric.buildActivity(Gallery176646.class).setup();
		// A second launcher leaves the existing interstitial in place.
		assertSame(interstitial, AdHelper.interstitial);

		((RecyclerView)launcher.findViewById(R.id.recycler)).getChildAt(1).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Showing uses up the loaded ad, and the viewer has not started yet.
		assertFalse(interstitial.isLoaded());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		closeAd();
		final Intent viewer = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Gallery176646_Content.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("index_position", -1));
		// After the close, the next ad has been loaded.
		assertTrue(interstitial.isLoaded());
	}

	@Test
	public void callbackModesRunTheActionOnceAtTheirPoint()
	{
		final int before = InterstitialCallbackMode.RUN_BEFORE_SHOW;
		final int after = InterstitialCallbackMode.RUN_AFTER_SHOW;
		final int failure = InterstitialCallbackMode.RUN_ON_FAILURE;
		final int close = InterstitialCallbackMode.RUN_ON_CLOSE;

		assertTrue(show(before, true));
		closeAd();
		assertTrue(show(after, true));
		closeAd();
		assertTrue(show(failure, true));
		closeAd();
		assertTrue(show(close, true));
		// So far RUN_BEFORE_SHOW ran before the dialog appeared and RUN_AFTER_SHOW while it
		// showed. RUN_ON_FAILURE did not run, since showing succeeded, and RUN_ON_CLOSE waits for
		// the close.
		assertEquals(Arrays.asList(before + " without ad", after + " during ad"), runs);
		closeAd();
		assertEquals(close + " without ad", runs.get(2));

		runs.clear();
		// With no ad loaded, showing fails and the close-mode action runs at once.
		assertFalse(show(close, false));
		launcher.finish();
		// Once the launcher is finishing, showing fails even with a loaded ad, and the failure and
		// after-show modes each still run their action once.
		assertFalse(show(failure, true));
		assertFalse(show(after, true));
		assertEquals(Arrays.asList(close + " without ad", failure + " without ad", after + " without ad"), runs);
	}

	@Test
	public void bannerInViewerAndContentAdOnLauncher()
	{
		final LinearLayout launcherAds = (LinearLayout)launcher.findViewById(R.id.contentAdLayout);
		assertEquals(1, launcherAds.getChildCount());
		assertTrue(launcherAds.getChildAt(0) instanceof ContentAdView);

		final ActivityController<Gallery176646_Content> viewer = GalleryTest.viewer(0);
		final LinearLayout viewerAds = (LinearLayout)viewer.get().findViewById(R.id.contentAdLayout);
		// Pausing and resuming calls refreshAds; the viewer still holds exactly one plain
		// BannerView afterwards.
		viewer.pause().resume();
		assertEquals(1, viewerAds.getChildCount());
		assertEquals(BannerView.class, viewerAds.getChildAt(0).getClass());
	}
}
