package app.dailytip;

import android.support.v4.view.ViewPager;

import com.norbeza.zhoumo.dailytip.DailyTipContainerFragment;

/**
 * Keeps the container's page index; swiping the tip away onto a blank page closes the dialog.
 */
public class DailyTipPageListener extends ViewPager.SimpleOnPageChangeListener {
    public final DailyTipContainerFragment container;

    public DailyTipPageListener(DailyTipContainerFragment container) {
        this.container = container;
    }

    @Override
    public void onPageSelected(int position) {
        container.pageIndex = position;
        if (position != 1) {
            container.dismissAllowingStateLoss();
        }
    }
}
