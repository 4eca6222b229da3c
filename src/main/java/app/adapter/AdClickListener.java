package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.util.ViewHelper;
import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.data.LinkItem;

import java.util.HashMap;

/**
 * 广告点击事件
 */
public class AdClickListener implements View.OnClickListener{
    public final WeekAdapter owner;
    public final LinkItem item;
    public AdClickListener(WeekAdapter owner, LinkItem item) {
        this.owner = owner;
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        // Nothing happens, not even tracking, when the link is empty or ViewHelper.isClickAllowed()
        // returns false. The link is routed with an empty title.
        if (!TextUtils.isEmpty(item.getLink()) && ViewHelper.isClickAllowed()) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("ad_id", "" + item.getId());
            AnalyticsTracker.trackEvent("featured.ad.click", params);
            InAppRouter.handleUri(owner.context, Uri.parse(item.getLink()), "");
        }
    }
}
