package com.mivorio.dev762306.app863017;

/**
 * Where an ad is placed.
 */
public final class AdConfig
{
	public enum Placement
	{
		/**
		 * The only placement; callers pass it to AdHelper.setupBanner.
		 */
		CONTENT
	}
}
