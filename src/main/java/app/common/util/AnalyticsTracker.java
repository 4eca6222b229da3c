/*
 * Records analytics for custom events and page views. trackEvent reports to both analytics SDKs,
 * submits a copy to the server and stores an Event row locally, while trackPage only stores the
 * row. Both raise the shared eventCount, and startSyncServiceIfNeeded queues EventSyncService once
 * enough records have built up.
 */
package app.common.util;

import android.content.Intent;
import android.text.TextUtils;

import app.local.LocationHelper;
import app.order.api.MiscApi;
import app.user.UserSession;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.norbeza.lib.db.SQLiteWrapper;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.Event;
import com.norbeza.zhoumo.data.manager.EventManager;
import com.norbeza.zhoumo.service.EventSyncService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

    /**
     * Counts records stored since the last sync request and is reset by startSyncServiceIfNeeded.
     */
    public static int eventCount = 0;

    /**
     * Exceptions are swallowed, so a failure midway leaves earlier steps such as the SDK calls
     * done while the local write and the counter increment are skipped.
     */
    public static void trackEvent(String eventId, Map<String, String> params) {
        ZhoumoApp app = ZhoumoApp.getInstance();
        if (app == null) {
            return;
        }

        try {
            if (TextUtils.isEmpty(eventId)) return;

            // One timestamp serves as the visit time, the leave time and both server times.
            long eventTime = System.currentTimeMillis();
            Event event = new Event();
            event.type = "event";
            // Logged-out users are stored with user id 0.
            event.userId = UserSession.getInstance().isLoggedIn()
                    ? UserSession.getInstance().currentUser.getId() : 0L;
            event.id = EventManager.generateNewId();
            event.name = eventId;
            event.leaveTime = eventTime;
            event.visitTime = eventTime;
            event.status = 17;

            // A null or empty map sends the SDK calls without parameters and leaves event.params
            // unset.
            if (params != null && !params.isEmpty()) {
                MobclickAgent.onEvent(app, eventId, params);
                TCAgent.onEvent(app, eventId, null, params);
                event.params = new JSONObject(params);
            } else {
                MobclickAgent.onEvent(app, eventId);
                TCAgent.onEvent(app, eventId);
            }

            // This is a separate JSONObject from event.params, so city_id reaches only the server
            // submission and not the stored row.
            JSONObject feedbackParams = new JSONObject();
            if (params != null && !params.isEmpty()) {
                feedbackParams = new JSONObject(params);
            }
            attachCityId(feedbackParams);
            new MiscApi().submitFeedback(eventTime, eventTime, eventId, "event", feedbackParams);

            SQLiteWrapper localDB = SQLiteWrapper.getInstance(ZhoumoApp.getInstance().getDataStore().database);
            EventManager.recordEvent(localDB, event);

            eventCount++;
            startSyncServiceIfNeeded();
        } catch (Exception e) {
        }
    }

    public static void trackPage(String pageTitle, long from, long to, JSONObject params) {
        try {
            if (TextUtils.isEmpty(pageTitle)) return;

            Event event = new Event();
            event.type = "page";
            event.userId = UserSession.getInstance().isLoggedIn()
                    ? UserSession.getInstance().currentUser.getId() : 0L;
            event.id = EventManager.generateNewId();
            event.name = pageTitle;
            event.visitTime = from;
            event.leaveTime = to;
            event.status = 17;

            if (params == null) {
                params = new JSONObject();
            }
            // When the caller passes a JSONObject, it is modified in place and then stored.
            attachCityId(params);

            if (params != null) {
                event.params = params;
            }

            SQLiteWrapper localDB = SQLiteWrapper.getInstance(ZhoumoApp.getInstance().getDataStore().database);
            EventManager.recordEvent(localDB, event);

            eventCount++;
            startSyncServiceIfNeeded();
        } catch (Exception e) {
        }
    }

    public static void startSyncServiceIfNeeded() {
        // When eventCount reaches 11 the check passes, the sync is queued and the counter returns
        // to 0, so a sync follows every eleventh record.
        if (eventCount > 10) {
            ZhoumoApp app = ZhoumoApp.getInstance();
            Intent service = new Intent(app, EventSyncService.class);
            service.setAction("on_running");
            EventSyncService.enqueueSync(app, service);
            eventCount = 0;
        }
    }

    /**
     * Uses the default city when no current city is set, and an id of 0 adds no key.
     */
    public static void attachCityId(JSONObject params) {
        if (null == params) return;
        long cityId = 0;
        if (null != LocationHelper.getInstance().getCurrentCity()) {
            cityId = LocationHelper.getInstance().getCurrentCity().getId();
        } else {
            cityId = LocationHelper.getDefaultCity().getId();
        }
        try {
            if (0 != cityId) {
                params.put("city_id", cityId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
