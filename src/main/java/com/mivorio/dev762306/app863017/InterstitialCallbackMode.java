package com.mivorio.dev762306.app863017;

/**
 * When InterstitialHelperBase runs its pending action.
 */
public final class InterstitialCallbackMode
{
	/**
	 * Passed around as a plain int state; the values must stay distinct.
	 */
	public static final int RUN_BEFORE_SHOW = 0;
	public static final int RUN_AFTER_SHOW = 1;
	public static final int RUN_ON_FAILURE = 2;
	public static final int RUN_ON_CLOSE = 3;
}
