/*
 * Posted task that shows the week fragment's loading state when run, handing the work entirely to
 * WeekFragment.showLoadingOf.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.ui.fragment.WeekFragment;

public class WeekRefreshRunnable implements Runnable {

    public final WeekFragment fragment;

    public WeekRefreshRunnable(WeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        WeekFragment.showLoadingOf(fragment);
    }
}
