package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.utils.GBLog;

/**
 * The application: keeps the application context for the classes that have none, loads the
 * settings at start, owns the stats manager and counts the screens that are visible, so that
 * tracking stops when the last one goes to the background.
 */
public class GBApplication extends Application {

	private static final String TAG = "GBApplication";

	/**
	 * Set in onCreate and null before it; getAppResources can only be used after that.
	 */
	private static Context mAppContext;

	/**
	 * Number of started screens: each one increments it in onStart and decrements it in onStop.
	 */
	private static int mCounter = 0;

	public static StatsManager mStatsManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mAppContext = getApplicationContext();
		mCounter = 0;
		// Application.onCreate runs before any activity starts, so the settings and the stats
		// manager exist by the time a screen's onStart uses them.
		Settings.load(this);
		mStatsManager = new StatsManager(this);
		GBLog.i(TAG, "Application created");
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	public static Resources getAppResources() {
		return mAppContext.getResources();
	}

	/**
	 * Called by a screen when it starts.
	 */
	public static synchronized void incrementCounter() {
		// Synchronized on the class, so all screens update one counter.
		mCounter++;
	}

	/**
	 * Called by a screen when it stops; the counter never goes below 0.
	 */
	public static synchronized void decrementCounter() {
		if (mCounter > 0) {
			mCounter--;
		}
	}

	/**
	 * The number of started screens: 0 means the app is in the background.
	 */
	public static synchronized int getCounterStateForBackground() {
		return mCounter;
	}
}
