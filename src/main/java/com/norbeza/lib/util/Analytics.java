/*
 * Each entry point ends in one AnalyticsTracker.trackEvent call. The trackEvent and onEvent
 * overloads only forward to the matching track. The three-argument track first turns its last
 * argument into the parameter map.
 */
package com.norbeza.lib.util;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.common.util.AnalyticsTracker;

/**
 * Screens' event calls, recorded through {@link AnalyticsTracker#trackEvent}. The last
 * argument is the event's parameters: a Map, an AnalyticsListener that supplies them, or a
 * listener that only wants to hear of the event.
 */
public class Analytics {

    public interface AnalyticsListener {
        HashMap<String, String> getExtras();
    }

    public interface OnCustomViewListener {
        void onCustomData(JSONObject customData);

        void onCustomView(View view);
    }

    public interface Callback {
        void onComplete();
    }

    /** Supplies the parameters by filling a map. */
    public abstract static class KeyValuesAdapter implements AnalyticsListener {
        public abstract void putValues(Map<String, String> map);

        @Override
        public HashMap<String, String> getExtras() {
            // A new map is built on each call, so parameters filled for one event never carry into
            // the next.
            HashMap<String, String> map = new HashMap<>();
            putValues(map);
            return map;
        }
    }

    public static void track(String eventId, Map<String, String> params) {
        AnalyticsTracker.trackEvent(eventId, params);
    }

    public static void trackEvent(String eventId, Map<String, String> params) {
        track(eventId, params);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        track(eventId, params);
    }

    /**
     * The cast checks only that extra is a Map, so a map with keys or values that are not String
     * passes through as it is.
     */
    @SuppressWarnings("unchecked")
    public static void track(Context context, String eventId, Object extra) {
        Map<String, String> params = null;
        // Anything that is neither a Map nor an AnalyticsListener, null included, tracks the event
        // with null parameters.
        if (extra instanceof Map) {
            params = (Map<String, String>) extra;
        } else if (extra instanceof AnalyticsListener) {
            params = ((AnalyticsListener) extra).getExtras();
        }
        AnalyticsTracker.trackEvent(eventId, params);
        // This is checked apart from the branches above, so an object that is both a listener and
        // a Callback first supplies the parameters and is then told. onComplete runs only after
        // trackEvent returns.
        if (extra instanceof Callback) {
            ((Callback) extra).onComplete();
        }
    }

    public static void trackEvent(Context context, String eventId, Object extra) {
        track(context, eventId, extra);
    }

    public static void onEvent(Context context, String eventId, Object extra) {
        track(context, eventId, extra);
    }
}
