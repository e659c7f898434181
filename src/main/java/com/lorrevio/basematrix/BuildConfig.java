package com.lorrevio.basematrix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
