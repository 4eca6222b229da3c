/*
 * Gathers device identifiers from the Wi-Fi, telephony and settings services. getMacAddress
 * returns a hashed MAC address. getDeviceDetails assembles build and telephony fields into a
 * JSON-shaped string, and getDeviceUuid derives a repeatable UUID string from the Android id,
 * device id and SIM serial. The telephony calls need the phone-state permission on platforms that
 * enforce it.
 */
package com.norbeza.lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfo {

    public static String getMacAddress(Context context) {
        String macAddress = null;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (wifiManager == null) ? null : wifiManager
                .getConnectionInfo();

        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        // Returns the fixed text no_mac_address when Wi-Fi or its connection info is unavailable.
        // Otherwise the raw address goes through Util.md5 and is never returned as it is.
        macAddress = (macAddress == null) ? "no_mac_address" : Util
                .md5(macAddress);
        return macAddress;
    }

    public static String getDeviceDetails(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // %s places each value between quotes with no escaping, and a null telephony value is
        // written as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(String.format("\"DEVICE\":\"%s\"", android.os.Build.DEVICE)).append(",");
        sb.append(String.format("\"BRAND\":\"%s\"", android.os.Build.BRAND)).append(",");
        sb.append(String.format("\"HARDWARE\":\"%s\"", android.os.Build.HARDWARE)).append(",");
        sb.append(String.format("\"PRODUCT\":\"%s\"", android.os.Build.PRODUCT)).append(",");
        sb.append(String.format("\"MANUFACTURER\":\"%s\"", android.os.Build.MANUFACTURER)).append(",");
        sb.append(String.format("\"MODEL\":\"%s\"", android.os.Build.MODEL)).append(",");
        sb.append(String.format("\"DISPLAY\":\"%s\"", android.os.Build.DISPLAY)).append(",");
        sb.append(String.format("\"VERSION\":\"%s\"", android.os.Build.VERSION.RELEASE)).append(",");
        sb.append(String.format("\"DeviceId\":\"%s\"", mTelephonyManager.getDeviceId())).append(",");
        sb.append(String.format("\"SimSerialNumber\":\"%s\"", mTelephonyManager.getSimSerialNumber())).append(",");
        sb.append(String.format("\"IMSI\":\"%s\"", mTelephonyManager.getSubscriberId())).append(",");
        sb.append(String.format("\"MOBILE\":\"%s\"", mTelephonyManager.getLine1Number()));
        sb.append("}");
        return sb.toString();
    }

    public static String getDeviceUuid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Concatenating with an empty string turns a null result into "null". hashCode below
        // therefore never sees null, and a missing id still gives a repeatable value.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The result is deterministic: the same three inputs always give the same UUID. The
        // Android id hash supplies the most significant 64 bits. The least significant bits OR the
        // device id hash, shifted up 32, with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

}
