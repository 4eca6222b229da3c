/*
 * Reports the device's connectivity. It names the mobile radio technology, tells whether a mobile
 * or Wi-Fi link is connected, and tells whether the active network is Wi-Fi. It also shows a
 * dialog when there is no network. The dialog method keeps only a weak reference to the last
 * dialog it created, shared across calls. A repeated call can then dismiss a still-visible dialog
 * before showing a new one, while the reference itself never keeps that dialog alive.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.ref.WeakReference;

import com.norbeza.lib.ui.CustomDialog;

/**
 * 联网状态判断工具类
 */
public class NetworkUtils {

    /**
     * 未知
     */
    public static final String NETWORK_UNKNOWN = "unknown";
    /**
     * Labels returned by getNetworkTypeName, one per TelephonyManager radio type handled in its
     * switch.
     */
    public static final String NETWORK_GPRS = "GPRS";
    public static final String NETWORK_EDGE = "EDGE";
    public static final String NETWORK_CDMA = "CDMA";
    public static final String NETWORK_1xRTT = "1xRTT";
    public static final String NETWORK_IDEN = "iDen";
    public static final String NETWORK_UMTS = "UMTS";
    public static final String NETWORK_HSDPA = "HSDPA";
    public static final String NETWORK_HSUPA = "HSUPA";
    public static final String NETWORK_HSPA = "HSPA";
    public static final String NETWORK_HSPA_PLUS = "HSPA+";
    public static final String NETWORK_EVDO_REV_0 = "EVDO revision 0";
    public static final String NETWORK_EVDO_REV_A = "EVDO revision A";
    public static final String NETWORK_EVDO_REV_B = "EVDO revision B";
    public static final String NETWORK_LTE = "LTE";
    public static final String NETWORK_EHRPD = "eHRPD";
    /**
     * Holds the most recent dialog from showNetworkUnavailableDialog; get() returns null once that
     * dialog has been collected.
     */
    private static WeakReference<CustomDialog> dialogRef;

    /**
     * 获取联网方式名称
     */
    public static String getNetworkTypeName(Context context) {
        // A null context yields "", as does any radio code the switch below does not list.
        if (null == context) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only NETWORK_TYPE_UNKNOWN maps to "unknown"; codes missing from the switch leave
        // typeName as "", so callers can see "" for a real connection type.
        int networkType = telephonyManager.getNetworkType();
        String typeName = "";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName = NETWORK_GPRS;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeName = NETWORK_EDGE;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeName = NETWORK_UMTS;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeName = NETWORK_HSDPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                typeName = NETWORK_HSUPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                typeName = NETWORK_HSPA;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeName = NETWORK_CDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeName = NETWORK_EVDO_REV_0;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeName = NETWORK_EVDO_REV_A;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeName = NETWORK_1xRTT;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeName = NETWORK_IDEN;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                typeName = NETWORK_UNKNOWN;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeName = NETWORK_EVDO_REV_B;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName = NETWORK_LTE;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName = NETWORK_EHRPD;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeName = NETWORK_HSPA_PLUS;
                break;
        }
        return typeName;

    }

    /**
     * 判断手机是否处于联网状态
     */
    public static boolean isNetworkAvailable(Context mContext) {
        if (mContext == null) {
            return false;
        }

        // Any exception raised while querying the connectivity service is treated as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileWork = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiWork = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean available = false;
            // Mobile is checked first, but either link being connected gives true. Other
            // transports are not queried, so a device online only through them returns false.
            if (mobileWork != null && mobileWork.isConnected()) {
                available = true;
            } else if (wifiWork != null && wifiWork.isConnected()) {
                available = true;
            }
            return available;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断当前活动网络是否为wifi
     */
    public static boolean isWifiConnected(Context ctx) {
        // Unlike isNetworkAvailable there is no null check or catch here, so ctx must be non-null.
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // Only the active network is checked; with no active network, info is null and the result
        // is false.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static void showNetworkUnavailableDialog(final Context context) {
        // Other context types do nothing, because showing the dialog needs the support
        // FragmentManager of a FragmentActivity.
        if (context != null && context instanceof FragmentActivity) {
            CustomDialog current = dialogRef != null ? dialogRef.get() : null;
            // A still-visible dialog from an earlier call is dismissed first, so repeated calls do
            // not stack dialogs.
            if (current != null && current.isVisible()) {
                current.dismissAllowingStateLoss();
            }
            CustomDialog dialog = new CustomDialog();
            // The reference is replaced before show, so if show throws, the next call finds this
            // unshown dialog, sees it is not visible and skips dismissing it.
            dialogRef = new WeakReference<CustomDialog>(dialog);
            dialog.setMessage("没有网络就没办法下载文字图片了呢");
            dialog.setNegativeButton("知道了", null);
            // The positive button gets a listener built with the same context.
            dialog.setPositiveButton("打开网络设置", new OpenSettingsListener(context));
            try {
                // A failure to show is only logged; the caller gets no signal that no dialog
                // appeared.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager());
            } catch (Exception exception) {
                Log.e("NetworkUtils", "showNetworkUnavailableDialog", exception);
            }
        }
    }
}
