/*
 * Holds the app's custom permission names as string constants for code to reference.
 */
package com.torrono.cyapp;

public final class Manifest {
  /**
   * Each value is the app package name followed by a permission suffix.
   */
  public static final class permission {
    public static final String XGPUSH_RECEIVE = "com.torrono.cyapp.permission.XGPUSH_RECEIVE";

    public static final String PUSH_WRITE_PROVIDER = "com.torrono.cyapp.permission.PUSH_WRITE_PROVIDER";

    public static final String PUSH_PROVIDER = "com.torrono.cyapp.permission.PUSH_PROVIDER";

    public static final String MIPUSH_RECEIVE = "com.torrono.cyapp.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.torrono.cyapp.permission.PROCESS_PUSH_MSG";
  }
}
