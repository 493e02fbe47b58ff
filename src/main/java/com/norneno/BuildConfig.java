package com.norneno;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEVELOPER_MODE = false;
  public static final boolean CRASHLYTICS_ENABLED = true;
  public static final String APPLICATION_ID = "com.example.shopapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ExampleApp";
  public static final int VERSION_CODE = 2019011717;
  public static final String VERSION_NAME = "4.6.8";
}
