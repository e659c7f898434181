package com.lorrevio.common;

import android.app.Activity;

import com.google.analytics.tracking.android.Tracker;

public class GA {

	/**
	 * Sends an analytics event; without a category the activity's name is used
	 */
	public static void writeEvent(Activity activity, String category, String action, String label)
	{
		if (category == null)
		{
			category = activity.getClass().getSimpleName();
		}
		Tracker.getInstance(activity, activity.getString(R.string.ga_trackingId)).sendEvent(category, action, label);
	}
}
