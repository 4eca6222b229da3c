/*
 * Builds a device identifier and text descriptions of the device. getDeviceUuid stores its first
 * result under the "UUID" key in the default SharedPreferences and returns that stored value on
 * every later call. It builds the UUID from hashes of getAndroidId, and, when READ_PHONE_STATE is
 * granted, also from the IMEI or device ID and the SIM serial. getDeviceInfoJson joins Build
 * fields into a JSON-style string and adds telephony fields only with that permission. The other
 * helpers hash the Wi-Fi MAC address and check a UUID against a fixed list.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceIdUtils
{
    public static String getDeviceUuid(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String uuidStr = preferences.getString("UUID", null);
        // Because the stored value is returned first, a later change in permission, SIM or
        // ANDROID_ID does not change the result.
        if (uuidStr != null)
        {
            return uuidStr;
        }

        String deviceId;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if (!AppUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE))
        {
            // Prefixing "" turns a null ID into the text "null", so hashCode always has a string
            // to work on.
            deviceId = "" + getAndroidId(context);
            // Both halves of the UUID are the same 32-bit hash, sign-extended to long.
            UUID uuid = new UUID(deviceId.hashCode(), deviceId.hashCode());
            uuidStr = uuid.toString();
            preferences.edit().putString("UUID", uuidStr).apply();
            return uuidStr;
        }

        String tmDevice = "";
        String tmSerial;
        // getImei exists from Android O. Older versions use getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            tmDevice = "" + tm.getImei();
        }
        else
        {
            tmDevice = "" + tm.getDeviceId();
        }
        tmSerial = "" + tm.getSimSerialNumber();

        deviceId = "" + getAndroidId(context);
        // The high 64 bits come from the ANDROID_ID hash. The low 64 bits put the device-ID hash
        // in the upper 32 bits and OR in the sign-extended SIM-serial hash.
        UUID deviceUuid = new UUID((long)deviceId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        uuidStr = deviceUuid.toString();
        preferences.edit().putString("UUID", uuidStr).apply();
        return uuidStr;
    }

    @SuppressLint( "HardwareIds" )
    public static String getAndroidId(Context context)
    {
        try
        {
            String et = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // When ANDROID_ID is empty it falls back to the hardware serial. On O and later with
            // READ_PHONE_STATE this is Build.getSerial(). Otherwise it reads the static SERIAL
            // field by reflection.
            if (TextUtils.isEmpty(et))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && AppUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE))
                {
                    return Build.getSerial();
                }
                et = (String)Build.class.getField("SERIAL").get(null);
            }
            return et;
        }
        catch (Exception e)
        {
            // Any exception, such as a refused getSerial call or a failed reflection lookup, falls
            // back to the raw ANDROID_ID, which may itself be empty or null.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String getDeviceInfoJson(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE only the eight Build fields are written, and no telephony call
        // is made.
        if (!AppUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE))
        {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append(String.format("\"DEVICE\":\"%s\"", Build.DEVICE)).append(",");
            sb.append(String.format("\"BRAND\":\"%s\"", Build.BRAND)).append(",");
            sb.append(String.format("\"HARDWARE\":\"%s\"", Build.HARDWARE)).append(",");
            sb.append(String.format("\"PRODUCT\":\"%s\"", Build.PRODUCT)).append(",");
            sb.append(String.format("\"MANUFACTURER\":\"%s\"", Build.MANUFACTURER)).append(",");
            sb.append(String.format("\"MODEL\":\"%s\"", Build.MODEL)).append(",");
            sb.append(String.format("\"DISPLAY\":\"%s\"", Build.DISPLAY)).append(",");
            // Values are put in as they are, with no escaping, and the last field has no trailing
            // comma so the braces close a valid object.
            sb.append(String.format("\"VERSION\":\"%s\"", Build.VERSION.RELEASE));
            sb.append("}");

            return sb.toString();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(String.format("\"DEVICE\":\"%s\"", Build.DEVICE)).append(",");
        sb.append(String.format("\"BRAND\":\"%s\"", Build.BRAND)).append(",");
        sb.append(String.format("\"HARDWARE\":\"%s\"", Build.HARDWARE)).append(",");
        sb.append(String.format("\"PRODUCT\":\"%s\"", Build.PRODUCT)).append(",");
        sb.append(String.format("\"MANUFACTURER\":\"%s\"", Build.MANUFACTURER)).append(",");
        sb.append(String.format("\"MODEL\":\"%s\"", Build.MODEL)).append(",");
        sb.append(String.format("\"DISPLAY\":\"%s\"", Build.DISPLAY)).append(",");
        sb.append(String.format("\"VERSION\":\"%s\"", Build.VERSION.RELEASE)).append(",");
        // String.format writes a null value as the text null inside the quotes, which happens when
        // the telephony manager has no value to return.
        sb.append(String.format("\"DeviceId\":\"%s\"", telephonyManager.getDeviceId())).append(",");
        sb.append(String.format("\"SimSerialNumber\":\"%s\"", telephonyManager.getSimSerialNumber())).append(",");
        sb.append(String.format("\"IMSI\":\"%s\"", telephonyManager.getSubscriberId())).append(",");
        sb.append(String.format("\"MOBILE\":\"%s\"", telephonyManager.getLine1Number()));
        sb.append("}");

        return sb.toString();
    }

    /**
     * 获取Mac地址的MD5(若没有则返回 no_mac_address)
     */
    public static String getMacAddressOrDefault(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String address = wifiInfo != null ? wifiInfo.getMacAddress() : null;

        // A missing WifiManager, missing connection info or null address all give the fixed
        // "no_mac_address" marker instead of a hash.
        if (address == null)
            return "no_mac_address";

        address = Md5Utils.md5(address);

        return address;
    }

    public static boolean isBlacklistedUuid(@android.support.annotation.NonNull String uuid)
    {
        // The match is exact and case-sensitive against these fixed strings.
        List<String> blackUuids = Arrays.asList("00000000-712d-abc8-40fc-98bd0033c587", "00000000-2cc4-d997-6d8a-6e030033c587",
                "00000000-7a92-7a20-97c0-25bc0033c587", "00000000-5caa-3968-9b67-db950033c587",
                "ffffffff-d7aa-3def-2911-94bb0033c587");
        return blackUuids.contains(uuid);
    }
}
