/*
 * Describes a three-by-three matrix board for the shared matrix game screen, returning its fixed
 * sizes, drag start point and layout boxes for the drop area and headers.
 */
package com.lorrevio.matrixgame1;

import com.lorrevio.basematrix.BaseMatrixGameActivity;
import com.lorrevio.common.BaseGameActivity;

public class MatrixGame1GameActivity extends BaseMatrixGameActivity {

    @Override
    protected int getMatrixSquareSize() {
        return 3;
    }

    @Override
    protected int getDragSquareSize() {
        return 140;
    }

    @Override
    protected float getDragX() {
        return proportionalX(58);
    }

    @Override
    protected float getDragY() {
        return proportionalY(315);
    }

    @Override
    protected BaseGameActivity.GameLayoutParams getDropLayoutParams() {
        return new BaseGameActivity.GameLayoutParams(250,230,458,458);
    }

    @Override
    protected BaseGameActivity.GameLayoutParams getRowHeaderLayoutParams(int rowIdx) {
        // Each header box is 150 wide and the step is 153, leaving 3 between neighbours; for
        // example, rowIdx 2 gives 231+306=537.
        return new BaseGameActivity.GameLayoutParams(714, 231+(153*rowIdx), 150,150);
    }

    @Override
    protected BaseGameActivity.GameLayoutParams getColHeaderLayoutParams(int colIdx) {
        return new BaseGameActivity.GameLayoutParams(251+(153*colIdx),78, 150,150);
    }
}
