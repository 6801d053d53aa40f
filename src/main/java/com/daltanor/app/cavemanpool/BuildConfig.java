package com.daltanor.app.cavemanpool;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
