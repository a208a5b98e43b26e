package com.garrero.cys.cysapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garrero.cys.cysapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1016;
  public static final String VERSION_NAME = "1.0.16";
}
