package ru.torlerel.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.torlerel.app.cupis";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cupisMain";
  public static final int VERSION_CODE = 352;
  public static final String VERSION_NAME = "1.2.2.C";
  public static final String CONFIG_PREFIX = "cupis";
  public static final String ACCOUNT_TYPE = "ru.torlerel.app.cupis";
  public static final Boolean CUPIS = true;
  public static final Boolean DEV = false;
  public static final String FLAVOR_server = "main";
  public static final String FLAVOR_type = "cupis";
  public static final String LIVECHAT_LICENSE = "0000000";
  public static final String API_PLATFORMA = "CUPISA2";
  public static final String VIDEO_API = "RU";

  public static final Boolean STAGING = false;
}
