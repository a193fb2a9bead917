package com.lorrabex.mobileagent.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lorrabex.mobileagent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "origin";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "2.0.3";
  public static final String BUILD_TIME = "251108_1712";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = Boolean.parseBoolean("false");
  public static final boolean IS_HERMES_ENABLED = Boolean.parseBoolean("true");
  public static final String PACK_VERSION = "Origin";
  public static final String FEATURE_SET = "Advanced";
}
