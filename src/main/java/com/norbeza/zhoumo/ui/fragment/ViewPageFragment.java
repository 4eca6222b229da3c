/*
 * Base class for screens built from a ViewPager and tab strip, whose child fragments are held in
 * fragments and indexed by pager position. Visibility is passed down to the children. When this
 * page is shown or hidden, the current child is told as well and the page is reported to
 * MobclickAgent. On a page change, the previous child is hidden before the new one is shown.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.norbeza.lib.widget.PagerSlidingTabStrip;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseFragment;

public abstract class ViewPageFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public BaseFragment fragments[];
    public int currentPosition;

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        // Any exception here, such as a null pager or an index past the end of the array, is
        // caught and ignored.
        try {
            if (fragments != null) {
                fragments[viewPager.getCurrentItem()].onPageHidden();
            }
            MobclickAgent.onPageEnd(getPageName());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        try {
            if (fragments != null) {
                fragments[viewPager.getCurrentItem()].onPageShown();
            }
            MobclickAgent.onPageStart(getPageName());
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing until onViewCreated has found the tab strip.
     */
    public void bindTabStrip() {
        if (tabStrip != null)
            tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (fragments == null)
            return;
        // currentPosition starts at 0 and records which child to hide on the next page change.
        fragments[currentPosition].onPageHidden();
        fragments[position].onPageShown();
        currentPosition = position;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
    }
}
