/*
 * Handles a tap on a scrolling banner booth in WeekAdapter. When the booth's link is non-empty and
 * clicks are allowed, it logs the booth id, slot position and URL, then routes the link with the
 * booth title.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.util.ViewHelper;
import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.data.Booth;

import java.util.HashMap;

public class ScrollBannerClickListener implements View.OnClickListener {
    public final WeekAdapter owner;
    public final Booth booth;
    /**
     * The banner slot index, sent unchanged as the event's position.
     */
    public final int position;
    public ScrollBannerClickListener(WeekAdapter owner, Booth booth, int position) {
        this.owner = owner;
        this.booth = booth;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final String link = booth.getLink();
        // The link check comes first, so isClickAllowed is never called for a booth without a
        // link.
        if (!TextUtils.isEmpty(link) && ViewHelper.isClickAllowed()) {
            HashMap<String, String> params = new HashMap<>(3);
            params.put("xmrecommend_id", String.valueOf(booth.getId()));
            params.put("position", "" + position);
            params.put("url", link);
            AnalyticsTracker.trackEvent("homepage.xmrecommend.clicked", params);
            final Uri uri = Uri.parse(link);
            InAppRouter.handleUri(owner.context, uri, booth.getTitle());
        }
    }
}
