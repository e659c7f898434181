/*
 * Lets the player recommend the game on Facebook. onCreate opens the active session and wires the
 * button. The button's handler builds a message and sends it as an asynchronous status update,
 * whose callback shows a success or error dialog.
 */
package com.lorrevio.common;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.facebook.Request;
import com.facebook.Session;

// Recommends the game on Facebook with a status update
public class PFace extends BaseActivity {

	Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_postface);
		Utils.InitClose(new ImageButton(this));

		// Opened once here, before any click, because postStatusUpdate sends through this session.
		session = Session.openActiveSession(this);

		findViewById(R.id.postStatusUpdateButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				postStatusUpdate();
			}
		});
	}

	void postStatusUpdate() {
		// The message is the app name, " : ", the Recommended text, two spaces, then the game's
		// Google Play link from ParseXML.
		final String message = getString(R.string.app_name) + " : " + getString(R.string.Recommended)
				+ "  " + ParseXML.gameGooglePlayUrl;

		Request.newStatusUpdateRequest(session, message, new Request.Callback() {

			@Override
			public void onCompleted(String postId, Exception error) {
				// PFace.this is needed because plain this is the Callback here; on success the
				// dialog repeats the posted message, otherwise the error's text.
				new AlertDialog.Builder(PFace.this)
					.setTitle(error == null ? R.string.success : R.string.error)
					.setMessage(error == null ? getString(R.string.successfully_posted_post, message) : error.getMessage())
					.setPositiveButton(R.string.OK, null)
					.show();
			}
		}).executeAsync();
	}
}
