/*
 * Turns each received broadcast into a BusEvent on the app's EventBus, named by whether
 * NetworkUtils reports a network available at that moment.
 */
package com.norbeza.zhoumo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.event.BusEvent;
import app.event.EventBus;
import app.util.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {

	public static final String ACTION_LOST_NETWORK = "notification_lost_network";
	public static final String ACTION_NETWORK_RESUMED = "notification_network_resumed";

	private static final String TAG = "NetworkReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean online = NetworkUtils.isNetworkAvailable(context);
		BusEvent event = new BusEvent();	
		// The name reflects the current state rather than the intent, which is not read; for
		// example, no network gives ACTION_LOST_NETWORK.
		event.name = online ? ACTION_NETWORK_RESUMED : ACTION_LOST_NETWORK;
		EventBus.getInstance().post(event);
	}
}
