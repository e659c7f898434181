/*
 * Builds one row per image, holding the image, a record/play button and a delete button, and keeps
 * each image's voice in a file in getFilesDir() named by soundfileNames. The extras numOfImages,
 * imagefileNames and soundfileNames must agree, because image i uses entry i-1 of both arrays.
 * Each record button steps through four tag states in onRecordButton, and startActive and
 * stopActive swap its art. A single recorder field and a single player field are shared by all
 * rows; they are released when the recording or playback is stopped, on IOException, and in
 * onDestroy.
 */
package com.lorrevio.common;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;

// Records a voice for each image of a game (Utils.InitRecord): image i has the ids i,
//  i+100 for its record/play button and i+200 for its delete button
public class RecordActivity extends BaseActivity {

	int numOfImages;
	String[] soundfileNames;
	MediaRecorder recorder;
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record);
		// The first child of the content frame is the layout's root RelativeLayout, and the rows
		// are centred in it.
		RelativeLayout rl = (RelativeLayout)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		// The count arrives as a string extra, so a missing or non-numeric value throws here.
		numOfImages = Integer.parseInt(getIntent().getStringExtra("numOfImages"));
		String[] imagefileNames = getIntent().getStringArrayExtra("imagefileNames");
		soundfileNames = getIntent().getStringArrayExtra("soundfileNames");

		LinearLayout rows = new LinearLayout(this);
		rows.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(rows, lp);

		for (int i = 1; i <= numOfImages; i++) {
			LinearLayout row = new LinearLayout(this);

			ImageView image = new ImageView(this);
			// With the id scheme, image 5 has id 5, its record button 105 and its delete button
			// 205. soundFile recovers the image number from a button id through this scheme.
			image.setId(i);
			image.setTag(R.id.imagename, imagefileNames[i - 1]);
			Utils.setImageOpacity(image, 255);
			row.addView(image, Utils.cornerBtnSize * 2, Utils.cornerBtnSize * 2);

			final ImageButton recordBtn = new ImageButton(this);
			recordBtn.setId(i + 100);
			row.addView(recordBtn, Utils.cornerBtnSize, Utils.cornerBtnSize);

			final ImageButton deleteBtn = new ImageButton(this);
			deleteBtn.setId(i + 200);
			deleteBtn.setBackgroundResource(R.drawable.deleterecord);
			row.addView(deleteBtn, Utils.cornerBtnSize, Utils.cornerBtnSize);

			// The starting state comes from whether the file exists, so a recording made on an
			// earlier visit shows as playable.
			setRecorded(recordBtn, deleteBtn, soundFile(i).exists());

			recordBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onRecordButton(recordBtn, deleteBtn);
				}
			});
			deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Button 105 maps back to image 5. Deleting returns the button to the record
					// state and hides the delete button.
					soundFile(recordBtn.getId() - 100).delete();
					setRecorded(recordBtn, deleteBtn, false);
				}
			});

			rows.addView(row);
		}

		Utils.InitClose(new ImageButton(this));
	}

	/**
	 * image is 1-based, so image 1 uses soundfileNames[0].
	 */
	File soundFile(int image) {
		return new File(getFilesDir(), soundfileNames[image - 1]);
	}

	// a recorded image plays its voice and can delete it; the others record
	void setRecorded(ImageButton recordBtn, ImageButton deleteBtn, boolean recorded) {
		recordBtn.setTag(R.id.buttonstate, recorded ? "startPlaying" : "startRecording");
		recordBtn.setBackgroundResource(recorded ? R.drawable.playrecordbtn : R.drawable.recordbtn);
		deleteBtn.setVisibility(recorded ? View.VISIBLE : View.INVISIBLE);
	}

	// record, stop recording, play and stop playing in turn; the other images
	//  are disabled while one records or plays
	void onRecordButton(final ImageButton recordBtn, final ImageButton deleteBtn) {
		// The cycle is startRecording, stopRecording, startPlaying, stopPlaying, then back to
		// startPlaying. Once a recording exists, the button alternates between play and stop until
		// the delete button is used.
		String state = (String) recordBtn.getTag(R.id.buttonstate);
		String path = soundFile(recordBtn.getId() - 100).getAbsolutePath();
		try {
			if (state.equals("startRecording")) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// Records AMR narrowband audio in a 3GP container straight into the image's file.
				recorder.setOutputFile(path);
				recorder.prepare();
				recorder.start();
				startActive(recordBtn, "stopRecording");
			}
			else if (state.equals("stopRecording")) {
				// This state is set only after start() succeeded, so recorder holds the running
				// recorder here.
				recorder.stop();
				recorder.release();
				recorder = null;
				stopActive(recordBtn, deleteBtn);
			}
			else if (state.equals("startPlaying")) {
				player = new MediaPlayer();
				player.setDataSource(path);
				player.prepare();
				// When playback ends, onRecordButton is called again while the tag reads
				// stopPlaying. That takes the last branch and releases the player, as a tap on
				// stop would.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						onRecordButton(recordBtn, deleteBtn);
					}
				});
				player.start();
				startActive(recordBtn, "stopPlaying");
			}
			else {
				// stopPlaying: releasing the player ends playback without a separate stop() call.
				player.release();
				player = null;
				stopActive(recordBtn, deleteBtn);
			}
		} catch (IOException e) {
			// A failed prepare or data source leaves the tag unchanged, so the button keeps its
			// previous state, and the partly set-up recorder or player is released.
			e.printStackTrace();
			releaseMedia();
		}
	}

	// a recording or playback still running when the screen closes ends with it;
	//  the recording is stopped first, so it is kept as by its stop button
	@Override
	protected void onDestroy() {
		if (recorder != null) {
			recorder.stop();
		}
		releaseMedia();
		super.onDestroy();
	}

	/**
	 * Called on IOException and in onDestroy. The null checks let it run when nothing is active,
	 * and clearing the fields stops a later call from releasing the same object twice.
	 */
	void releaseMedia() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	void startActive(ImageButton recordBtn, String state) {
		recordBtn.setTag(R.id.buttonstate, state);
		recordBtn.setBackgroundResource(R.drawable.stoprecord);
		Utils.disableEnableImages(this, numOfImages, recordBtn.getId(), true, false);
	}

	void stopActive(ImageButton recordBtn, ImageButton deleteBtn) {
		// A finished recording and a finished playback both return to the recorded state, so the
		// button plays next and the delete button is shown.
		setRecorded(recordBtn, deleteBtn, true);
		Utils.disableEnableImages(this, numOfImages, recordBtn.getId(), false, false);
	}
}
