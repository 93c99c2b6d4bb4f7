/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.talnotra.bnu2015;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.talnotra.bnu2015.permission.JPUSH_MESSAGE";
  }
}
