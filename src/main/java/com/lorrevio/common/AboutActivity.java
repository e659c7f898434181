/*
 * Shows the about screen with a list of other apps. onCreate calls Utils.GetMoreAppsData, then
 * showMoreApps polls every RETRY_DELAY ms until both Utils.getFileReady and ParseXML.filesLoaded
 * report ready. Only then does it build one clickable row per ParseXML.cellArray entry.
 */
package com.lorrevio.common;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

// About the game and the more apps list
public class AboutActivity extends BaseActivity {

	/**
	 * Milliseconds between readiness checks, as passed to postDelayed.
	 */
	static final int RETRY_DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
		Utils.InitClose(new ImageButton(this));

		Utils.GetMoreAppsData(this);
		showMoreApps();
	}

	// shows the apps once the list and its images are downloaded; until then a
	//  connecting or no connection line, checked again every second
	void showMoreApps() {
		TextView txMoreApps = (TextView) findViewById(R.id.txMoreApps);
		if (!Utils.getFileReady() || !ParseXML.filesLoaded()) {
			txMoreApps.setText(Utils.isOnline(this) ? R.string.Connecting : R.string.NoConnectionLable);
			// Posting to the text view reruns this method on the main thread, with no cap on the
			// number of tries.
			txMoreApps.postDelayed(new Runnable() {

				@Override
				public void run() {
					showMoreApps();
				}
			}, RETRY_DELAY);
			return;
		}
		txMoreApps.setText(R.string.MoreApps);

		// The rows go into one vertical layout because a ScrollView takes a single direct child.
		LinearLayout apps = new LinearLayout(this);
		apps.setOrientation(LinearLayout.VERTICAL);
		for (final CellType cell : ParseXML.cellArray) {
			TextView app = new TextView(this);
			app.setText(cell.appXml.getName());
			// The app's image sits left of its name at the bitmap's own size.
			app.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), cell.getgameImage()), null, null, null);
			app.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each listener keeps its own final cell, so a click opens that row's store
					// link with whatever app handles ACTION_VIEW.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cell.appXml.store)));
				}
			});
			apps.addView(app);
		}
		((ScrollView) findViewById(R.id.AppsScrollView)).addView(apps);
	}
}
