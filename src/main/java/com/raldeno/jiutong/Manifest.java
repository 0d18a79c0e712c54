/*
 * Exposes one app-specific permission name as a string constant inside a nested permission class.
 */
package com.raldeno.jiutong;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.raldeno.jiutong.permission.JPUSH_MESSAGE";
  }
}
