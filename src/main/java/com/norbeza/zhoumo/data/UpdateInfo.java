/*
 * Keeps the process-wide new-version details in one static instance; hasNewVersion and hasUpdate
 * both report whether version is non-empty.
 */
package com.norbeza.zhoumo.data;

import android.text.TextUtils;

import com.umeng.update.UpdateResponse;

/**
 * 新版本信息，进程内共享一份。
 */
public class UpdateInfo {
    private static UpdateInfo instance = new UpdateInfo();

    public String version;
    public String changelog;
    public int versionCode;
    public String downloadUrl;
    public boolean isLoading;
    public UpdateResponse response;

    public static UpdateInfo getInstance() {
        return instance;
    }

    public static boolean hasNewVersion() {
        return !instance.isEmpty();
    }

    public static boolean hasUpdate() {
        return hasNewVersion();
    }

    public static void clear() {
        // Swaps in a fresh instance instead of resetting fields, so an object fetched earlier
        // through getInstance keeps its old values.
        instance = new UpdateInfo();
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(version);
    }

    public String getVersion() {
        return version;
    }

    public String getVersionName() {
        return version;
    }

    public String getUpdateLog() {
        return changelog;
    }

    public String getSize() {
        // Returns an empty string when no response has been stored.
        return response == null ? "" : response.target_size;
    }

    public String getTargetSize() {
        return getSize();
    }

    public UpdateResponse getResponse() {
        return response;
    }

    public UpdateResponse getUpdateResponse() {
        return response;
    }
}
