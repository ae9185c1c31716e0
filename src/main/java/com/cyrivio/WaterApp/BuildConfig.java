package com.cyrivio.WaterApp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
