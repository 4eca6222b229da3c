package app.dailytip;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norbeza.zhoumo.dailytip.DailyTipFragment;

/**
 * The side menu closed: the fades stop and its texts are hidden again for the next opening.
 */
public class DailyTipMenuCloseListener implements SlidingMenu.OnClosedListener {
    public final DailyTipFragment fragment;

    public DailyTipMenuCloseListener(DailyTipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClosed() {
        fragment.animatorSet.cancel();
        fragment.tomorrowText.setAlpha(0f);
        fragment.alsoText.setAlpha(0f);
        fragment.newDayText.setAlpha(0f);
        fragment.arrowIcon.setAlpha(0f);
    }
}
