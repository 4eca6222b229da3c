package app.config;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "online";
  public static final int VERSION_CODE = 127;
  public static final String VERSION_NAME = "6.4.4";
  // Fields from product flavor: online
  public static final String CHANNEL = "online";
}
