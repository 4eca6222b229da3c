/*
 * Confirms the group-buy call: records a confirm event with the activity id, then dials the phone
 * number captured when the dialog was built.
 */
package app.act.detail;

import android.view.View;

import app.util.AppUtil;
import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class GroupBuyConfirmClickListener implements View.OnClickListener {
    public final GroupBuyClickListener owner;
    public final String phone;

    public GroupBuyConfirmClickListener(GroupBuyClickListener groupBuyClickListener, String groupBuyPhone) {
        this.owner = groupBuyClickListener;
        this.phone = groupBuyPhone;
    }

    @Override
    public void onClick(View view) {
        HashMap<String,String> map = new HashMap<>(1);
        map.put("activity_id",String.valueOf(owner.fragment.act.id));
        AnalyticsTracker.trackEvent("actdetail.groupbuy.click.confirm",map);
        // Dials the stored number rather than rereading AppConfig, so it matches the number the
        // dialog displayed.
        AppUtil.dial(owner.fragment.getActivity(), phone);
    }
}
