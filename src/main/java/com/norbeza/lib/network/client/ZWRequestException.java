/*
 * Holds shared error strings and codes, and shows a forced-upgrade dialog. The dialog is kept in a
 * static field, created on first use and reused after that. A call made while the dialog is
 * visible returns at once. Each button reports the user's choice by posting a notification named
 * forceUpgradeCancel or forceUpgradeConfirm through the shared notification center, so listeners
 * elsewhere decide what happens next. The confirm button starts the Umeng forced update before
 * posting.
 */
package com.norbeza.lib.network.client;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.umeng.update.UmengUpdateAgent;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.ui.CustomDialog;

public class ZWRequestException extends Exception {
    public static final String notLoggedInMessage = "未登录或登录过期，请重新登录";
    public static final String unknownErrorCode = "-1";
    public static final String loginExpiredCode = "601";
    public static final String versionUpgrade = "VERSION_UPGRADE";
    public static final String forceUpgradeConfirm = "force_upgrade_confirm";
    public static final String forceUpgradeCancel = "force_upgrade_cancel";

    /**
     * Shared by every call, so at most one upgrade dialog is ever built.
     */
    static CustomDialog upgradeDialog;

    public static void showForceUpgradeDialog(final Context context) {
        // Only a FragmentActivity is accepted because showing needs its support fragment manager;
        // null also fails the instanceof test.
        if(context == null || !(context instanceof FragmentActivity)) {
            return;
        }

        if (upgradeDialog == null) {
            upgradeDialog = new CustomDialog();
        } else if (upgradeDialog.isVisible()) {
            return;
        }

        upgradeDialog.setMessage("你的App版本太低啦，需要升级后才能继续使用~");
        upgradeDialog.setCancelable(false);
        upgradeDialog.setNegativeButton("暂不升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSNotification notification = new NSNotification();
                notification.name = forceUpgradeCancel;
                NSNotificationCenter.getInstance().postNotification(notification);
            }
        });
        upgradeDialog.setPositiveButton("立即升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUpdateAgent.forceUpdate(context);
                NSNotification notification = new NSNotification();
                notification.name = forceUpgradeConfirm;
                NSNotificationCenter.getInstance().postNotification(notification);
            }
        });

        upgradeDialog.show(((FragmentActivity)context).getSupportFragmentManager());
    }
}
