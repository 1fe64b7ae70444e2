package com.renvatec;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
