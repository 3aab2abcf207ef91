package com.dalrano.annihilation;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalrano.annihilation";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.1061";
  public static final int VERSION_CODE = 1061;
}
