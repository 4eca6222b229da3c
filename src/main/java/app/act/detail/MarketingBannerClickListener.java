/*
 * Records the marketing entry's id and opens its link through the app router with no title. It
 * behaves like MarketingClickListener and uses the same event name, so analytics cannot tell the
 * two clicks apart.
 */
package app.act.detail;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Marketing;

import java.util.HashMap;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

public class MarketingBannerClickListener implements View.OnClickListener {
    public final ActDetailFragment fragment;
    public final Marketing marketing;

    public MarketingBannerClickListener(ActDetailFragment fragment, Marketing marketing) {
        this.fragment = fragment;
        this.marketing = marketing;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("id", marketing.getId() + "");
        AnalyticsTracker.trackEvent("actdetail.marketing.click", map);
        Uri uri = Uri.parse(marketing.getLink());
        InAppRouter.handleUri(fragment.getActivity(), uri, null);
    }
}
