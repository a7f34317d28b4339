package com.veldelia.zuma;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
