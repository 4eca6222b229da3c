/*
 * Handles the notice's own close button: logs notice.selfclose with the notice link, saves the
 * notice id and hides the notice, without opening any link.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.norbeza.zhoumo.data.Notice;

import java.util.HashMap;

import app.util.ViewHelper;
import app.common.util.AnalyticsTracker;

public class NoticeCloseClickListener implements View.OnClickListener {
    public final Notice notice;
    public final WeekAdapter host;

    public NoticeCloseClickListener(WeekAdapter host, Notice notice) {
        this.host = host;
        this.notice = notice;
    }

    @Override
    public void onClick(View view) {
        // All of this runs only when isClickAllowed() returns true.
        if (ViewHelper.isClickAllowed()) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("url", this.notice.getLink());
            AnalyticsTracker.trackEvent("notice.selfclose", params);

            // Uses the same preferences file and key as NoticeCheckCloseClickListener, so either
            // way of closing records the notice id in the same place.
            SharedPreferences sp = host.context.getSharedPreferences(host.context.getPackageName(), Context.MODE_PRIVATE);
            sp.edit().putLong(Notice.Companion.getKEY_NOTICE_ID(), this.notice.getId()).apply();
            host.hideNotice(notice);
        }
    }
}
