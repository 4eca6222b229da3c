/*
 * Confirms a call to the shop: logs an analytics event carrying the act id, sets the fragment's
 * resumed flag, and then dials the phone number given at construction from the fragment's
 * activity.
 */
package app.act.detail;

import android.view.View;

import app.util.AppUtil;
import app.common.util.AnalyticsTracker;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;

import java.util.HashMap;

public class ContactShopConfirmClickListener implements View.OnClickListener {

    private final ActDetailFragment fragment;
    private final String phone;

    public ContactShopConfirmClickListener(ActDetailFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        // Capacity 1 matches the single key added.
        HashMap<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("activity_id", String.valueOf(fragment.act.id));
        AnalyticsTracker.trackEvent("activity.contactshop.click.confirm", paramsMap);
        fragment.resumed = true;
        AppUtil.dial(fragment.getActivity(), phone);
    }
}
