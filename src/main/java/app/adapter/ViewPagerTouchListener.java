/*
 * Forwards every touch on the attached view straight to the given ViewPager. It returns whether
 * the pager consumed the event, so swipes on that view page the pager.
 */
package app.adapter;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerTouchListener implements View.OnTouchListener {

    public final WeekAdapter host;
    public final ViewPager pager;


    public ViewPagerTouchListener(WeekAdapter host, final ViewPager pager) {
        this.host = host;
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return pager.dispatchTouchEvent(event);
    }
}
