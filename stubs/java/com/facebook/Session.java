package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK's session (the SDK is not served by a package
 * registry, and no Facebook account is reached from here): opening signs in at once.
 */
public class Session {

	private static Session active;

	private boolean opened;

	public static Session openActiveSession(Activity activity) {
		if (active == null) {
			active = new Session();
		}
		active.opened = true;
		return active;
	}

	public boolean isOpened() {
		return opened;
	}

	public void close() {
		opened = false;
	}
}
