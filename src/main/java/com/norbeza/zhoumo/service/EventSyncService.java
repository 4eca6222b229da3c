package com.norbeza.zhoumo.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.norbeza.lib.db.SQLiteWrapper;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.Event;
import com.norbeza.zhoumo.data.manager.EventManager;

import java.util.List;

import app.net.ApiResponse;
import app.order.api.MiscApi;

/**
 * Uploads the recorded events that are not synced yet in one /system/record2 batch and marks them
 * synced (status 49) when the server accepts them. The intent's action only tells why a sync was
 * asked for (on_launch, on_running, on_user_change).
 */
public class EventSyncService extends JobIntentService {

    public static final int JOB_ID = 1049;
    public static final int STATUS_SYNCED = 49;

    public static void enqueueSync(Context context, Intent work) {
        enqueueWork(context, EventSyncService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        ZhoumoApp app = ZhoumoApp.getInstance();
        if (app == null) return;
        List<Event> events = EventManager.getAllUnsyncEvents(SQLiteWrapper.getInstance(app.getDataStore().database));
        ApiResponse response = new MiscApi().parseEvents(events);
        if (response != null && !response.hasError()) {
            EventManager.updateEventsStatus(SQLiteWrapper.getInstance(app.getDataStore().database), events, STATUS_SYNCED);
        }
    }
}
