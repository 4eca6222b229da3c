/*
 * Holds one app-wide compile-time switch, ENABLED, fixed to true.
 */
package com.norbeza.zhoumo;

public class AppConfig
{
    public static final boolean ENABLED = true;
}
