package com.evmero.hband;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gn4.fitness";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 135;
  public static final String VERSION_NAME = "1.3.5";
  public static final boolean IS_DEBUG = false;
  public static final boolean IS_CUSTOMIZED_PROJECT = true;
  public static final boolean IS_SHOW_GOOGLE_MAP = true;
  public static final boolean IS_SHOW_AMAP = false;
  public static final boolean IS_ENABLE_PHONE_CALL_PERMISSION = true;
  public static final boolean IS_ENABLE_SMS_PERMISSION = false;
  public static final boolean IS_CONTROL_APP = true;
  public static final boolean IS_SHOW_SHARE = true;
  public static final boolean IS_SHOW_FEEDBACK = false;
  public static final boolean IS_USE_NO_ACCOUNT = false;
  public static final boolean IS_USE_THIRD_PICTURE_CROP = true;
  public static final boolean IS_TINT_THEME_COLOR_2_ICONS = true;
  public static final boolean IS_SHOW_CHANGE_THEME = true;
  public static final boolean IS_ENABLE_SMS_WITH_NOTIFICATION = true;
  public static final boolean IS_SHOW_WECHAT_SUPPORT = true;
}
