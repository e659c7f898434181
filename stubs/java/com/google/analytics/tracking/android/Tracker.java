package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Analytics SDK (not served by a package registry):
 * keeps and logs every event that is sent, instead of sending it to Google.
 */
public class Tracker {

	/** each event sent: tracking id, category, action, label */
	public static final List<String[]> events = new ArrayList<String[]>();

	private final String trackingId;

	private Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public static Tracker getInstance(Context context, String trackingId) {
		return new Tracker(trackingId);
	}

	public void sendEvent(String category, String action, String label) {
		Log.i("Analytics", trackingId + ": " + category + " / " + action + " / " + label);
		events.add(new String[] { trackingId, category, action, label });
	}
}
