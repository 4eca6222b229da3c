// Stand-in for the AMap location SDK: only the members this app calls. There is no positioning
// device here: the location comes from the system property "amap.location" ("lat,lon"). When it is
// unset or unreadable, the listener gets a fix with no coordinates and error code 12 (no location
// source). Each request delivers one fix on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    public static final String SETTING = "amap.location";
    static final int ERROR_NO_SOURCE = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> pending = new HashMap<>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        final String p = provider;
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                pending.remove(listener);
                listener.onLocationChanged(readFix(p));
            }
        };
        pending.put(listener, delivery);
        handler.post(delivery);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable delivery = pending.remove(listener);
        if (delivery != null) {
            handler.removeCallbacks(delivery);
        }
    }

    public void destroy() {
        for (Runnable delivery : pending.values()) {
            handler.removeCallbacks(delivery);
        }
        pending.clear();
    }

    static AMapLocation readFix(String provider) {
        String value = System.getProperty(SETTING);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    double lat = Double.parseDouble(parts[0].trim());
                    double lon = Double.parseDouble(parts[1].trim());
                    AMapLocation fix = new AMapLocation(provider, 0);
                    fix.setLatitude(lat);
                    fix.setLongitude(lon);
                    fix.setTime(System.currentTimeMillis());
                    return fix;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new AMapLocation(provider, ERROR_NO_SOURCE);
    }
}
