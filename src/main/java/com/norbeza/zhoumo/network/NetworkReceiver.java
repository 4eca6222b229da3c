package com.norbeza.zhoumo.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.event.BusEvent;
import app.event.EventBus;
import app.util.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {
    public final static String TAG = "NetworkReceiver";
    public final static String ACTION_NETWORK_RESUMED = "notification_network_resumed";
    public final static String ACTION_LOST_NETWORK = "notification_lost_network";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connectivity is checked again on each broadcast. The intent's extras are not read, so
        // the same event may be posted several times in a row.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
        BusEvent event = new BusEvent();
        event.name = networkAvailable ? ACTION_NETWORK_RESUMED : ACTION_LOST_NETWORK;
        EventBus.getInstance().post(event);
    }
}
