package com.telbetro.UserInterfacev1;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telbetro.UserInterfacev1";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "online";
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "2.1.1";
    public static final String updateTime = "2023-10-30";
}
