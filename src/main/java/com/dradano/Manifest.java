/*
 * Holds two custom permission names as compile-time string constants.
 */
package com.dradano;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dradano.permission.JPUSH_MESSAGE";

    public static final String dradano="getui.permission.GetuiService.com.dradano";
  }
}
