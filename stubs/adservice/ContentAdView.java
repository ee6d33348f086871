/*
 * Stand-in for the ad service's content-ad view: ads are not rebuilt here. It shows a plain
 * labelled strip where a real content ad would be.
 */
package adservice;

import android.content.Context;

public class ContentAdView extends BannerView
{
	public ContentAdView(final Context context)
	{
		super(context, "Sponsored content (stand-in ad)", 0xFF6A1B9A);
	}
}
