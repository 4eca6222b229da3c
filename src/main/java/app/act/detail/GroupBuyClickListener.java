/*
 * Handles the group-buy button. It records the click, then shows a dialog with the group-buy phone
 * number from AppConfig.contact. The dialog's confirm button dials that number through
 * GroupBuyConfirmClickListener, and its cancel button has no listener.
 */
package app.act.detail;

import android.view.Gravity;
import android.view.View;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.actdetail.ActDetailFragment;

import app.startup.AppConfig;
import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class GroupBuyClickListener implements View.OnClickListener {
    public final ActDetailFragment fragment;


    public GroupBuyClickListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        HashMap<String,String> map = new HashMap<>(1);
        map.put("activity_id",String.valueOf(fragment.act.id));
        AnalyticsTracker.trackEvent("actdetail.groupbuy.click",map);
        // Read at click time, so the dialog shows the number the configuration holds at that
        // moment, and the same captured value is the one that gets dialed.
        final String groupBuyPhone = AppConfig.contact.mGroupBuyPhone;
        CustomDialog dlg = new CustomDialog();
        dlg.setMessage(groupBuyPhone);
        dlg.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        dlg.setPositiveButton(fragment.getString(R.string.confirm),new GroupBuyConfirmClickListener(this,groupBuyPhone));
        dlg.setNegativeButton(fragment.getString(R.string.cancel), null);
        dlg.show(fragment.getFragmentManager());
    }
}
