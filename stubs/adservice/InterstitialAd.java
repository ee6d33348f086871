/*
 * Stand-in for the ad service's interstitial: ads are not rebuilt here. load() finishes on the
 * main thread's next turn; show() puts up a dialog that says it is an ad and reports its close.
 */
package adservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
	public interface Listener
	{
		void onAdClosed();

		void onAdFailedToShow();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean loaded;

	public InterstitialAd(final Context context)
	{
	}

	public void load()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				loaded = true;
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	// Returns false, after telling the listener, when no ad is loaded or the activity is going away.
	public boolean show(final Activity activity, final Listener listener)
	{
		if (!loaded || activity.isFinishing())
		{
			listener.onAdFailedToShow();
			return false;
		}
		loaded = false;
		new AlertDialog.Builder(activity)
				.setTitle("Advertisement")
				.setMessage("An interstitial ad (stand-in) would show here.")
				.setPositiveButton("Close", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(final DialogInterface dialog)
					{
						listener.onAdClosed();
					}
				})
				.show();
		return true;
	}
}
