package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's status-update request: a post made through an
 * open session is kept in posts instead of being sent to Facebook.
 */
public class Request {

	public interface Callback {
		void onCompleted(String postId, Exception error);
	}

	public static final List<String> posts = new ArrayList<String>();

	private final Session session;
	private final String message;
	private final Callback callback;

	private Request(Session session, String message, Callback callback) {
		this.session = session;
		this.message = message;
		this.callback = callback;
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(session, message, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!session.isOpened()) {
					callback.onCompleted(null, new IllegalStateException("The session is not open"));
					return;
				}
				posts.add(message);
				callback.onCompleted(String.valueOf(posts.size()), null);
			}
		});
	}
}
