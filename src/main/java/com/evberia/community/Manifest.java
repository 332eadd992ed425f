/*
 * Holds permission name strings as constants in a nested permission class, so other code can refer
 * to these permissions by name.
 */
package com.evberia.community;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.evberia.community.permission.C2D_MESSAGE";
    public static final String community = "getui.permission.GetuiService.com.chinaunicom.community";
    public static final String MESSAGE = "com.evberia.community.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.evberia.community.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.evberia.community.permission.PROCESS_PUSH_MSG";
  }
}
