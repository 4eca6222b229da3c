// Stand-in for the AVOS (LeanCloud) analytics SDK: only the members this app calls. Nothing is sent;
// events are written to the log.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class AVAnalytics {
    private AVAnalytics() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("AVAnalytics", "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d("AVAnalytics", "event " + eventId + " " + attributes);
    }
}
