package com.selvitec.mall;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Custom permission named by the application id, for JPush messages.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.selvitec.mall.yunlefan.permission.JPUSH_MESSAGE";
  }
}
