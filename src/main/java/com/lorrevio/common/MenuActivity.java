/*
 * Shows the welcome screen and, once Start is pressed, swaps the board menu into the same
 * activity. onCreate plays the welcome sound if sound is on, connects billing, which may call
 * onPurchased at once, and loads the more-apps data. showMenu builds the twelve board buttons:
 * boards above FREE_BOARDS stay locked until a purchase is stored, and tapping them opens the
 * purchase button instead of starting gameClass.
 */
package com.lorrevio.common;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import java.util.Locale;

// The welcome screen, and after Start the board menu; the games extend it
//  and set the game screen and the app's key
public class MenuActivity extends BaseActivity {

	protected Class<?> gameClass;
	protected String encoded;

	// boards that play before the full version is bought
	static final int FREE_BOARDS = 3;
	static final int BOARDS = 12;

	MediaPlayer welcomeSound;
	ImageButton lockBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		ImageButton startButton = (ImageButton) findViewById(R.id.startButton);
		Utils.setupWelcomeScreen(startButton);
		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu();
			}
		});

		welcomeSound = MediaPlayer.create(this, R.raw.welcomesound);
		if (Sound.isOn(this))
		{
			welcomeSound.start();
		}

		// Runs after the welcome layout is set, so a purchase found here calls onPurchased, which
		// rebuilds the menu only if menuLayout is on screen.
		BillingUtils.setup(this, encoded);
		Utils.GetMoreAppsData(this);
	}

	@Override
	protected void onDestroy() {
		welcomeSound.release();
		super.onDestroy();
	}

	// the boards and the corner buttons; locked boards open the purchase button
	void showMenu() {
		setContentView(R.layout.activity_menu);
		final boolean purchased = Utils.getLocalPurchaseStatus(this);

		for (int i = 1; i <= BOARDS; i++) {
			// Two-digit board number, e.g. 7 becomes "07". It names the view g07 and is passed to
			// the game as the gamenumber extra.
			final String gameNumber = String.format(Locale.ENGLISH, "%02d", i);
			// With FREE_BOARDS 3 and nothing bought, boards 1 to 3 play and boards 4 to 12 are
			// locked.
			final boolean locked = !purchased && i > FREE_BOARDS;
			ImageButton board = (ImageButton) findViewById(getResources().getIdentifier("g" + gameNumber, "id", getPackageName()));
			if (locked) {
				board.setImageResource(R.drawable.applockedbg);
			}
			board.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (locked) {
						// The toggle runs only while the tag reads "closed", so tapping another
						// locked board while the purchase button is open leaves it open.
						if (lockBtn.getTag().toString().equals("closed")) {
							Utils.togglePurchaseButton(lockBtn);
						}
						return;
					}
					Intent intent = new Intent(MenuActivity.this, gameClass);
					intent.putExtra("gamenumber", gameNumber);
					startActivity(intent);
				}
			});
		}

		Utils.InitHelp(new ImageButton(this));
		Utils.InitRecommend(new ImageButton(this));
		Sound.InitButton(new ImageButton(this), welcomeSound);
		if (!purchased) {
			lockBtn = new ImageButton(this);
			Utils.InitLockButton(lockBtn);
		}
	}

	// the full version was bought (BillingUtils)
	void onPurchased() {
		// A purchase can be reported while the welcome screen is still up; in that case the menu
		// isn't built here, and it is built unlocked later when Start is pressed.
		if (findViewById(R.id.menuLayout) != null) {
			showMenu();
		}
		// Set only by a purchase completed through the button, not by one found at setup, so
		// rating is offered only after a fresh purchase.
		if (Utils.justPurchased) {
			Utils.rate(this);
		}
	}
}
