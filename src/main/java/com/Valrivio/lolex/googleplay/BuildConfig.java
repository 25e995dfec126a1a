package com.Valrivio.lolex.googleplay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
