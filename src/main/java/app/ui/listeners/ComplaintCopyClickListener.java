/*
 * Click listener that dials the complaints activity's service number through AppUtil.dial when its
 * view is tapped.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;

import app.util.AppUtil;

public class ComplaintCopyClickListener implements View.OnClickListener {

	public final OrderComplaintsActivity activity;

	public ComplaintCopyClickListener(OrderComplaintsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppUtil.dial(this.activity, OrderComplaintsActivity.getServiceNumber(activity));
	}
}
