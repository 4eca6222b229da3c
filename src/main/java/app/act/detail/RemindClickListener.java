/*
 * Logs a booking-remind click for the fragment's act and opens the remind dialog activity with
 * that act id under "id". Only the id travels with the intent, not the act itself.
 */
package app.act.detail;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.ui.activity.RemindDialogActivity;

import java.util.HashMap;

public class RemindClickListener implements View.OnClickListener {
    private final ActDetailFragment fragment;

    public RemindClickListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", String.valueOf(fragment.actId));
        AnalyticsTracker.trackEvent("act.bookremind.click", paramsMap);

        fragment.startActivity(new Intent(fragment.getActivity(), RemindDialogActivity.class).
                putExtra("id", fragment.actId));
    }
}
