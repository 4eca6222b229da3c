/*
 * Base for a Tinker application delegate that installs MultiDex, records the first created
 * delegate as a process-wide instance, and caches the app's manifest metadata Bundle during
 * onCreate. getMetaValue and getChannel read that cached Bundle, so they only see metadata after
 * onCreate has run.
 */
package com.norbeza.lib;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.norbeza.lib.util.Util;

/**
 * Application基类
 */
public abstract class ZWAppLike extends DefaultApplicationLike {
    /**
     * Set by the first onCreate only; getInstance returns null before that.
     */
    private static ZWAppLike instance;
    /**
     * Metadata
     */
    private Bundle mMetaData;
    /**
     * Manifest metadata keys that subclasses can look up through getMetaValue.
     */
    protected static final String META_DBNAME = "DB_NAME";
    protected static final String META_DBVERSION = "DB_VERSION";

    public ZWAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                     long applicationStartElapsedTime, long applicationStartMillisTime,
                     Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static ZWAppLike getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        Log.v("sample_app", "onCreate");
        // MultiDex is installed before super.onCreate so classes in secondary dex files can be
        // loaded during the rest of startup.
        MultiDex.install(getApplication());
        super.onCreate();
        if(instance == null) instance = this;
        try {
            ApplicationInfo ai = getApplication().getPackageManager().getApplicationInfo(
                    getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null)
                mMetaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * @return App渠道号
     */
    public String getChannel() {
        // The value from Util.getChannel wins; the manifest channel metadata is only a fallback
        // when it is empty, and an absent entry yields an empty string.
        String channel = Util.getChannel(getApplication());
        Object metaChannel = getMetaValue("channel");
        return TextUtils.isEmpty(channel) ? (metaChannel == null ? "" : metaChannel.toString()) : channel;
    }

    public Object getMetaValue(String key) {
        // Returns an empty string when no metadata was loaded, but Bundle.get gives null for a
        // missing key.
        return mMetaData == null ? "" : mMetaData.get(key);
    }
}
