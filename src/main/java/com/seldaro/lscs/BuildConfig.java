package com.seldaro.lscs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.seldaro.lscs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tx";
  public static final int VERSION_CODE = 666;
  public static final String VERSION_NAME = "1.0";
}
