/*
 * Plays short game sounds and keeps a sound on/off setting in the "mypref" shared preferences
 * under soundPrefKey. Play reuses one shared MediaPlayer field, releasing the previous one before
 * creating the next, so a new sound cuts off the last. InitButton adds a toggle button to the
 * screen that flips the setting and can pause a background player.
 */
package com.lorrevio.common;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class Sound {

	public static int success = R.raw.successsound;
	public static int tick = R.raw.ticksound;
	public static int bad = R.raw.badmatchsound;
	public static int good = R.raw.goodmatchsound;

	static String soundPrefKey = "soundStatus";
	static MediaPlayer player;

	public static boolean isOn(Activity activity)
	{
		// A missing key reads as true, so sound is on until first switched off.
		return activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean(soundPrefKey, true);
	}

	/**
	 * Plays a sound (a raw resource) unless the sound is switched off
	 */
	public static void Play(Activity activity, int sound)
	{
		if (!isOn(activity))
		{
			return;
		}
		// Releasing first frees the old player's resources before the field is overwritten.
		if (player != null)
		{
			player.release();
		}
		player = MediaPlayer.create(activity, sound);
		player.start();
	}

	/**
	 * Creates the sound on/off button in the bottom right corner
	 * @param soundBtn
	 * @param backgroundPlayer a sound that is silenced with the button, or null
	 */
	public static void InitButton(final ImageButton soundBtn, final MediaPlayer backgroundPlayer)
	{
		final Activity activity = (Activity) soundBtn.getContext();

		soundBtn.setTag(R.id.savestatus, "false");
		soundBtn.setBackgroundResource(isOn(activity) ? R.drawable.soundonbtn : R.drawable.soundoffbtn);
		soundBtn.setId(activity.getResources().getInteger(R.integer.soundBtnId));
		// Requires setContentView to have run already with a RelativeLayout as the layout's root,
		// since the first child of the content frame is cast to one.
		final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

		rl.addView(soundBtn);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(Utils.cornerBtnSize, Utils.cornerBtnSize));

		lp.bottomMargin = Utils.cornerBtnMargins;
		lp.rightMargin = Utils.cornerBtnMargins;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		soundBtn.setLayoutParams(lp);

		soundBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GA.writeEvent(activity, null, "Button pressed", "Sound");

				// The new state comes from the stored setting, not the button's image.
				boolean on = !isOn(activity);
				// commit writes synchronously, so the next isOn call already sees the new value.
				activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean(soundPrefKey, on).commit();
				soundBtn.setBackgroundResource(on ? R.drawable.soundonbtn : R.drawable.soundoffbtn);
				// Switching sound back on does not resume the background player; it is only paused
				// when turned off while playing.
				if (!on && backgroundPlayer != null && backgroundPlayer.isPlaying())
				{
					backgroundPlayer.pause();
				}
			}
		});
	}
}
