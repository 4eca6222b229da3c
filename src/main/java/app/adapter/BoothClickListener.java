package app.adapter;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.data.Booth;
import com.norbeza.zhoumo.data.OPItems;

import java.util.HashMap;
import java.util.Map;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;
import app.util.ViewHelper;

public class BoothClickListener implements View.OnClickListener {
    public final WeekAdapter owner;
    public final OPItems.OPItem item;

    public BoothClickListener(WeekAdapter owner, OPItems.OPItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The click acts only when isClickAllowed returns true. item must be a Booth, and its link is
        // routed in-app with no title.
        if (ViewHelper.isClickAllowed()) {
            Map<String, String> pm = new HashMap<String, String>(1);
            pm.put("id", "" + ((Booth) item).getId());
            AnalyticsTracker.trackEvent("feature.list.flow.click", pm);

            InAppRouter.handleUri(owner.context, Uri.parse(((Booth) item).getLink()), null);
        }
    }
}
