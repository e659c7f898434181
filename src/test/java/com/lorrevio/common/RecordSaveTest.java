/*
 * Tests the screen that records one voice per image, and the screen save. game() opens the game
 * activity for game number "01". Utils.InitRecord gives a button that starts RecordActivity for
 * the given images and voice file names. Each row's main button (101, 102) shows its mode in the
 * buttonstate tag, and its delete button (201, 202) appears once a voice file exists. The tests
 * walk a row through record, stop, play and delete, then check that closing the screen releases
 * the recorder and player, and that save writes a JPEG and adds it to the gallery.
 */
package com.lorrevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.lorrevio.matrixgame1.MatrixGame1GameActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

public class RecordSaveTest extends AppTest {

	static BaseGameActivity game() {
		return Robolectric.buildActivity(MatrixGame1GameActivity.class, new Intent().putExtra("gamenumber", "01")).setup().get();
	}

	static String state(RecordActivity record, int id) {
		return (String) record.findViewById(id).getTag(R.id.buttonstate);
	}

	@Test
	public void recordPlayAndDeleteAVoiceWhileTheOtherImagesWait() throws Exception {
		BaseGameActivity game = game();
		ImageButton recordBtn = new ImageButton(game);
		Utils.InitRecord(recordBtn, "01", "2", new String[] { "matrixgame3_g01_r1_c1", "matrixgame3_g01_r1_c2" },
				new String[] { "voice1.3gp", "voice2.3gp" });
		// voice2.3gp exists before the screen opens, so row 2 starts in startPlaying, while row 1,
		// with no file, starts in startRecording with its delete button hidden.
		new File(game.getFilesDir(), "voice2.3gp").createNewFile();
		recordBtn.performClick();
		RecordActivity record = start(shadowOf(game).getNextStartedActivity(), RecordActivity.class);

		assertEquals("startRecording", state(record, 101));
		assertEquals("startPlaying", state(record, 102));
		assertEquals(View.INVISIBLE, record.findViewById(201).getVisibility());

		// The first click records into voice1.3gp under the files folder; while it records, row
		// 2's buttons can't be clicked.
		record.findViewById(101).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(record.recorder).getState());
		assertEquals(new File(record.getFilesDir(), "voice1.3gp").getPath(), shadowOf(record.recorder).getOutputPath());
		assertFalse(record.findViewById(102).isClickable() || record.findViewById(202).isClickable());

		// The second click stops recording: row 1 switches to playing, its delete button shows and
		// row 2 is unlocked.
		record.findViewById(101).performClick();
		assertEquals("startPlaying", state(record, 101));
		assertEquals(View.VISIBLE, record.findViewById(201).getVisibility());
		assertTrue(record.findViewById(102).isClickable());

		// The third click plays the new voice and locks row 2 again; after idle the row is
		// expected back in startPlaying with row 2 unlocked.
		record.findViewById(101).performClick();
		assertTrue(record.player.isPlaying());
		assertFalse(record.findViewById(102).isClickable());
		idle(500);
		assertEquals("startPlaying", state(record, 101));
		assertTrue(record.findViewById(102).isClickable());

		// Deleting row 2 removes voice2.3gp and puts its main button back to startRecording.
		record.findViewById(202).performClick();
		assertEquals("startRecording", state(record, 102));
		assertFalse(new File(record.getFilesDir(), "voice2.3gp").exists());

		corner(record, R.integer.backBtnId).performClick();
		assertTrue(record.isFinishing());
	}

	@Test
	public void closingTheRecordScreenReleasesTheRecorderAndThePlayer() throws Exception {
		BaseGameActivity game = game();
		ImageButton recordBtn = new ImageButton(game);
		Utils.InitRecord(recordBtn, "01", "1", new String[] { "matrixgame3_g01_r1_c1" }, new String[] { "voice1.3gp" });
		recordBtn.performClick();
		Intent started = shadowOf(game).getNextStartedActivity();

		// Built through an ActivityController so the test can run pause, stop and destroy itself
		// after the back click.
		ActivityController<RecordActivity> recording = Robolectric.buildActivity(RecordActivity.class, started).setup();
		recording.get().findViewById(101).performClick();
		MediaRecorder recorder = recording.get().recorder;
		corner(recording.get(), R.integer.backBtnId).performClick();
		recording.pause().stop().destroy();
		// The recorder held during the recording must end up released once the screen is
		// destroyed.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

		// With voice1.3gp on disk before the second screen opens, the click on 101 plays instead
		// of recording, so the player, not the recorder, is checked at END.
		new File(game.getFilesDir(), "voice1.3gp").createNewFile();
		ActivityController<RecordActivity> playing = Robolectric.buildActivity(RecordActivity.class, started).setup();
		playing.get().findViewById(101).performClick();
		MediaPlayer player = playing.get().player;
		playing.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void saveKeepsTheScreenAsAJpegInSavedPicturesAndTheGallery() {
		BaseGameActivity game = game();
		ImageButton saveBtn = new ImageButton(game);
		Utils.InitSave(saveBtn);
		saveBtn.performClick();
		// The saved file must be a non-empty .jpg, the only file in SavedPictures, and also
		// inserted into the external images URI; inSave is false again once saving is done.
		idle(1500);

		File[] saved = new File(Environment.getExternalStorageDirectory(), "SavedPictures").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(game.getContentResolver()).getInsertStatements().get(0).getUri());
		assertFalse(Utils.inSave);
	}
}
