package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;
import app.util.ViewHelper;

import com.norbeza.zhoumo.data.OPSpecial;

import java.util.HashMap;

public class SpecialSlideMoreClickListener implements View.OnClickListener {

    public final WeekAdapter host;
    public final OPSpecial special;

    public SpecialSlideMoreClickListener(WeekAdapter host, OPSpecial special) {
        this.host = host;
        this.special = special;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the special has no link or when isClickAllowed returns false. Otherwise
        // it logs the slide-mode event and routes the link.
        if (!TextUtils.isEmpty(special.getLink()) && ViewHelper.isClickAllowed()) {
            HashMap<String, String> attrs = new HashMap<>(2);
            attrs.put("id", special.getId() + "");
            attrs.put("mode", "slide");
            AnalyticsTracker.trackEvent("feature.special.more.click", attrs);
            InAppRouter.handleUri(host.context, Uri.parse(special.getLink()), null);
        }
    }
}
