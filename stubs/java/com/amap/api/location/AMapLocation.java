// Stand-in for the AMap location SDK: only the members this app calls. A fix is a Location; a
// failed fix carries no coordinates and a non-zero error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
