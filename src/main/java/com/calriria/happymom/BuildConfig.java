package com.calriria.happymom;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
