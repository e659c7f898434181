/*
 * Base activity for game screens in which views are dragged, faded and moved, with shared scaling,
 * layout and animation helpers. onCreate first derives scale ratios from Utils.GameArea against a
 * default screen design, then builds a full-screen RelativeLayout background, an optional
 * foreground over the game area, and the logo, back, about and sound controls. Subclasses place
 * their views through proportionalX/proportionalY and GameLayoutParams, which read those ratios
 * and so only give correct values after onCreate has run. Each animation helper raises mAnimating
 * and lowers it in a matching on...Done hook, so isAnimating reports whether tracked animations
 * are still running. A subclass that overrides a hook should call super to keep the count
 * balanced.
 */
package com.lorrevio.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;
import java.util.Random;

public class BaseGameActivity extends BaseActivity {

	protected ViewGroup mBackground = null;
	protected View mForeground = null;
	protected ImageView mGameLogo = null;
	protected ImageButton mBackBtn = null;
	protected ImageButton mAboutBtn = null;
	protected ImageButton mSoundBtn = null;

	/**
	 * Count of tracked animations in flight. Helpers increment it when they start and their done
	 * hooks decrement it; anything above zero means isAnimating returns true.
	 */
	protected int mAnimating = 0;
	/**
	 * Toggled by onPause/onResume and checked by the delayed runnables before they play a sound,
	 * so sounds scheduled earlier stay silent while the activity is paused.
	 */
	protected boolean mPaused = false;
	/**
	 * Raised by moveDraggedObjBackToPlace and passed to the GameOverListener when the game ends.
	 */
	protected int mMistakes = 0;
	protected GameOverListener mGameOverListener = null;
	
	/**
	 * Set in onCreate. The width and height ratios scale default-screen coordinates to the game
	 * area or to the whole screen, depending on isUsingDefaultGamingAreaProportions. The drawables
	 * ratio is the smaller of those two divided by the density ratio.
	 */
	protected float RATIO_OF_WIDTH_FROM_DEFAULT_SCREEN; 
	protected float RATIO_OF_HEIGHT_FROM_DEFAULT_SCREEN;
	protected float RATIO_OF_DENSITY_FROM_DEFAULT_SCREEN;
	protected float RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN;

	public static final int MOVE_ANIMATION_DURATION = 400;
	public static final int FADE_ANIMATION_DURATION = 600;
	public static final int FLASH_ANIMATION_DURATION = 800;

	protected String getAppCode() {
		// Locale.ENGLISH keeps the lowercasing independent of the device locale, so the resource
		// names built from it stay the same everywhere.
		return getResources().getString(R.string.app_code).toLowerCase(Locale.ENGLISH);
	}

	protected String getBoardIndex() {
		// Also parsed with Integer.parseInt in the game-over sequence, so the extra must hold a
		// numeric string. getExtras returns null when the intent carries no extras, which makes
		// this call throw.
		return getIntent().getExtras().getString("gamenumber");
	}

	protected String getBackgroundFileName() {
		// Drawable resource name; for an app code of "abc" and board "3" this gives "abc_bg3".
		return getAppCode() + "_bg" + getBoardIndex();
	}

	protected String getForegroundFileName() {
		return getAppCode() + "_game_fg";
	}

	/**
	 * When true, coordinates are scaled by the game area size and offset by its margins. When
	 * false, they are scaled by the full screen with no offset.
	 */
	protected boolean isUsingDefaultGamingAreaProportions() {
		return true;
	}

	/**
	 * Example: defaultX 100 with a width ratio of 1.5 and a horizontal margin of 20 gives 100 *
	 * 1.5 + 20 = 170.
	 */
	protected final float proportionalX(float defaultX) {
		float x = defaultX * RATIO_OF_WIDTH_FROM_DEFAULT_SCREEN; 
		if (isUsingDefaultGamingAreaProportions()) {
			x += Utils.GameArea.horizontalMargin;
		}
		return x;
	}

	protected final float proportionalY(float defaultY) {
		float y = defaultY * RATIO_OF_HEIGHT_FROM_DEFAULT_SCREEN;
		if (isUsingDefaultGamingAreaProportions()) {
			y += Utils.GameArea.verticalMargin;
		}
		return y;
	}

	/**
	 * Turns a rectangle given in default-screen units into scaled size and margins. For (100, 50,
	 * 200, 80) with ratios 1.5 and 2 and margins 20 and 10, it gives width 300, height 160,
	 * leftMargin 170 and topMargin 110. As an inner class it reads the activity's ratios, so it
	 * must be created after onCreate.
	 */
	public class GameLayoutParams extends RelativeLayout.LayoutParams {
		public GameLayoutParams(
				final int defaultLeft
				, final int defaultTop
				, final int defaultWidth
				, final int defaultHeight) {
			super((int)(defaultWidth * RATIO_OF_WIDTH_FROM_DEFAULT_SCREEN), (int) (defaultHeight * RATIO_OF_HEIGHT_FROM_DEFAULT_SCREEN));
			leftMargin = (int) proportionalX(defaultLeft);
			topMargin = (int) proportionalY(defaultTop);
		}
		/**
		 * Scales only the size; the margins keep their RelativeLayout default.
		 */
		public GameLayoutParams(final int width, final int height) {
			super((int) (width * RATIO_OF_WIDTH_FROM_DEFAULT_SCREEN),(int) (height * RATIO_OF_HEIGHT_FROM_DEFAULT_SCREEN));
		}
		/**
		 * Copies already-scaled values as they are, so it does not scale them a second time.
		 */
		public GameLayoutParams(final GameLayoutParams gameLayoutParams) {
			super(gameLayoutParams.width, gameLayoutParams.height);
			leftMargin = gameLayoutParams.leftMargin;
			topMargin = gameLayoutParams.topMargin;
		}
	}

	/**
	 * runGameOverAnimation places the smiley with these params. The base returns null, so a
	 * subclass that uses the game-over animation supplies real values here.
	 */
	protected GameLayoutParams getSmileyLayoutParams() {
		return null;
	}

	/**
	 * When a listener is set, it replaces the default ending of the game-over sequence
	 * (back-button flash or smiley fade-out).
	 */
	public interface GameOverListener {
		void onGameOver(BaseGameActivity activity, int gameNumber, int mistakes);
	}

	public void setGameOverListener(final GameOverListener gameOverListener) {
		mGameOverListener = gameOverListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (isUsingDefaultGamingAreaProportions()) {
			// width/height of the game area
			RATIO_OF_WIDTH_FROM_DEFAULT_SCREEN = (float) Utils.GameArea.width / (float) Utils.GameArea.defaultWidth; 
			RATIO_OF_HEIGHT_FROM_DEFAULT_SCREEN = (float) Utils.GameArea.height / (float) Utils.GameArea.defaultHeight; 
		} else {
			// width/height of the whole screen
			RATIO_OF_WIDTH_FROM_DEFAULT_SCREEN = (float) Utils.GameArea.screenWidth / (float) Utils.GameArea.defaultWidth; 
			RATIO_OF_HEIGHT_FROM_DEFAULT_SCREEN = (float) Utils.GameArea.screenHeight / (float) Utils.GameArea.defaultHeight; 
		}

		RATIO_OF_DENSITY_FROM_DEFAULT_SCREEN = this.getResources().getDisplayMetrics().density / (float) Utils.GameArea.defaultDensity;
		
		float MIN_RATIO_FROM_DEFAULT_SCREEN = Math.min(RATIO_OF_WIDTH_FROM_DEFAULT_SCREEN, RATIO_OF_HEIGHT_FROM_DEFAULT_SCREEN);
		// Example: width ratio 1.5, height ratio 2 and density ratio 2 give min 1.5 / 2 = 0.75.
		RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN = MIN_RATIO_FROM_DEFAULT_SCREEN / RATIO_OF_DENSITY_FROM_DEFAULT_SCREEN;

		//The background, which parents the foreground element.
		mBackground = new RelativeLayout(this);


		RelativeLayout.LayoutParams layoutParams =                
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The background is the content root, and the foreground and later game views are added
		// under it.
		setContentView(mBackground, layoutParams);

		//The foreground is placed inside the background, positioned over the game area.
		if(getBackgroundFileName() != null) {
			mBackground.setBackgroundResource(getResources().getIdentifier(getBackgroundFileName(), "drawable", getPackageName()));
		}

		if(getForegroundFileName() != null) {
			// The foreground uses the game area's pixel size and margins directly rather than the
			// ratios, so it covers exactly the game area.
			RelativeLayout.LayoutParams bgLayout = new RelativeLayout.LayoutParams(Utils.GameArea.width, Utils.GameArea.height);
			bgLayout.leftMargin = Utils.GameArea.horizontalMargin;
			bgLayout.topMargin = Utils.GameArea.verticalMargin;

			mForeground = new View(this);

			mForeground.setBackgroundResource(getResources().getIdentifier(getForegroundFileName(), "drawable",  getPackageName()));

			mForeground.setLayoutParams(bgLayout);
			mBackground.addView(mForeground);
		}

		mGameLogo = new ImageView(this);
		Utils.Initlogo(mGameLogo);

		mBackBtn = new ImageButton(this);
		Utils.InitBack(mBackBtn);

		mAboutBtn = new ImageButton(this);
		Utils.InitAbout(mAboutBtn);

		mSoundBtn = new ImageButton(this);
		Sound.InitButton(mSoundBtn, null);
	}	

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
	}

	protected boolean isAnimating() {
		return mAnimating > 0;
	}

	/**
	 * Adds the smiley invisibly and fades it in after delay. When the fade-in ends, it starts the
	 * smiley's frame animation and waits for the sum of the frame durations plus
	 * FLASH_ANIMATION_DURATION. Then it either hands off to the listener, keeps the back button
	 * flashing (stayAfter), or fades the smiley out. The success sound is scheduled separately
	 * from the fade-in.
	 */
	protected void runGameOverAnimation(final boolean stayAfter, final int delay) {
		final BaseGameActivity activity = this;

		final AnimationDrawable smileyAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.smiley);
		final ImageView smileyImageView = new ImageView(this);

		// Raised once here; the fade-out path lowers it through onGameOverAnimationDone.
		mAnimating++;

		smileyImageView.setImageDrawable(smileyAnimDrawable);
		smileyImageView.setLayoutParams(getSmileyLayoutParams());
		smileyImageView.setVisibility(View.INVISIBLE);
		mBackground.addView(smileyImageView);

		Animation alphAnimation = new AlphaAnimation(0.0f, 1.0f);
		final class FadeInSmileyAnimationListener implements Animation.AnimationListener {

			@Override
			public void onAnimationEnd(Animation animation) {
				smileyImageView.setVisibility(View.VISIBLE);
				smileyAnimDrawable.start();

				long totalFramesAnimationDuration = 0;
				// Example: three frames of 100 ms total 300, so the follow-up runs 800 + 300 =
				// 1100 ms after the fade-in ends.
				for (int iFrame = 0; iFrame < smileyAnimDrawable.getNumberOfFrames(); iFrame++) {
					totalFramesAnimationDuration += smileyAnimDrawable.getDuration(iFrame);
				}

				Handler handler = new Handler();
				final class FramesAnimationDoneRunnable implements Runnable {
					public void run() {
						if (mGameOverListener != null) {
							// Returning here skips both default endings; the listener decides what
							// happens next.
							mGameOverListener.onGameOver(activity, Integer.parseInt(getBoardIndex()), mMistakes);
							return;
						}

						if (stayAfter) {
							Animation alphAnimation = new AlphaAnimation(1.0f, 0.5f);
							alphAnimation.setInterpolator(new CycleInterpolator(-1.0f));
							alphAnimation.setDuration(FLASH_ANIMATION_DURATION);
							// Repeats without end, so the back button keeps pulsing until its
							// animation is cleared elsewhere.
							alphAnimation.setRepeatCount(Animation.INFINITE);
							mBackBtn.startAnimation(alphAnimation);
						} else {
							Animation alphAnimation = new AlphaAnimation(1.0f, 0.0f);
							final class FadeOutSmileyAnimationListener implements Animation.AnimationListener {
								@Override
								public void onAnimationEnd(Animation animation) {
									smileyImageView.setVisibility(View.INVISIBLE);
									onGameOverAnimationDone();
								}
								public void onAnimationRepeat(Animation animation){}
								public void onAnimationStart(Animation animation){}
							}
							alphAnimation.setAnimationListener(new FadeOutSmileyAnimationListener());
							alphAnimation.setDuration(FADE_ANIMATION_DURATION);
							// Fill-after holds the smiley at zero alpha once the fade ends,
							// alongside the INVISIBLE set in the listener.
							alphAnimation.setFillAfter(true);
							smileyImageView.startAnimation(alphAnimation);
						}
					}
				}
				handler.postDelayed(new FramesAnimationDoneRunnable(), FLASH_ANIMATION_DURATION + totalFramesAnimationDuration);
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation){}
		}
		alphAnimation.setAnimationListener(new FadeInSmileyAnimationListener());
		alphAnimation.setDuration(FADE_ANIMATION_DURATION);
		alphAnimation.setStartOffset(delay);
		alphAnimation.setFillAfter(true);
		smileyImageView.startAnimation(alphAnimation);

		Handler handler = new Handler();
		final class SuccessSoundRunnable implements Runnable {
			public void run() {
				if (!mPaused) {
					Sound.Play(activity, Sound.success);
				}
			}
		}
		// Plays 300 ms after the fade-in's start offset, which falls within the 600 ms fade-in.
		handler.postDelayed(new SuccessSoundRunnable(), delay + 300);
	}

	protected void onGameOverAnimationDone() {
		mAnimating--;
	}

	/**
	 * Reveals the views one by one in a shuffled order, FADE_ANIMATION_DURATION/4 = 150 ms apart.
	 * Example with 3 views and delay 0: reveals happen at 150, 300 and 450 ms, and the done hook
	 * runs at 3 * 150 + 600 = 1050 ms. An empty array schedules only the done hook, at delay +
	 * 600.
	 */
	protected void fadeInDraggedObjects(final View[] draggedObjects, final int delay) {
		mAnimating++;
		final BaseGameActivity activity = this;

		int[] viewsIndexes = getRandomizedArray(draggedObjects.length);

		for (int iView = 0; iView < draggedObjects.length; iView++) {
			final class FadeInRunnable implements Runnable {
				private View mView = null;
				public FadeInRunnable(View view){
					mView = view;
				}
				public void run() {
					if (!mPaused) {
						Sound.Play(activity, Sound.tick);
					}
					Utils.fadeIn(mView);
				}
			}
			FadeInRunnable fadeInRunnable = new FadeInRunnable(draggedObjects[viewsIndexes[iView]]);
			Handler handler = new Handler();
			// Multiplication happens before the integer division, so (iView + 1) * 600 / 4 gives
			// exact 150 ms steps.
			handler.postDelayed(fadeInRunnable, delay + (iView + 1) * FADE_ANIMATION_DURATION/4);
		}

		Handler fadeInDoneHandler = new Handler();
		final class FadeInDoneRunnable implements Runnable {
			public void run() {
				onFadeInDraggedObjectsAnimationDone(draggedObjects);
			}
		}
		fadeInDoneHandler.postDelayed(new FadeInDoneRunnable(), delay + draggedObjects.length * FADE_ANIMATION_DURATION/4 + FADE_ANIMATION_DURATION);
	}

	protected void onFadeInDraggedObjectsAnimationDone(final View[] draggedObjects) {
		mAnimating--;
	}

	/**
	 * All views fade out together with the same start offset. The done hook is timed on its own
	 * for delay + FADE_ANIMATION_DURATION and does not wait for the listeners.
	 */
	protected void fadeOutDraggedObjects(final View[] draggedObjects, final int delay) {
		mAnimating++;

		for(int iView = 0; iView < draggedObjects.length; iView++) {
			final View view = draggedObjects[iView];
			Animation alphAnimation = new AlphaAnimation(1.0f, 0.0f);
			final class FadeOutAnimationListener implements Animation.AnimationListener {
				private View mView = null;
				public FadeOutAnimationListener(View view){
					mView = view;
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Fill-after holds alpha at zero; INVISIBLE also stops the view from drawing
					// once the animation is cleared.
					mView.setVisibility(View.INVISIBLE);
				}
				public void onAnimationRepeat(Animation animation){}
				public void onAnimationStart(Animation animation){}
			}
			alphAnimation.setAnimationListener(new FadeOutAnimationListener(view));
			alphAnimation.setDuration(FADE_ANIMATION_DURATION);
			alphAnimation.setStartOffset(delay);
			alphAnimation.setFillAfter(true);
			view.startAnimation(alphAnimation);
		}
		
		Handler fadeOutDoneHandler = new Handler();
		final class FadeOutDoneRunnable implements Runnable {
			public void run() {
				onFadeOutDraggedObjectsAnimationDone(draggedObjects);
			}
		}
		fadeOutDoneHandler.postDelayed(new FadeOutDoneRunnable(), delay + FADE_ANIMATION_DURATION);
	}

	protected void onFadeOutDraggedObjectsAnimationDone(final View[] draggedObjects) {
		mAnimating--;
	}

	/**
	 * Counts a mistake and plays the bad sound, then slides the view so its top-left corner ends
	 * at (x, y).
	 */
	protected void moveDraggedObjBackToPlace(final View draggedObj, final float x, final float y) {
		mAnimating++;
		mMistakes++;
		Sound.Play(this, Sound.bad);

		// translationX is an offset from the layout position. For getLeft 100 and x 40, the target
		// is -60, which puts the left edge at 40.
		ObjectAnimator translateX = ObjectAnimator.ofFloat(draggedObj, "translationX", x - draggedObj.getLeft());
		ObjectAnimator translateY = ObjectAnimator.ofFloat(draggedObj, "translationY", y - draggedObj.getTop());

		final class MoveDraggedObjBackToPlaceAnimationListener implements Animator.AnimatorListener {
			View mDraggedView;
			public MoveDraggedObjBackToPlaceAnimationListener(View draggedView) {
				mDraggedView = draggedView;
			}
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				onMoveDraggedObjBackToPlaceAnimationDone(mDraggedView);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
		}
		// Only the Y animator gets the listener. Both animators share the same duration and start
		// together, so one done callback covers the whole move.
		translateY.addListener(new MoveDraggedObjBackToPlaceAnimationListener(draggedObj));
		translateX.setInterpolator(new DecelerateInterpolator());
		translateY.setInterpolator(new DecelerateInterpolator());
		translateX.setDuration(MOVE_ANIMATION_DURATION);
		translateY.setDuration(MOVE_ANIMATION_DURATION);
		translateX.start();
		translateY.start();
	}

	protected void onMoveDraggedObjBackToPlaceAnimationDone(final View draggedObj) {
		mAnimating--;
	}

	/**
	 * Same move as moveDraggedObjBackToPlace, but it plays the good sound and does not count a
	 * mistake.
	 */
	protected void moveDraggedObjToDropPoint(final View draggedObj, final float x, final float y) {
		mAnimating++;
		Sound.Play(this, Sound.good);
		ObjectAnimator translateX = ObjectAnimator.ofFloat(draggedObj, "translationX", x - draggedObj.getLeft());
		ObjectAnimator translateY = ObjectAnimator.ofFloat(draggedObj, "translationY", y - draggedObj.getTop());
		final class MoveDraggedObjToDropPointAnimationListener implements Animator.AnimatorListener {
			View mDraggedView;
			public MoveDraggedObjToDropPointAnimationListener(View draggedView) {
				mDraggedView = draggedView;
			}
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				onMoveDraggedObjToDropPointAnimationDone(mDraggedView);	
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
		}
		translateY.addListener(new MoveDraggedObjToDropPointAnimationListener(draggedObj));
		translateX.setInterpolator(new DecelerateInterpolator());
		translateY.setInterpolator(new DecelerateInterpolator());
		translateX.setDuration(MOVE_ANIMATION_DURATION);
		translateY.setDuration(MOVE_ANIMATION_DURATION);
		translateX.start();
		translateY.start();
	}

	protected void onMoveDraggedObjToDropPointAnimationDone(final View draggedObj) {
		mAnimating--;
	}

	/**
	 * Fades from transparent to opaque after delay. Fill-after holds the final alpha, and the
	 * listener marks the view VISIBLE before calling the done hook.
	 */
	protected void fadeInView(View view, final int delay) {
		mAnimating++;

		Animation alphAnimation = new AlphaAnimation(0.0f, 1.0f);
		final class FadeInAnimationListener implements Animation.AnimationListener {
			private View mView = null;
			public FadeInAnimationListener(View view){
				mView = view;
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mView.setVisibility(View.VISIBLE);
				onFadeInViewAnimationDone(mView);
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation){}
		}
		alphAnimation.setAnimationListener(new FadeInAnimationListener(view));
		alphAnimation.setDuration(FADE_ANIMATION_DURATION);
		alphAnimation.setStartOffset(delay);
		alphAnimation.setFillAfter(true);

		view.startAnimation(alphAnimation);
	}

	protected void onFadeInViewAnimationDone(final View view) {
		mAnimating--;
	}

	/**
	 * Mirror of fadeInView: the view ends INVISIBLE, and then onFadeOutViewAnimationDone runs.
	 */
	protected void fadeOutView(View view, final int delay) {
		mAnimating++;

		Animation alphAnimation = new AlphaAnimation(1.0f, 0.0f);
		final class FadeOutAnimationListener implements Animation.AnimationListener {
			private View mView = null;
			public FadeOutAnimationListener(View view){
				mView = view;
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mView.setVisibility(View.INVISIBLE);
				onFadeOutViewAnimationDone(mView);
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation){}
		}
		alphAnimation.setAnimationListener(new FadeOutAnimationListener(view));
		alphAnimation.setDuration(FADE_ANIMATION_DURATION);
		alphAnimation.setStartOffset(delay);
		alphAnimation.setFillAfter(true);

		view.startAnimation(alphAnimation);
	}

	protected void onFadeOutViewAnimationDone(final View view) {
		mAnimating--;
	}

	/**
	 * Fades out after fadeOutDelay, hides the view, calls onFlashViewAnimationReverse, then fades
	 * back in after fadeInDelay. The total time is fadeOutDelay + 600 + fadeInDelay + 600 ms. The
	 * counter is raised once here and lowered only by onFlashViewAnimationDone at the very end.
	 */
	protected void flashView(final View view, final int fadeOutDelay, final int fadeInDelay) {
		mAnimating++;

		Animation alphAnimation = new AlphaAnimation(1.0f, 0.0f);
		final class FadeOutAnimationListener implements Animation.AnimationListener {
			private View mView = null;
			public FadeOutAnimationListener(View view){
				mView = view;
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mView.setVisibility(View.INVISIBLE);

				// Midpoint hook. It does not touch mAnimating, because the flash is still running.
				onFlashViewAnimationReverse(mView);

				Animation alphAnimation = new AlphaAnimation(0.0f, 1.0f);
				final class FadeInAnimationListener implements Animation.AnimationListener {
					private View mView = null;
					public FadeInAnimationListener(View view){
						mView = view;
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						mView.setVisibility(View.VISIBLE);
						onFlashViewAnimationDone(mView);
					}
					public void onAnimationRepeat(Animation animation){}
					public void onAnimationStart(Animation animation){}
				}
				alphAnimation.setAnimationListener(new FadeInAnimationListener(mView));
				alphAnimation.setDuration(FADE_ANIMATION_DURATION);
				alphAnimation.setStartOffset(fadeInDelay);
				alphAnimation.setFillAfter(true);

				mView.startAnimation(alphAnimation);
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation){}
		}
		alphAnimation.setAnimationListener(new FadeOutAnimationListener(view));
		alphAnimation.setDuration(FADE_ANIMATION_DURATION);
		alphAnimation.setStartOffset(fadeOutDelay);
		alphAnimation.setFillAfter(true);

		view.startAnimation(alphAnimation);
	}

	/**
	 * Empty by default; subclasses can swap content while the view is hidden.
	 */
	protected void onFlashViewAnimationReverse(final View view) {

	}

	protected void onFlashViewAnimationDone(final View view) {
		mAnimating--;
	}

	/**
	 * Uses getX/getY, which include translation, so it tests where the view is drawn now. The
	 * edges count as inside.
	 */
	protected static boolean pointInsideView(float x, float y, View view) {
		return (view.getX() <= x && view.getX() + view.getWidth() >= x
				&& view.getY() <= y && view.getY() + view.getHeight() >= y);

	}

	/**
	 * Tests against the layout margins and size, ignoring any translation; the edges count as
	 * inside.
	 */
	protected static boolean pointInsideLayoutParams(float x, float y, GameLayoutParams gameLayoutParams) {
		return (gameLayoutParams.leftMargin <= x && gameLayoutParams.leftMargin + gameLayoutParams.width >= x
				&& gameLayoutParams.topMargin <= y && gameLayoutParams.topMargin + gameLayoutParams.height >= y);
	}

	/**
	 * True when pointer id 0 is among the pointers carried by this event, whatever its index.
	 */
	protected static boolean isFirstFinger(MotionEvent motionEvent) {
		for (int i = 0; i < motionEvent.getPointerCount(); i++){
			if (motionEvent.getPointerId(i) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scales the size by percent and shifts the position by half the change, so the view grows or
	 * shrinks around its centre. Example: width 100 at 1.2 becomes 120, and X moves left by 10.
	 * The cast requires the view to carry GameLayoutParams.
	 */
	protected static void resizeView(final View view, double percent) {
		GameLayoutParams layoutParams = (GameLayoutParams)view.getLayoutParams();

		float newWidth = (float) (layoutParams.width * percent);
		float newHeight = (float) (layoutParams.height * percent);

		float dw = newWidth - layoutParams.width;
		float dh = newHeight - layoutParams.height;

		view.setX(view.getX() - dw/2);
		view.setY(view.getY() - dh/2);

		layoutParams.width = (int)newWidth;
		layoutParams.height = (int)newHeight;
		
		view.setLayoutParams(layoutParams);
	}
	
	/**
	 * Converts the view's size back to default-screen units. Views under 200 on both axes are
	 * lifted by 50 density-scaled pixels. Example: width 300 with a density ratio of 2 and a
	 * drawables ratio of 0.75 gives 112.5.
	 */
	protected void initDraggedObject(View view) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();

		final float WIDTH_SIZE = layoutParams.width/this.RATIO_OF_DENSITY_FROM_DEFAULT_SCREEN*this.RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN; 
		final float HEIGHT_SIZE = layoutParams.height/this.RATIO_OF_DENSITY_FROM_DEFAULT_SCREEN*this.RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN;
		if (HEIGHT_SIZE < 200 && WIDTH_SIZE < 200) {
			view.setY(view.getY() - 50 * this.RATIO_OF_DENSITY_FROM_DEFAULT_SCREEN );
		}

		// bringToFront reorders the view above its siblings, and invalidating the parent redraws
		// it in its new order.
		view.bringToFront();
		mBackground.invalidate();
	}

	/**
	 * Returns a permutation of 0..length-1. For lengths of 2 or more, it is never the identity
	 * order, because an unchanged result triggers a new attempt.
	 */
	protected static int[] getRandomizedArray(int length) {
		Random random = new Random();
		int[] array = new int[length];

		for (int i = 0; i < length; i++) {
			array[i] = i;
		}

		// Fewer than two elements cannot be reordered.
		if (length < 2) {
			return array;
		}

		for (int i = 0; i < length; i++) {
			// nextInt(i + 1) picks from 0..i, so on the first pass it always returns 0 and no swap
			// happens.
			int randomIndex = random.nextInt(i + 1);
			if (i != randomIndex) {
				int tempIndex = array[i]; 
				array[i] = array[randomIndex];
				array[randomIndex] = tempIndex;
			}
		}

		for (int i = 0; i < length; i++) {
			if (array[i] != i) {
				return array;
			}
		}

		// Every element ended up in its own place, so it shuffles again. For length 2 each attempt
		// gives the identity with probability 1/2, so retries end quickly.
		return getRandomizedArray(length);
	}
}
