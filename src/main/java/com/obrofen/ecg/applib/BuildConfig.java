package com.obrofen.ecg.applib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final boolean PRODUCTION_ENV = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obrofen.ecg.applib";
  public static final String BUILD_TYPE = "debug";
}
