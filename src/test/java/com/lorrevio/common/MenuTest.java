/*
 * Checks the menu from the launcher start. Start switches to the boards, free boards start
 * MatrixGame1GameActivity with their two-digit number, locked boards open the purchase button, and
 * the corner buttons show help and switch sound. The billing tests set InAppBilling's answer
 * before or after launch. A purchase found at start unlocks the boards without a rating dialog,
 * while one made in the menu unlocks them and offers rating. startedBoard returns null when a
 * click starts nothing, which is how a locked board shows.
 */
package com.lorrevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.lorrevio.matrixgame1.MatrixGame1GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTest {

	/**
	 * The four corner buttons of the menu before purchase; the lock button is gone after a
	 * purchase.
	 */
	static final int[] MENU_CORNERS = new int[] { R.integer.helpBtnId, R.integer.recommendBtnId, R.integer.soundBtnId, R.integer.lockBtnId };

	static MenuActivity startMenu() {
		MenuActivity menu = launch();
		// Start replaces the welcome layout with the board menu in the same activity.
		menu.findViewById(R.id.startButton).performClick();
		return menu;
	}

	static String startedBoard(MenuActivity menu, int boardId) {
		menu.findViewById(boardId).performClick();
		// Takes the next started intent off the queue, so each call sees only what its own click
		// started.
		Intent started = shadowOf(menu).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		assertEquals(MatrixGame1GameActivity.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("gamenumber");
	}

	@Test
	public void startShowsTheBoardsWithCornerButtonsAndAFreeBoardStartsTheGame() {
		MenuActivity menu = startMenu();

		assertNotNull(menu.findViewById(R.id.tableLayout1));
		for (int id : MENU_CORNERS) {
			assertNotNull(corner(menu, id));
		}
		// Board 3 is the last of the three free boards.
		assertEquals("03", startedBoard(menu, R.id.g03));
		menu.findViewById(R.id.g01).performClick();
		BaseGameActivity game = start(shadowOf(menu).getNextStartedActivity(), MatrixGame1GameActivity.class);
		assertEquals("01", game.getBoardIndex());

		corner(game, R.integer.backBtnId).performClick();
		assertTrue(game.isFinishing());
		// Closing the game leaves the menu underneath, still showing the boards.
		assertNotNull(menu.findViewById(R.id.tableLayout1));
	}

	static Rect bounds(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Screen coordinates, so boards and corner buttons with different parents compare
		// directly.
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	// on the default landscape screen (470x320 dp)
	@Test
	public void allBoardsLieOnTheScreenClearOfTheCornerButtons() {
		MenuActivity menu = startMenu();
		// Running the looper lets layout finish, so the views have their sizes and positions.
		idle(0);
		Rect screen = bounds(screen(menu));

		for (int i = 1; i <= MenuActivity.BOARDS; i++) {
			Rect board = bounds(menu.findViewById(menu.getResources().getIdentifier(String.format("g%02d", i), "id", menu.getPackageName())));
			assertTrue("board " + i + " " + board + " on " + screen, screen.contains(board));
			for (int id : MENU_CORNERS) {
				assertFalse("board " + i + " under a corner button", Rect.intersects(board, bounds(corner(menu, id))));
			}
		}
	}

	@Test
	public void soundOffSilencesTheWelcomeSound() {
		MenuActivity menu = startMenu();
		corner(menu, R.integer.soundBtnId).performClick();

		assertFalse(menu.welcomeSound.isPlaying());
	}

	@Test
	public void helpShowsTheTextWhoseEmailLinkWritesToSupport() {
		MenuActivity menu = startMenu();
		corner(menu, R.integer.helpBtnId).performClick();

		TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.txHelp);
		Spanned text = (Spanned) help.getText();
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("support@lorrevio.example", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
		link.onClick(help);

		// The link starts a chooser whose EXTRA_INTENT carries the send intent with the address.
		Intent email = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("support@lorrevio.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void lockedBoardOpensThePurchaseButtonAndARefusedPurchaseKeepsTheLock() {
		MenuActivity menu = startMenu();
		// Free boards have no image set, while locked boards get the lock art in showMenu.
		assertNull(((ImageButton) menu.findViewById(R.id.g03)).getDrawable());
		assertNotNull(((ImageButton) menu.findViewById(R.id.g04)).getDrawable());

		assertNull(startedBoard(menu, R.id.g04));
		Button purchase = (Button) corner(menu, R.integer.purchaseBtnId);
		assertEquals(View.VISIBLE, purchase.getVisibility());
		assertEquals("Install full version", purchase.getText().toString());

		// AppTest resets billing to not bought, so this purchase is refused, the lock stays and
		// board 12 still starts nothing.
		purchase.performClick();
		idle(100);
		assertFalse(Utils.getLocalPurchaseStatus(menu));
		assertEquals("closed", menu.lockBtn.getTag());
		assertNull(startedBoard(menu, R.id.g12));
	}

	@Test
	public void lockSaysConnectionFailureOfflineAndClosesAfterFiveSeconds() throws Exception {
		MenuActivity menu = startMenu();
		// With no active network, the purchase button reports a connection failure instead of
		// offering the purchase.
		shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menu.lockBtn.performClick();
		Button purchase = (Button) corner(menu, R.integer.purchaseBtnId);
		assertEquals("Connection failure", purchase.getText().toString());

		purchase.performClick();
		assertEquals("open", menu.lockBtn.getTag());
		// Sleeps real time past the five seconds and then runs the looper, so a close timed off
		// the main thread can fire and take effect.
		Thread.sleep(5500);
		idle(100);
		assertEquals(View.GONE, purchase.getVisibility());
	}

	@Test
	public void purchaseUnlocksAllBoardsAndOffersRatingOnce() {
		MenuActivity menu = startMenu();
		// Set after launch, so setup found nothing and the purchase below sets justPurchased.
		InAppBilling.setBought(BillingUtils.SKU_FULL_VERSION, true);
		menu.lockBtn.performClick();
		corner(menu, R.integer.purchaseBtnId).performClick();
		idle(100);

		assertTrue(Utils.getLocalPurchaseStatus(menu));
		// After the purchase, the menu is rebuilt without a lock button.
		assertNull(corner(menu, R.integer.lockBtnId));
		assertEquals("12", startedBoard(menu, R.id.g12));

		Dialog rate = ShadowDialog.getLatestDialog();
		// Rate opens the app's store page and closes the dialog, and justPurchased is cleared so
		// rating is offered only once.
		rate.findViewById(R.id.btnRate).performClick();
		assertEquals("market://details?id=com.lorrevio.matrixgame1", shadowOf(menu).getNextStartedActivity().getDataString());
		assertFalse(rate.isShowing());
		assertFalse(Utils.justPurchased);
	}

	@Test
	public void fullVersionKnownAtStartPlaysAllBoardsWithoutRating() {
		// Bought before launch, so BillingUtils.setup stores it while the welcome screen is up,
		// justPurchased stays false, and no rating dialog appears.
		InAppBilling.setBought(BillingUtils.SKU_FULL_VERSION, true);
		MenuActivity menu = startMenu();

		assertTrue(Utils.getLocalPurchaseStatus(menu));
		assertNull(corner(menu, R.integer.lockBtnId));
		assertEquals("04", startedBoard(menu, R.id.g04));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
