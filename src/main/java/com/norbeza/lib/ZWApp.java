/*
 * Application subclass that stores itself in a static field in onCreate, so library code can reach
 * it without a Context argument. It also installs MultiDex as the base context is attached.
 */
package com.norbeza.lib;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Application基类: the app object that the library code reaches as its Context.
 */
public class ZWApp extends Application {

    /**
     * Null until onCreate runs, so all three getters return null before then.
     */
    private static ZWApp instance;

    public static ZWApp getInstance() {
        return instance;
    }

    public static ZWApp getApp() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
