/*
 * Drives a MatrixGame1 board in Robolectric by sending touch events to the current piece, then
 * checks positions, the last sound created and the game's counters. Pieces come up in mDropOrder,
 * read from the end as mDropsLeft falls from 9, and the 3x3 grid is taken from
 * getDropLayoutParams. Every MediaPlayer created is recorded through a shadow listener, so
 * lastSound reports the resource of the newest one. The tests cover layout, right and wrong drops,
 * the end of a board and the corner buttons.
 */
package com.lorrevio.basematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.analytics.tracking.android.Tracker;
import com.lorrevio.common.AboutActivity;
import com.lorrevio.common.AppTest;
import com.lorrevio.common.BaseGameActivity;
import com.lorrevio.common.Sound;
import com.lorrevio.common.Utils;
import com.lorrevio.matrixgame1.MatrixGame1GameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GameTest extends AppTest {

	List<ShadowMediaPlayer> sounds = new ArrayList<>();

	@Before
	public void listenToSounds() {
		// Registered before each test, so sounds holds every player that test creates, in creation
		// order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
	}

	BaseMatrixGameActivity startBoard(String number) {
		BaseMatrixGameActivity game = Robolectric.buildActivity(MatrixGame1GameActivity.class,
				new Intent().putExtra("gamenumber", number)).setup().get();
		// Runs 1.1 s of scheduled main-looper work before the test reads the board.
		idle(1100);
		return game;
	}

	ImageView currentPiece(BaseMatrixGameActivity game) {
		// mDropsLeft counts down from 9, so the current piece is the one at mDropOrder[mDropsLeft
		// - 1], e.g. mDropOrder[8] at the start.
		return game.mDraggedObjects[game.mDropOrder[game.mDropsLeft - 1]];
	}

	int lastSound() {
		return sounds.get(sounds.size() - 1).getSourceResId();
	}

	// drags the current piece with one finger until its centre is over (x, y)
	void drag(BaseMatrixGameActivity game, float x, float y) {
		ImageView piece = currentPiece(game);
		touch(piece, MotionEvent.ACTION_DOWN, 0, 0);
		// The move's offset from the down point is the distance from the piece's centre to (x, y).
		// For example, a 100-wide piece at x 40 dragged to x 300 moves by 300 - 40 - 50 = 210.
		touch(piece, MotionEvent.ACTION_MOVE, x - piece.getX() - piece.getWidth() / 2, y - piece.getY() - piece.getHeight() / 2);
		touch(piece, MotionEvent.ACTION_UP, 0, 0);
		idle(1100);
	}

	void touch(View view, int action, float rawX, float rawY) {
		// Down time, event time and meta state are all 0; only the action and the coordinates
		// matter to the piece's touch handling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
	}

	// drags the current piece onto the cell of the given piece
	void dragOntoCellOf(BaseMatrixGameActivity game, int pieceIndex) {
		BaseGameActivity.GameLayoutParams drop = game.getDropLayoutParams();
		// Each cell is a third of the drop area's height, and the same size is used across, so the
		// grid is treated as square.
		float cell = drop.height / 3f;
		// Cells are numbered row by row: piece 5 sits in row 1, column 2, so the target is left +
		// 2.5 cells and top + 1.5 cells.
		drag(game, drop.leftMargin + (pieceIndex % 3 + 0.5f) * cell, drop.topMargin + (pieceIndex / 3 + 0.5f) * cell);
	}

	void solve(BaseMatrixGameActivity game) {
		// Each pass drags the current piece onto its own cell, so nine right drops bring
		// mDropsLeft to 0.
		for (int i = 0; i < 9; i++) {
			dragOntoCellOf(game, game.mDropOrder[game.mDropsLeft - 1]);
		}
	}

	@Test
	public void boardShowsBackgroundHeadersAndOnePieceAtTheDragPoint() {
		BaseMatrixGameActivity game = startBoard("01");

		assertNotNull(screen(game).getBackground());
		// foreground, logo, back, about, sound, 3 row and 3 column headers, 9 pieces
		assertEquals(5 + 6 + 9, screen(game).getChildCount());
		int visible = 0;
		for (ImageView piece : game.mDraggedObjects) {
			visible += piece.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, visible);
		// A 1 px tolerance allows for rounding of the drag point.
		assertEquals(game.getDragX(), currentPiece(game).getX(), 1f);
		assertEquals(game.getDragY(), currentPiece(game).getY(), 1f);
	}

	@Test
	@Config(qualifiers = "port")
	public void tallScreenPutsTheGameAreaAcrossItsWidthInTheMiddle() {
		BaseMatrixGameActivity game = startBoard("01");

		assertEquals(Utils.GameArea.screenWidth, Utils.GameArea.width);
		assertEquals((Utils.GameArea.screenHeight - Utils.GameArea.height) / 2, Utils.GameArea.verticalMargin);
		// The expected y scales 315 by GameArea.height / 768 and adds the vertical margin; e.g.
		// with a height of 768 it is margin + 315.
		assertEquals(Utils.GameArea.verticalMargin + 315 * Utils.GameArea.height / 768f, currentPiece(game).getY(), 1f);
	}

	@Test
	public void rightCellSnapsThePieceAndBringsTheNextWrongCellOrOutsideSendsItBack() {
		BaseMatrixGameActivity game = startBoard("01");
		ImageView piece = currentPiece(game);
		int index = Arrays.asList(game.mDraggedObjects).indexOf(piece);

		// (index + 1) % 9 is never the piece's own cell; it wraps 8 to 0.
		dragOntoCellOf(game, (index + 1) % 9);
		assertEquals(Sound.bad, lastSound());
		// A wrong drop doesn't count: mDropsLeft stays at 9, and the piece goes back to the drag
		// point.
		assertEquals(9, game.mDropsLeft);
		assertEquals(game.getDragX(), piece.getX(), 1f);

		// (1, 1) is near the screen's top-left corner, outside the drop area.
		drag(game, 1, 1);
		assertEquals(Sound.bad, lastSound());
		assertEquals(game.getDragY(), piece.getY(), 1f);

		dragOntoCellOf(game, index);
		assertEquals(Sound.good, lastSound());
		assertEquals(8, game.mDropsLeft);
		BaseGameActivity.GameLayoutParams drop = game.getDropLayoutParams();
		// The snapped piece lies past its cell's left edge.
		assertTrue(piece.getX() > drop.leftMargin + (index % 3) * drop.height / 3f);
		// A placed piece no longer reacts to touch.
		assertNull(shadowOf(piece).getOnTouchListener());
		assertTrue(currentPiece(game) != piece && currentPiece(game).getVisibility() == View.VISIBLE);
	}

	@Test
	public void finishedBoardGivesTheListenerTheBoardAndTheMistakes() {
		BaseMatrixGameActivity game = startBoard("12");
		int[] result = new int[2];
		game.setGameOverListener((activity, gameNumber, mistakes) -> {
			result[0] = gameNumber;
			result[1] = mistakes;
		});
		// One drop outside before solving, so the listener should report exactly one mistake.
		drag(game, 1, 1);
		solve(game);
		// The 4 s idle lets the end-of-board sequence finish before the listener's values are
		// read.
		idle(4000);

		assertEquals(12, result[0]);
		assertEquals(1, result[1]);
	}

	@Test
	public void finishedBoardPlaysSuccessFadesThePiecesAndStartsANewRound() {
		BaseMatrixGameActivity game = startBoard("01");
		solve(game);
		// After 1.5 s the success sound has been created; the further 4 s idle below completes the
		// fade and starts the next round with nine pieces left.
		idle(1500);
		assertEquals(Sound.success, lastSound());

		idle(4000);
		assertEquals(9, game.mDropsLeft);
		int visible = 0;
		for (ImageView piece : game.mDraggedObjects) {
			visible += piece.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, visible);
	}

	@Test
	public void cornerButtonsCloseOpenAboutAndSwitchTheSoundOff() {
		BaseMatrixGameActivity game = startBoard("01");

		corner(game, R.integer.aboutBtnId).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// The first tracked event holds the tracking id, the activity's simple name as category
		// (the default in GA.writeEvent), the action and the label.
		assertTrue(Arrays.equals(new String[] { "UA-00000000-2", "MatrixGame1GameActivity", "Button pressed", "About" },
				Tracker.events.get(0)));

		corner(game, R.integer.soundBtnId).performClick();
		assertFalse(Sound.isOn(game));
		// With sound off, a wrong drop creates no new player, so the count doesn't change.
		int played = sounds.size();
		drag(game, 1, 1);
		assertEquals(played, sounds.size());

		BaseMatrixGameActivity next = startBoard("02");
		// The sound setting outlives the activity, so a new board also starts silent until its own
		// button turns sound back on.
		assertFalse(Sound.isOn(next));
		corner(next, R.integer.soundBtnId).performClick();
		assertTrue(Sound.isOn(next));

		// The first game is still open, so its back button can be tested after the second board
		// started.
		corner(game, R.integer.backBtnId).performClick();
		assertTrue(game.isFinishing());
	}
}
