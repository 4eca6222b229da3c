// Stand-in for the UnionPay plugin's internal logger (its shipped, shortened class name): only the
// member the vendored plugin code calls.
package com.unionpay.mobile.android.utils;

import android.util.Log;

public final class j {
    private j() {
    }

    public static int c(String tag, String message) {
        return Log.d(tag, message);
    }
}
