/*
 * Feeds the daily tip page from SearchHintManager's cached hint and acts on the page's taps.
 * loadTip stores the hint's tip in the tip field, which onItemClick and share read later, so both
 * do nothing before a successful load.
 */
package app.dailytip;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norbeza.zhoumo.data.DailyTip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.util.ShareUtil;
import app.config.InAppRouter;
import app.local.SearchHintManager;

/**
 * The daily tip comes with the search hint (/other/searchhint, daily_tip). Until a hint is
 * available a fetch is started; its search_hint_changed event makes the page load again.
 */
public class DailyTipPresenter implements DailyTipActions {
    public final Context context;
    public final DailyTipView view;
    public DailyTip tip;

    public DailyTipPresenter(Context context, DailyTipView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadTip() {
        // With no hint yet nothing is shown; the page has to call loadTip again once the hint
        // arrives.
        if (!SearchHintManager.hintAvailable) {
            SearchHintManager.getInstance().refreshIfNeeded();
            return;
        }
        tip = SearchHintManager.getInstance().hintDailyTip;
        // One Date feeds all three formats so day, month and weekday agree: "dd" gives the
        // two-digit day, "yyyy.MM" year and month, "EEEE" the full weekday name in Chinese.
        Date today = new Date();
        view.showTip(tip, new SimpleDateFormat("dd", Locale.CHINA).format(today),
                new SimpleDateFormat("yyyy.MM", Locale.CHINA).format(today),
                new SimpleDateFormat("EEEE", Locale.CHINA).format(today));
    }

    @Override
    public void close() {
        view.dismiss();
    }

    @Override
    public void onItemClick(int viewId) {
        // A tip without a link ignores the tap and the dialog stays open.
        if (tip != null && !TextUtils.isEmpty(tip.link)) {
            InAppRouter.handleUri(context, Uri.parse(tip.link), tip.title);
            view.dismiss();
        }
    }

    @Override
    public void share() {
        if (tip != null) {
            ShareUtil.startShareDialog(context, tip.content, tip.sharePic, "d", tip.id, tip.title, tip.link);
        }
    }
}
