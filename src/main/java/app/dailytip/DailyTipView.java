package app.dailytip;

import com.norbeza.zhoumo.data.DailyTip;

/**
 * Screen side of the daily tip dialog page.
 */
public interface DailyTipView {
    /** tip is null when none came with the search hint. */
    void showTip(DailyTip tip, String day, String month, String week);

    void dismiss();
}
