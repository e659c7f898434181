/*
 * Drives the menu's recommend dialog through each sharing row and checks the activity it starts.
 * With no app answering an image/jpeg ACTION_SEND, a row opens a web page, and once install
 * registers such an app the row starts an app-specific intent instead. The store link in every
 * shared text is STORE, fixed before the menu opens. The last test follows the Facebook row into
 * PFace, posts through Request, and checks the dialogs for a good post and for a closed session.
 */
package com.lorrevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.facebook.Request;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RecommendTest extends AppTest {

	static final String STORE = "https://play.google.com/store/apps/details?id=com.lorrevio.matrixgame1";

	MenuActivity menu;

	@Before
	public void openMenu() {
		// Set before the menu starts so every expected link can be compared with STORE.
		ParseXML.gameGooglePlayUrl = STORE;
		menu = MenuTest.startMenu();
	}

	/**
	 * Registers an activity of packageName for an ACTION_SEND of type image/jpeg, so such a query
	 * to the package manager resolves to that package; tests call it midway to switch a row from
	 * its web path to its app path.
	 */
	void install(String packageName) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = packageName + ".ShareActivity";
		shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
	}

	/**
	 * Clicks the recommend corner button, then the given row of the dialog, checks that the dialog
	 * closed and returns the next started activity, or null if none was started.
	 */
	Intent recommendWith(int rowId) {
		corner(menu, R.integer.recommendBtnId).performClick();
		ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void facebookOpensPFaceWithTheAppAndTheFeedDialogWithout() {
		Intent web = recommendWith(R.id.lfb);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("https://www.facebook.com/dialog/feed?"));
		assertTrue(web.getDataString().contains("&link=" + STORE + "&"));
		// Tracker.events keeps tracking id, category, action and label in that order, so index 3
		// of the last event is the label just sent.
		assertEquals("Facebook", Tracker.events.get(Tracker.events.size() - 1)[3]);

		install("com.facebook.katana");
		// With the Facebook package registered, the same lfb row starts PFace instead of the
		// browser.
		assertEquals(PFace.class.getName(), recommendWith(R.id.lfb).getComponent().getClassName());
	}

	@Test
	public void twitterOffersTheInstalledAppAndTheWebIntentWithout() {
		Intent web = recommendWith(R.id.ltwt);
		// Both query values are percent-encoded: spaces become %20, ":" becomes %3A and "/"
		// becomes %2F, so STORE shows up encoded inside url.
		assertEquals("https://twitter.com/intent/tweet?text=Matrix%20Game%20%3A%20Recommended&url="
				+ "https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.lorrevio.matrixgame1", web.getDataString());

		install("com.twitter.android");
		// With the Twitter package registered, the started intent carries the tweet as its
		// EXTRA_INTENT, aimed at that package.
		Intent tweet = recommendWith(R.id.ltwt).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", tweet.getPackage());
		// The text is the title, two spaces, then the store link.
		assertEquals("Matrix Game : Recommended  " + STORE, tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emailSendsTheStoreLink() {
		// The email is also wrapped in EXTRA_INTENT, here with no package registered for it.
		Intent email = recommendWith(R.id.lem).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Matrix Game : Recommended", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(STORE, email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pFacePostsTheRecommendationAndSaysHowItWent() {
		install("com.facebook.katana");
		PFace post = start(recommendWith(R.id.lfb), PFace.class);
		post.findViewById(R.id.postStatusUpdateButton).performClick();
		// Request.executeAsync answers through a runnable posted to the main looper, not at once,
		// so the checks follow idle.
		idle(100);

		assertEquals("Matrix Game : Recommended  " + STORE, Request.posts.get(0));
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Posted: Matrix Game : Recommended  " + STORE, shadowOf(told).getMessage().toString());

		// With the session closed, Request answers with an IllegalStateException and adds nothing,
		// so posts stays at one entry and the dialog is titled Error.
		post.session.close();
		post.findViewById(R.id.postStatusUpdateButton).performClick();
		idle(100);
		assertEquals(1, Request.posts.size());
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		corner(post, R.integer.backBtnId).performClick();
		assertTrue(post.isFinishing());
	}
}
