package com.zaldabex.user;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dispatchbooboocab.user";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sampleRide";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0.1";
    public static final String APP_NAME = "SampleRide";
    public static final String COMPANY_ID = "397";
    public static final String ENV = "null";
}
