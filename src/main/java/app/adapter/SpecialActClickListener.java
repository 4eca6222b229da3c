/*
 * On an allowed click, logs a grid-mode special click with the special's and act's ids. It then
 * opens the act detail screen for that act, using the host adapter's context to start it.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;
import app.util.ViewHelper;

import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OPSpecial;

import java.util.HashMap;

public class SpecialActClickListener implements View.OnClickListener {

    public final WeekAdapter host;
    public final OPSpecial special;
    public final Act act;

    public SpecialActClickListener(WeekAdapter host, OPSpecial special, Act act) {
        this.host = host;
        this.special = special;
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        if (ViewHelper.isClickAllowed()) {
            HashMap<String, String> attrs = new HashMap<>(4);
            attrs.put("special_id", String.valueOf(special.getId()));
            attrs.put("id", String.valueOf(act.id));
            // Position is always sent as 0 and mode as grid.
            attrs.put("position", "0");
            attrs.put("mode", "grid");
            AnalyticsTracker.trackEvent("feature.special.click", attrs);


            Intent intent = new Intent(host.context, ActDetailActivity.class);
            // The whole act is passed under the "act" key.
            intent.putExtra("act", act);
            host.context.startActivity(intent);

        }
    }
}
