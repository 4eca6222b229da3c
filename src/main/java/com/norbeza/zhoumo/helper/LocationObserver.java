/*
 * On a location notification, clears FilterHelper.loaded and runs loadFilters again, so the
 * filters are refetched after each location update. Distances and sorts go back to their defaults
 * until the responses arrive.
 */
package com.norbeza.zhoumo.helper;

import android.content.Context;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.Observer;
import com.norbeza.zhoumo.ZhoumoApp;

final class LocationObserver implements Observer {

	@Override
	public void onNotification(NSNotification notification) {
		if ("LOCATION_NOTIFICATION".equals(notification.name)) {
			Context context = ZhoumoApp.getInstance();
			if (context != null) {
				FilterHelper.loaded =false;
				FilterHelper.loadFilters(context);
			}
		}
		
	}

}
