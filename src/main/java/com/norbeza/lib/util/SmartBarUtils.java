package com.norbeza.lib.util;

import android.os.Build;

/**
 * Meizu's SmartBar: the bar at the bottom of Flyme phones that holds the action bar's menu items.
 */
public class SmartBarUtils {

    /**
     * True on a Flyme phone whose Build reports a SmartBar (Build.hasSmartBar() exists there only).
     */
    public static boolean hasSmartBar() {
        try {
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
