package com.quamenix.justicewar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quamenix.justicewar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "moYu5";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.5.8";
}
