/*
 * Mutable holder for an installed app's name, version, icon and package name, filled through the
 * setters. Nothing is validated, and every field starts null.
 */
package com.norbeza.zhoumo.data;

import android.graphics.drawable.Drawable;

/**
 * 已安装应用的信息
 */
public class AppInfo {
    public String appName;
    public String version;
    public Drawable icon;
    public String packageName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
