package com.norbeza.zhoumo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norbeza.zhoumo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "l4";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "3.1.2";
}
