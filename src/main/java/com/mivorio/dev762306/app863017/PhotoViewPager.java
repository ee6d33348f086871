/*
 * ViewPager that records the last state handed to onRestoreInstanceState in pageState, which stays
 * null until a restore happens.
 */
package com.mivorio.dev762306.app863017;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that keeps the state it last restored in pageState.
 */
public class PhotoViewPager extends ViewPager
{
	Parcelable pageState;

	public PhotoViewPager(final Context context)
	{
		super(context);
	}

	public PhotoViewPager(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state)
	{
		// Kept as given; the pager still restores itself through super.
		pageState = state;
		super.onRestoreInstanceState(state);
	}
}
