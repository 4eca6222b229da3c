/*
 * Grab bag of app-level helpers: package version, channel and metadata lookups, an MD5 hex digest,
 * phone dialing and alert dialogs, first-run detection across versioned preference files, follow
 * notifications, a wrapping id counter, and the network cache size. getVersionCode feeds
 * isFirstRun, and getCacheSize walks the cache directory through the recursive getFileSize. The
 * methods are independent statics with no shared state, apart from the id counter.
 */
package com.norbeza.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norbeza.lib.network.cache.NetworkFileCache;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.activity.GDMapActivity;

import java.io.File;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {

    /**
     * Returns "" rather than null when the version name is missing, empty or unreadable.
     */
    public static String getVersionName(Context context) {
        String ver = "";
        try {
            String pkName = context.getPackageName();
            ver = context.getPackageManager().getPackageInfo(pkName, 0).versionName;

            if (ver == null || ver.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            ver = "";
        }
        return ver;
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        int ver = 0;
        try {
            ver = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return ver;
    }

    /**
     * A null context falls back to the application instance. A missing metaData bundle throws
     * NullPointerException, which is caught, so the result is null.
     */
    public static String getChannel(Context context) {
        try {
            if (context == null) {
                context = ZhoumoApp.getInstance();
            }
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null context or name, for a missing metadata bundle, or for an absent
     * key.
     */
    public static String getMetaData(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info != null ? info.metaData : null;

            if (bundle != null) {
                return bundle.getString(name);
            }

        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return null;
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or "" if MD5 is unavailable.
     */
    public static String md5(String input) {
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        char[] buf = input.toCharArray();
        byte[] val = new byte[buf.length];
        // Each char is narrowed to its low 8 bits before hashing.
        for (int i = 0; i < buf.length; i++) {
            val[i] = (byte) buf[i];
        }

        val = messagedigest.digest(val);
        StringBuilder sb = new StringBuilder();
        for (byte aVal : val) {
            int b = 0xFF & aVal;
            // Pads single-digit bytes so each byte is exactly two hex characters; for example,
            // 0x0a becomes "0a" rather than "a".
            if (b < 0x10) sb.append('0');
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    /**
     * Compares packageName with the package of the top activity in the most recent running task;
     * with no task listed, the result is false.
     */
    public static boolean isPackageOnTop(Context context, String packageName) {
        System.out.println("**********************top packageName:" + packageName);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks.size() > 0) {
            System.out.println("*********************curr packageName:" +
                    runningTasks.get(0).topActivity.getPackageName());
            if (packageName.equals(runningTasks.get(0).topActivity.getPackageName())) {
                return true;
            }

        }
        return false;
    }

    public static void openMap(Context context, double lat, double lon, String title, String address) {
        Intent intent = new Intent(context, GDMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("title", title);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    /**
     * No numbers shows a toast, one number dials directly, and several open a picker list.
     */
    public static void showCallDialog(final Context context, final List<String> phones) {
        if (phones == null || phones.size() == 0) {
            Toast.makeText(context, "活动组织者太懒，没留号码~", Toast.LENGTH_SHORT).show();
        } else if (phones.size() == 1) {
            dialPhone(context, phones.get(0));
        } else {
            String[] items = new String[phones.size()];
            phones.toArray(items);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes into phones because items was copied from the same list in the
                    // same order.
                    String phone = phones.get(which);
                    dialPhone(context, phone);
                }
            });
            builder.show();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    public static void dialPhone(Context context, String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }

    /**
     * Skips activities that are finishing or destroyed, since a dialog cannot be shown on them.
     * isDestroyed() exists only from API 17. Pressing OK finishes the activity when close is true.
     */
    public static void showAlert(final Activity activity, String msg, final boolean close) {
        if (activity == null || activity.isFinishing())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        AlertDialog d = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (close) {
                            activity.finish();
                        }
                    }
                })
                .create();
        d.show();
    }

    /**
     * Returns false as soon as any of the preference files prefName0 up to prefName(versionCode-1)
     * holds prefKey set to false. A missing key counts as true, and a version code of 0 makes the
     * loop empty, so the result is true.
     */
    public static boolean isFirstRun(Context context, String prefName, String prefKey) {
        int version = getVersionCode(context);
        for (int i = 0; i < version; ++i) {
            SharedPreferences pref = context.getSharedPreferences(prefName + i,
                    Context.MODE_APPEND);
            boolean first = pref.getBoolean(prefKey, true);
            if (!first) {
                return false;
            }
        }

        return true;
    }

    public static void putSharedInt(Context context, String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_APPEND).edit().putInt(key, value).apply();
    }

    public static void notifyFollow(Act checkedAct) {
        NSNotification notification = new NSNotification();
        notification.name = "activity.follow";
        notification.code = 1;
        notification.object = checkedAct;
        NSNotificationCenter.getInstance().postNotification(notification);
    }

    public static void notifyCancelFollow(Act checkedAct) {
        NSNotification notification = new NSNotification();
        notification.name = "activity.cancelfollow";
        notification.code = 1;
        notification.object = checkedAct;
        NSNotificationCenter.getInstance().postNotification(notification);
    }

    /**
     * Holds the next id to hand out, within 1 to 16777215.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Lock-free: the compare-and-set retries if another thread changed the counter in between, so
     * each id is handed out once per cycle. It returns the value before the increment, and after
     * 16777215 is returned the counter wraps to 1.
     */
    public static int nextId() {
        int id;
        int next;

        do {
            id = idCounter.get();
            next = id + 1;
            if (next > 16777215) {
                next = 1;
            }

        } while (!idCounter.compareAndSet(id, next));

        return id;
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null ? true : collection.isEmpty();
    }

    public static long getCacheSize() {
        return getFileSize(NetworkFileCache.getInstance().getCacheDir());
    }

    /**
     * Sums file lengths recursively. A path that is not a file and cannot be listed, such as one
     * that does not exist, contributes 0.
     */
    private static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        } else {
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File fi : files) {
                    size += getFileSize(fi);
                }
            }
            return size;
        }
    }
}
