package com.mivorio.dev762306.app863017;

import android.app.Application;

/**
 * The application object; getInstance gives it to code that has no context of its own.
 */
public class MivorioApplication extends Application
{
	private static MivorioApplication instance;

	public static MivorioApplication getInstance()
	{
		// Null until the application's onCreate has run.
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
