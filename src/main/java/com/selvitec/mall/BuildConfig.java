package com.selvitec.mall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.selvitec.mall.yunlefan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selvitec";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.3";
  // Field from product flavor: selvitec
  public static final boolean LOG_DEBUG = false;
}
