/*
 * Handles the notice action that both dismisses the notice and opens its link. It logs
 * notice.checkclose, saves the notice id, hides the notice in WeekAdapter, then lets
 * LinkClickListener open the link given at construction.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.norbeza.zhoumo.data.Notice;

import java.util.HashMap;

import app.util.ViewHelper;
import app.common.util.AnalyticsTracker;
import app.detail.listeners.LinkClickListener;

public class NoticeCheckCloseClickListener extends LinkClickListener {
    public final Notice notice;
    public final WeekAdapter host;

    public NoticeCheckCloseClickListener(WeekAdapter host, Context context, String link, Notice notice) {
        super(context, link);
        this.host = host;
        this.notice = notice;
    }

    @Override
    public void onClick(@org.jetbrains.annotations.Nullable View view) {
        // All of this runs only when isClickAllowed() returns true.
        if (ViewHelper.isClickAllowed()) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("url", this.notice.getLink());
            AnalyticsTracker.trackEvent("notice.checkclose", params);

            // The id is stored in the preferences file named after the package, under the key from
            // Notice's companion; apply writes it in the background.
            SharedPreferences sp = host.context.getSharedPreferences(host.context.getPackageName(), Context.MODE_PRIVATE);
            sp.edit().putLong(Notice.Companion.getKEY_NOTICE_ID(), this.notice.getId()).apply();
            host.hideNotice(notice);

            super.onClick(view);
        }
    }
}
