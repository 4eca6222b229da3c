/*
 * Records the marketing id under "actdetail.marketing.click" and hands the marketing link to the
 * app router with no title; the banner listener does the same under one shared event name.
 */
package app.act.detail;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Marketing;

import java.util.HashMap;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

public class MarketingClickListener implements View.OnClickListener {
    public final ActDetailFragment fragment;
    public final Marketing marketing;

    public MarketingClickListener(ActDetailFragment fragment, Marketing marketing) {
        this.fragment = fragment;
        this.marketing = marketing;
    }

    @Override
    public void onClick(View v) {
        HashMap<String,String> map = new HashMap<>(1);
        map.put("id",marketing.getId()+"");
        AnalyticsTracker.trackEvent("actdetail.marketing.click", map);
        // The link is parsed as it stands; unlike genre links, no source parameters are added.
        Uri uri = Uri.parse(marketing.getLink());

        InAppRouter.handleUri(fragment.getActivity(), uri, null);
    }
}
