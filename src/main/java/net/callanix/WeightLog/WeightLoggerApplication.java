/*
 * Holds a Tracker field; onCreate only runs the platform's default Application startup.
 */
package net.callanix.WeightLog;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class WeightLoggerApplication extends Application {

	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
