/*
 * Handles the "more" tap on a daily-hot block: it logs the block id and opens DailyHotActivity
 * with the whole OPActs block as the "opacts" extra, using the context of the owning WeekAdapter.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;
import app.util.ViewHelper;

import com.norbeza.zhoumo.data.OPActs;
import com.norbeza.zhoumo.ui.activity.DailyHotActivity;

import java.util.HashMap;

public class DailyHotMoreClickListener
    implements android.view.View.OnClickListener
{
    public final WeekAdapter owner;
    public final OPActs acts;

    public DailyHotMoreClickListener(WeekAdapter owner, OPActs acts)
    {
        this.owner = owner;
        this.acts = acts;
    }

    @Override
    public void onClick(View view)
    {
        // Does nothing for an empty act list, or when isClickAllowed() returns false.
        if (!acts.getActs().isEmpty() && ViewHelper.isClickAllowed())
        {
            HashMap params = new HashMap<>(1);
            // The id becomes text by appending it to an empty string, so an id of 42 is sent as
            // "42".
            params.put("id", (new StringBuilder()).append("").append(acts.getId()).toString());
            AnalyticsTracker.trackEvent("featured.dailyhot.more.click", params);
            Intent intent = new Intent(owner.context, DailyHotActivity.class);
            intent.putExtra("opacts", acts);
            owner.context.startActivity(intent);
        }
    }
}
