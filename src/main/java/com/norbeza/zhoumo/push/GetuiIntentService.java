/*
 * Turns each push payload into an app-wide event and, when the message carries an action, a
 * notification the user can tap. onStartCommand reads the payload extra, parses it on the main
 * thread and hands the JSON to onMessage, then stops itself. onMessage picks the event name from
 * "type" and posts it. Only after that does it build the open intent, the pending intent and the
 * notification, all keyed by the message's id.
 */
package com.norbeza.zhoumo.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.NotificationActivity;

import org.json.JSONObject;

import app.event.BusEvent;
import app.event.EventBus;

/**
 * Receives the push messages that the Getui SDK hands on (the message's JSON in the extra
 * "payload"): each one tells the app of a new message, act or coupon through EventBus, and
 * becomes a notification whose tap opens NotificationActivity, which routes its action.
 */
public class GetuiIntentService extends Service {

    public static final String EXTRA_PAYLOAD = "payload";
    static final String CHANNEL_ID = "push";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String payload = intent == null ? null : intent.getStringExtra(EXTRA_PAYLOAD);
        if (!TextUtils.isEmpty(payload)) {
            // Malformed JSON is only logged; the service still stops below.
            try {
                onMessage(new JSONObject(payload));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // stopSelf with this start id stops the service only if no newer start request has
        // arrived.
        stopSelf(startId);
        // If the process dies, the system does not restart the service to redeliver this payload.
        return START_NOT_STICKY;
    }

    private void onMessage(JSONObject message) {
        // A missing type reads as an empty string and, like any unknown type, maps to the
        // new-message event.
        String type = message.optString("type");
        String name;
        if ("coupon".equals(type)) {
            name = "NOTIFICATION_NAME_NEW_COUPON";
        } else if ("event".equals(type)) {
            name = "NOTIFICATION_NAME_NEW_EVENT";
        } else {
            name = "NOTIFICATION_NAME_NEW_MESSAGE";
        }
        // The event is posted before the action check, so a message without an action still
        // reaches EventBus.
        EventBus.getInstance().post(new BusEvent(name));

        String action = message.optString("action");
        if (TextUtils.isEmpty(action)) return;
        String id = message.optString("id");
        Intent open = new Intent(this, NotificationActivity.class);
        open.putExtra("id", id);
        open.putExtra("uri", Uri.parse(action));
        open.putExtra("fromNotification", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code comes from the id's hash, and FLAG_UPDATE_CURRENT overwrites the extras
        // of an earlier pending intent with the same code, so a repeated id opens the latest
        // action.
        PendingIntent pending = PendingIntent.getActivity(this, id.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification must name a channel; creating an existing
            // channel again does not duplicate it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(message.optString("title"))
                .setContentText(message.optString("content"))
                .setContentIntent(pending)
                .setAutoCancel(true);
        // The same hash is the notification id, so a message with a repeated id replaces the
        // earlier notification instead of adding one.
        manager.notify(id.hashCode(), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
