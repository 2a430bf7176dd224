package com.pelnetro.postman.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
