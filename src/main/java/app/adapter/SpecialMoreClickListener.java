/*
 * Handles the "more" tap on a special section: a special without a link ignores the tap,
 * otherwise, when clicks are allowed, it logs feature.special.more.click with the special's id and
 * mode "grid", then opens the link through InAppRouter in the host adapter's context.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.OPSpecial;

import java.util.HashMap;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;
import app.util.ViewHelper;

public class SpecialMoreClickListener implements View.OnClickListener {

    public final WeekAdapter host;
    public final OPSpecial special;

    public SpecialMoreClickListener(WeekAdapter host, OPSpecial special) {
        this.host = host;
        this.special = special;
    }

    @Override
    public void onClick(View view) {
        // The link is checked before isClickAllowed, so a tap on a special without a link never
        // reaches that check.
        if (TextUtils.isEmpty(special.getLink())) {
            return;
        }
        // Continues only when ViewHelper.isClickAllowed() returns true; otherwise the click is
        // dropped.
        if (!ViewHelper.isClickAllowed()) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>(2);
        map.put("id", "" + special.getId());
        map.put("mode", "grid");
        AnalyticsTracker.trackEvent("feature.special.more.click", map);
        InAppRouter.handleUri(host.context, Uri.parse(special.getLink()), null);
    }
}
