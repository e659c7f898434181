/*
 * Builds a square picture puzzle: onCreate adds a row header and a column header view for each
 * index, plus one hidden ImageView per cell, all loaded from drawables found by composed names,
 * and then calls startGame. startGame shuffles an order, and pieces are shown one at a time at the
 * drag position. onTouch moves the shown piece with the finger. On release, a piece whose centre
 * lies in the drop-area cell with its own row-major index is animated into place and counted; any
 * other piece is animated back. Animation callbacks chain the rounds: each finished drop shows the
 * next piece until none are left, then the game-over animation runs, all pieces fade out, and
 * startGame begins again on the same views.
 */
package com.lorrevio.basematrix;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorrevio.common.BaseGameActivity;

import java.util.Arrays;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
// Base for the matrix games: the pieces are dragged one at a time onto
//  the matching cell of the drop grid.
public abstract class BaseMatrixGameActivity extends BaseGameActivity
        implements View.OnTouchListener {

    /**
     * Counts the pieces not yet placed and also serves as the cursor into mDropOrder, which is
     * read from its end.
     */
    protected int mDropsLeft = 0;
    /**
     * Piece indices in the order they are offered, from getRandomizedArray for the cell count.
     */
    protected int[] mDropOrder = null;
    /**
     * One view per cell in row-major order, so the piece for 0-based row r and column c sits at
     * size * r + c.
     */
    protected ImageView[]mDraggedObjects = null;
    /**
     * The piece under the finger, or null between drags; while it is set, a further ACTION_DOWN is
     * ignored.
     */
    protected ImageView mDraggedObj= null;
    /**
     * Last raw screen position of the pointer; each move adds only the change since the previous
     * event, so the piece keeps its offset from the finger instead of jumping to it.
     */
    protected float mMotionRawX = 0.f;
    protected float mMotionRawY = 0.f;

    protected abstract int getDragSquareSize();
    protected abstract float getDragX();
    protected abstract float getDragY();
    protected abstract int getMatrixSquareSize();
    protected abstract GameLayoutParams getRowHeaderLayoutParams(int aRow);
    protected abstract GameLayoutParams getColHeaderLayoutParams(int aCol);
    protected abstract GameLayoutParams getDropLayoutParams();

    @Override
    protected String getForegroundFileName() {
        return getAppCode() + "_fg" + getBoardIndex();
    }

    @Override
    protected GameLayoutParams getSmileyLayoutParams() {
        // Sized like a piece and placed at the spot where pieces wait to be dragged.
        GameLayoutParams result =
                new GameLayoutParams(getDragSquareSize(), getDragSquareSize());
        result.leftMargin = (int)getDragX();
        result.topMargin = (int)getDragY();
        return result;
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

        // Header drawables use 1-based indexes with 0 for the header axis, e.g. i = 0 gives
        // "_r1_c0" for the row and "_r0_c1" for the column.
        for(int i = 0; i < getMatrixSquareSize(); ++i) {
            /////////////////////// ROW AND COLUMN HEADER IMAGES ////////////////////////////
            final String ROW_IMAGE_NAME =
                    getResources().getString(R.string.app_code).toLowerCase(Locale.ENGLISH) +
                            "_g" + getBoardIndex() + "_r" + String.valueOf(i + 1) + "_c0";
            final String COL_IMAGE_NAME =
                    getResources().getString(R.string.app_code).toLowerCase(Locale.ENGLISH) +
                            "_g" + getBoardIndex() + "_r0_c" + String.valueOf(i + 1);
            // getIdentifier yields 0 when no drawable has that name, which leaves the header
            // without a background.
            final int ROW_IMAGE_ID =
                    this.getResources().getIdentifier(ROW_IMAGE_NAME, "drawable", this.getPackageName());
            final int COL_IMAGE_ID =
                    this.getResources().getIdentifier(COL_IMAGE_NAME, "drawable", this.getPackageName());

            View rowHeaderView = new View(this);
            View colHeaderView = new View(this);
            rowHeaderView.setBackgroundResource(ROW_IMAGE_ID);
            colHeaderView.setBackgroundResource(COL_IMAGE_ID);

            rowHeaderView.setLayoutParams(getRowHeaderLayoutParams(i));
            colHeaderView.setLayoutParams(getColHeaderLayoutParams(i));

            mBackground.addView(rowHeaderView);
            mBackground.addView(colHeaderView);
        }

        mDraggedObjects = new ImageView[ getMatrixSquareSize() * getMatrixSquareSize() ];
        for (int iRow = 0; iRow < getMatrixSquareSize(); ++iRow) {
            for (int iCol = 0; iCol < getMatrixSquareSize(); ++iCol) {
                final String IMAGE_NAME =
                        getResources().getString(R.string.app_code).toLowerCase(Locale.ENGLISH) +
                                "_g" + getBoardIndex() + "_r" + String.valueOf(iRow + 1) + "_c" +
                                String.valueOf(iCol + 1);
                final int IMAGE_ID =
                        this.getResources().getIdentifier(IMAGE_NAME, "drawable", this.getPackageName());
                // With size 3, row 1 and column 2 give index 5, the same value the drop check
                // computes from the target cell.
                final int iCurrDraggedObj = getMatrixSquareSize() * iRow + iCol;
                mDraggedObjects[iCurrDraggedObj] = new ImageView(this);
                mDraggedObjects[iCurrDraggedObj].setImageResource(IMAGE_ID);
                mDraggedObjects[iCurrDraggedObj].setLayoutParams(
                        new GameLayoutParams(getDragSquareSize(), getDragSquareSize())
                );
                // Kept hidden until fadeInNextDraggedObject shows it, so only one piece is visible
                // to drag at a time.
                mDraggedObjects[iCurrDraggedObj].setVisibility(View.INVISIBLE);
                mBackground.addView(mDraggedObjects[iCurrDraggedObj]);
            }
        }

        // Runs only after every piece view exists, because startGame indexes into mDraggedObjects.
        startGame();
    }


    protected void startGame() {
        // For a 3 by 3 matrix this sets 9 drops.
        mDropsLeft = getMatrixSquareSize() * getMatrixSquareSize();
        mDropOrder = getRandomizedArray(mDropsLeft);

        fadeInNextDraggedObject();
    }

    // Shows the next piece of the random order at the drag position and makes it draggable
    protected void fadeInNextDraggedObject() {
        // Taking index mDropsLeft - 1 needs mDropsLeft of at least 1, which the drop-done callback
        // checks before calling here.
        ImageView nextDraggedObj = mDraggedObjects[mDropOrder[mDropsLeft - 1]];
        nextDraggedObj.setX(getDragX());
        nextDraggedObj.setY(getDragY());
        nextDraggedObj.setOnTouchListener(this);
        fadeInView(nextDraggedObj, 400);
    }

    // The dragging object moves when dragged assuming that it is allowed
    //  only in the case that only the first finger touches the screen
    @Override
    public boolean onTouch(View aView, MotionEvent event) {
        // While an animation runs, touches are ignored, but the method still returns true so the
        // view keeps getting the gesture.
        if (!isAnimating() && isFirstFinger(event)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (mDraggedObj != null) {
                        break;
                    }
                    mDraggedObj = (ImageView) aView;
                    mMotionRawX = event.getRawX();
                    mMotionRawY = event.getRawY();
                    initDraggedObject(mDraggedObj);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (mDraggedObj == null) {
                        break;
                    }
                    // Width / 2 is integer division, so an odd width rounds the centre down by
                    // half a pixel.
                    final float DRAG_CENTER_X =
                            mDraggedObj.getX() + mDraggedObj.getWidth() / 2;
                    final float DRAG_CENTER_Y =
                            mDraggedObj.getY() + mDraggedObj.getHeight() / 2;
                    final GameLayoutParams dropLayoutParams = getDropLayoutParams();
                    // One gap size, taken from the drop area's height, is used for both axes. E.g.
                    // height 300 with size 3 gives 100, so a centre at leftMargin + 250 lands in
                    // column 2.
                    final float DROP_GAP_SIZE =
                            (dropLayoutParams.height / (float) getMatrixSquareSize());
                    // The int cast truncates toward zero, so a centre up to one gap left of or
                    // above the area still gives index 0; the pointInsideLayoutParams test rules
                    // that case out.
                    final int DROP_COL_INDEX =
                            (int)((DRAG_CENTER_X - dropLayoutParams.leftMargin) / DROP_GAP_SIZE);
                    final int DROP_ROW_INDEX =
                            (int)((DRAG_CENTER_Y - dropLayoutParams.topMargin) / DROP_GAP_SIZE);
                    // The piece's position in the array is its home cell, which is compared with
                    // the cell under its centre.
                    final int OBJECT_INDEX =
                            Arrays.asList(mDraggedObjects).indexOf(mDraggedObj);
                    if (pointInsideLayoutParams(DRAG_CENTER_X, DRAG_CENTER_Y, dropLayoutParams) &&
                            OBJECT_INDEX == (getMatrixSquareSize() * DROP_ROW_INDEX + DROP_COL_INDEX)) {
                        mDraggedObj.setOnTouchListener(null);
                        mDropsLeft = mDropsLeft - 1;
                        // The final spot is the cell's corner plus an inset of 8 default-screen
                        // units, scaled by the screen ratio on each axis.
                        final int DROP_LEFT =
                                (int)(dropLayoutParams.leftMargin +
                                        DROP_COL_INDEX * DROP_GAP_SIZE +
                                        8.0f * RATIO_OF_WIDTH_FROM_DEFAULT_SCREEN);
                        final int DROP_TOP =
                                (int)(dropLayoutParams.topMargin +
                                        DROP_ROW_INDEX * DROP_GAP_SIZE +
                                        8.0f * RATIO_OF_HEIGHT_FROM_DEFAULT_SCREEN);
                        moveDraggedObjToDropPoint(mDraggedObj, DROP_LEFT, DROP_TOP);
                    }
                    else {
                        // A wrong cell or a release outside the area animates the piece back, and
                        // mDropsLeft stays unchanged.
                        moveDraggedObjBackToPlace(mDraggedObj, getDragX(), getDragY());
                    }
                    // Cleared on both paths so the next ACTION_DOWN can start a new drag.
                    mDraggedObj = null;
                    break;
                // A cancelled drag puts the piece back without counting a mistake
                case MotionEvent.ACTION_CANCEL:
                    if (mDraggedObj == null) {
                        break;
                    }
                    // Unlike a release, this places the piece back at once, with no animation.
                    mDraggedObj.setX(getDragX());
                    mDraggedObj.setY(getDragY());
                    mDraggedObj = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDraggedObj == null) {
                        break;
                    }
                    mDraggedObj.setX(mDraggedObj.getX() + event.getRawX() - mMotionRawX);
                    mDraggedObj.setY(mDraggedObj.getY() + event.getRawY() - mMotionRawY);
                    mMotionRawX = event.getRawX();
                    mMotionRawY = event.getRawY();
                    break;
            }
        }

        return true;
    }

    @Override
    protected void onMoveDraggedObjToDropPointAnimationDone(View aMovedObj) {
        super.onMoveDraggedObjToDropPointAnimationDone(aMovedObj);
        // The next piece appears only after the previous drop animation ends; at zero, the
        // game-over animation runs instead.
        if (mDropsLeft != 0) {
            fadeInNextDraggedObject();
        }
        else {
            runGameOverAnimation(false, 400);
        }
    }

    @Override
    protected void onGameOverAnimationDone() {
        super.onGameOverAnimationDone();
        // Fades out every piece, including the ones already placed in the grid.
        fadeOutDraggedObjects(mDraggedObjects, 400);
    }

    @Override
    protected void onFadeOutDraggedObjectsAnimationDone(View[] aLeftDraggedObjects) {
        super.onFadeOutDraggedObjectsAnimationDone(aLeftDraggedObjects);
        // Starts a new round on the same views, resetting the count and drawing a new order.
        startGame();
    }
}
