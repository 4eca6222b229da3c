/*
 * Checks connectivity through ConnectivityManager and shows a dialog when the network is down.
 * isWifiConnected looks only at the active network. isNetworkAvailable accepts either a connected
 * mobile or a connected Wi-Fi network and never throws. showNetworkUnavailableDialog reuses one
 * static dialog while it belongs to the calling activity and rebuilds it otherwise; the dialog
 * offers a shortcut to the Wi-Fi settings screen.
 */
package com.norbeza.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

public class NetworkUtil {
    /**
     * One dialog is cached for the whole process and built with the context passed in. Later
     * calls with the same activity show that same dialog; other contexts get a new one.
     */
    private static AlertDialog networkDialog;

    public static boolean isWifiConnected(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        // Having no active network at all also counts as not being on Wi-Fi.
        if (mWifi == null) {
            return false;
        }
        return mWifi.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 移动网络或WIFI任一已连接即视为可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        boolean isNetworkValid = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Prefers Wi-Fi when it is connected and falls back to mobile. Combined with the first
            // test below, the result is true when either network is connected.
            NetworkInfo netInfo = wifiNetInfo != null && wifiNetInfo.isConnected() ? wifiNetInfo : mobNetInfo;
            if ((mobNetInfo != null && mobNetInfo.isConnected()) || (netInfo != null && netInfo.isConnected())) {
                isNetworkValid = true;
            } else {
                isNetworkValid = false;
            }

        } catch (Exception e) {
            // Any failure here is reported as no network rather than thrown.
            isNetworkValid = false;
        }

        return isNetworkValid;
    }

    /**
     * 显示网络不可用的提示对话框
     */
    public static void showNetworkUnavailableDialog(final Context context) {
        if (context == null)
            return;
        // getOwnerActivity is compared by identity. A non-Activity context never becomes the
        // owner, so such callers get a fresh dialog on every call.
        if (networkDialog == null || networkDialog.getOwnerActivity() != context) {
            networkDialog = new AlertDialog.Builder(context)
                    .setTitle("网络连接中断")
                    .setMessage("没有网络就没办法下载文字图片了呢~")
                    .setCancelable(true)
                    .setNeutralButton("知道了",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("打开网络设置",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    // NEW_TASK lets startActivity work when the captured context
                                    // is not an Activity, such as an application context.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);

                                    dialog.dismiss();

                                }
                            }).create();
            // Recording the owner is what lets the next call from the same activity reuse this
            // dialog.
            if (context instanceof Activity) {
                networkDialog.setOwnerActivity((Activity) context);
            }

        }
        try {
            // Skipping show when the dialog is already visible keeps repeated calls from stacking
            // dialogs. A failure inside show, for example when the owning activity is finishing,
            // is only logged.
            if (!networkDialog.isShowing()) {
                networkDialog.show();
            }
        } catch (Exception e) {
            Log.e("NetworkUtils", "showNetworkUnavailableDialog", e);
        }
    }
}
