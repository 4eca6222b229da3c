/*
 * Supplies device and subscriber identifiers from the telephony service, and falls back to a
 * random 16-byte id in Base64 when none is available.
 */
package app.security;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Random;

public final class DeviceIds {

    public static String generateRandomId() {
        // Layout: bytes 0-3 hold epoch seconds truncated to int, bytes 4-7 the low 32 bits of
        // nanoTime, and bytes 8-15 two Random ints, each big-endian via IntByteConverter.
        int unixTimestamp = (int) (System.currentTimeMillis() / 1000);
        int nanoTime = (int) System.nanoTime();
        int rand1 = new Random().nextInt();
        int rand2 = new Random().nextInt();

        byte[] id = new byte[16];
        byte[] utb = IntByteConverter.toBytes(unixTimestamp);
        byte[] ntb = IntByteConverter.toBytes(nanoTime);
        byte[] r1 = IntByteConverter.toBytes(rand1);
        byte[] r2 = IntByteConverter.toBytes(rand2);

        System.arraycopy(utb, 0, id, 0, utb.length);
        System.arraycopy(ntb, 0, id, 4, ntb.length);
        System.arraycopy(r1, 0, id, 8, r1.length);
        System.arraycopy(r2, 0, id, 12, r2.length);

        // 16 bytes encode to 24 Base64 characters, with no line breaks.
        return Base64.encodeToString(id, Base64.NO_WRAP);
    }

    public static String getSubscriberIdOrRandom(Context context) {
        String subscriberID = null;
        try {
            if (context != null) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyMgr != null) {
                    subscriberID = mTelephonyMgr.getSubscriberId();
                }
            }
        } catch (Exception e) {
        }

        // Any exception from the telephony call is swallowed above, so a missing permission or
        // service also ends here; the random id is new on every call and is not stored.
        if (TextUtils.isEmpty(subscriberID)) {
            subscriberID = generateRandomId();
        }

        return subscriberID;
    }

    public static String getDeviceIdOrRandom(Context context) {
        String deviceID = null;
        try {
            if (context != null) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyMgr != null) {
                    deviceID = mTelephonyMgr.getDeviceId();
                }
            }
        } catch (Exception e) {
        }

        // Same fallback as for the subscriber id: each call without a device id returns a
        // different value.
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = generateRandomId();
        }

        return deviceID;
    }
}
