/*
 * Opens the POI detail screen on click, passing the POI id as the "id" extra. An id of zero or
 * below makes the click do nothing.
 */
package com.norbeza.zhoumo.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.POIDetailActivity;

public class POIClickListener implements View.OnClickListener {

	Context context;
	long poiId;
	public POIClickListener(long poiId, Context context) {
		this.poiId = poiId;
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		if (poiId > 0) {
			Intent intent = new Intent(context, POIDetailActivity.class);
			intent.putExtra("id", poiId);
			context.startActivity(intent);
		}
	}

}
