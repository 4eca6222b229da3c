package app.dailytip;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norbeza.zhoumo.dailytip.DailyTipFragment;

/**
 * The "tomorrow" side menu opened: its texts fade in one after another.
 */
public class DailyTipMenuOpenListener implements SlidingMenu.OnOpenedListener {
    public final DailyTipFragment fragment;

    public DailyTipMenuOpenListener(DailyTipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpened() {
        DailyTipFragment.startEntranceAnimation(fragment);
    }
}
