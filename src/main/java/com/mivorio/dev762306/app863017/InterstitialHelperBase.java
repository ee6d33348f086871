package com.mivorio.dev762306.app863017;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Base for interstitial ad helpers. It keeps one pending action and runs it before the show, after
 * it, on failure or on close, depending on getState().
 */
public abstract class InterstitialHelperBase
{
	// The application context
	static Context appContext;

	// Audio item captured from the paused playback state
	static boolean awaitingItem = false;
	static AudioItem pendingItem = null;

	// Local broadcast manager and receiver for audio service updates
	static LocalBroadcastManager broadcastManager = null;
	static AudioServiceReceiver serviceReceiver = null;

	// The action to execute after the current ad is finished
	private Runnable pendingAction;

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		public AudioServiceReceiver(){}
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			if (intent != null)
			{
				String action = intent.getAction();
				// Only broadcasts whose action equals this string are handled; valueOf throws if
				// the state extra is null or not a known state name.
				if ("".equals(action))
				{
					String state = intent.getStringExtra("");

					switch (PlaybackStates.State.valueOf(state))
					{
						case Preparing:
							break;
						case Paused:
							if (awaitingItem)
							{
								pendingItem = intent.getParcelableExtra("");
								awaitingItem = false;
							}
							break;
						case Playing:
							break;
						case Stopped:
							break;
					}
				}
			}
		}
	}

	static void unregisterServiceReceiver()
	{
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is logged; the reference is always cleared so a later call does nothing.
		if (serviceReceiver != null)
		{
			try
			{
				broadcastManager.unregisterReceiver(serviceReceiver);
			}
			catch (final IllegalArgumentException e)
			{
				Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
				e.printStackTrace();
			}
			serviceReceiver = null;
		}
	}



	boolean active = true;

	protected abstract void loadAd();
	protected abstract boolean isLoaded();
	protected abstract int getState();
	protected abstract boolean canShow();
	protected abstract boolean attemptShow();
	protected abstract boolean showOnActivity(final Activity activity);

	/**
	 * Clears the action once it has run so one action is never run twice across the several
	 * callback paths.
	 */
	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			pendingAction.run();

			// Clear out the execution point
			pendingAction = null;
		}
	}

	// Shows an interstitial and runs the callback according to the current state
	public final boolean showWithCallback(final Runnable onCompletion)
	{
		pendingAction = onCompletion;

		// Run the callback before the show attempt if the state asks for it
		if (getState() == InterstitialCallbackMode.RUN_BEFORE_SHOW)
		{
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}

		// Attempt the show request
		final boolean result = attemptShow();

		// Process pending actions if needed
		if (!result || getState() == InterstitialCallbackMode.RUN_AFTER_SHOW)
		{
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}

		// Return result
		return result;
	}

	protected void onClosed()
	{
	}

	// Runs the pending action after a failure if the state asks for it
	protected final void handleFailure()
	{
		if (getState() == InterstitialCallbackMode.RUN_ON_FAILURE ||
				getState() == InterstitialCallbackMode.RUN_ON_CLOSE)
		{
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}

	// Runs the pending action once an ad has been dismissed
	protected final void handleDismiss()
	{
		if (getState() == InterstitialCallbackMode.RUN_ON_CLOSE)
		{
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}
}
