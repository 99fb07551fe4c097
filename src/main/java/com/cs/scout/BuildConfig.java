package com.cs.scout;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
