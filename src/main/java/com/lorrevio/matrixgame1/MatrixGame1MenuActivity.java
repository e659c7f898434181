/*
 * Sets up this game's menu screen by storing the game activity class and an encoded string in
 * inherited fields, then handing off to the shared menu setup.
 */
package com.lorrevio.matrixgame1;

import android.os.Bundle;

import com.lorrevio.common.MenuActivity;

public class MatrixGame1MenuActivity extends MenuActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gameClass = MatrixGame1GameActivity.class;
        encoded = "kbWuQ+Gv6uhPZhsw6gbSvpFOm2VH6wxnCvs5C+MzZEUSgN52+pFC8CwU3CW038pRpjVI5vA8u1HGu6x+J+455krZr6qorU0SpD2hq+H7PY9bIrS/pVE8OIQNL7gqcBDp7oidTpeEEgB71MImfRVRrFMXKDg0ASdKckjMSALsB6ba/1e6m+1CmWGpKs/wGEt0hrmgHn4uXK9hNA+5nynzli2hNasLQY0oRjV69XgiQAJg9NeVQZXGTUXpX+TSfWkb2mN0hK+g6VRId4liIeq5cuUAzzeN9faB7YM0mTgOwCCkHSznoEKQivjjJ6QwYwIrdWWVpyji+eV/9SSeXSdjEa+BjeD2DZPB189WJD1ve+sXAVKbCVyyWNl/JKzYJzYev5GoMmYDX8rPvrz96rrKLFvpw0tD/BYEjBko9UaQc30VRooGjjnQhDuCW9DL6dSTmjbi47qOy67P2v+nNxzbYKwX2o2rncNWnvYPBfhyEOfJIrdjZ44ctgIMJz6+SKam5vm6RGcYzuVCpheMp9pC6A==";
        // Called last so both inherited fields are already assigned when the base onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
