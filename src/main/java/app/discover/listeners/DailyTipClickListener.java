/*
 * Logs the tapped daily tip's id. It then shows a new DailyTipContainerFragment through the
 * FeatureFragment's child fragment manager under the tag daily_tip.
 */
package app.discover.listeners;

import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.dailytip.DailyTipContainerFragment;
import com.norbeza.zhoumo.data.DailyTip;
import com.norbeza.zhoumo.ui.fragment.FeatureFragment;

import java.util.HashMap;

public class DailyTipClickListener implements View.OnClickListener {

    public final FeatureFragment fragment;
    public final DailyTip tip;

    public DailyTipClickListener(FeatureFragment fragment, DailyTip tip) {
        this.fragment = fragment;
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        HashMap<String,String> attributes = new HashMap<String, String>(1);
        String tipId = tip.id + "";
        attributes.put("id",tipId);
        AnalyticsTracker.trackEvent("featured.dailytip.click",attributes);
        // The tip is used only for the analytics id; the new page is created without arguments.
        DailyTipContainerFragment tipPage = new DailyTipContainerFragment();
        tipPage.show(fragment.getChildFragmentManager(),"daily_tip");
    }
}
