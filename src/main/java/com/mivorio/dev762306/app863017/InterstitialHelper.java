package com.mivorio.dev762306.app863017;

import android.app.Activity;
import android.content.Context;

import adservice.InterstitialAd;

/**
 * The app's interstitial, shown through the ad service on the activity that asked for it.
 */
final class InterstitialHelper extends InterstitialHelperBase
{
	private final InterstitialAd ad;
	/**
	 * One of the InterstitialCallbackMode values.
	 */
	private final int state;
	Activity activity;

	/**
	 * Hands the ad service's close and failure events to the base class.
	 */
	private final InterstitialAd.Listener listener = new InterstitialAd.Listener()
	{
		@Override
		public void onAdClosed()
		{
			handleDismiss();
		}

		@Override
		public void onAdFailedToShow()
		{
			handleFailure();
		}
	};

	InterstitialHelper(final Context context, final int state)
	{
		this.ad = new InterstitialAd(context);
		this.state = state;
	}

	@Override
	protected void loadAd()
	{
		ad.load();
	}

	@Override
	protected boolean isLoaded()
	{
		return ad.isLoaded();
	}

	@Override
	protected int getState()
	{
		return state;
	}

	@Override
	protected boolean canShow()
	{
		// active comes from the base class; all three must hold for a show.
		return active && activity != null && isLoaded();
	}

	@Override
	protected boolean attemptShow()
	{
		// Decided before activity is cleared, because canShow reads it.
		final boolean show = canShow();
		final Activity target = activity;
		// Not kept past this attempt, shown or not, so the screen can be freed.
		activity = null;
		// showOnActivity only runs when canShow held.
		return show && showOnActivity(target);
	}

	@Override
	protected boolean showOnActivity(final Activity activity)
	{
		return ad.show(activity, listener);
	}
}
