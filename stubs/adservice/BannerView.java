/*
 * Stand-in for the ad service's banner view: ads are not rebuilt here. It shows a plain labelled
 * strip where a real banner would be.
 */
package adservice;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView
{
	public BannerView(final Context context)
	{
		this(context, "Ad banner (stand-in)", 0xFF37474F);
	}

	protected BannerView(final Context context, final String label, final int colour)
	{
		super(context);
		setText(label);
		setTextColor(0xFFFFFFFF);
		setBackgroundColor(colour);
		setGravity(Gravity.CENTER);
		setPadding(16, 24, 16, 24);
	}
}
