/*
 * Exposes the JPush message permission name that this application package declares.
 */
package com.obvifen.bzxm.ys;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.obvifen.bzxm.ys.permission.JPUSH_MESSAGE";
  }
}
