package com.norbeza.zhoumo.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.norbeza.lib.widget.PagerSlidingTabStrip;

import app.adapter.FragmentPageItems;

/**
 * Supplies each tab's number (its count, shown above the model's title), looked up by page position.
 */
public class DoubleTitlePagerAdapter extends ModelPagerAdapter implements PagerSlidingTabStrip.TitleResProvider {

    public int[] titleResIds;

    public DoubleTitlePagerAdapter(FragmentManager fm, FragmentPageItems model, int[] titleResIds) {
        super(fm, model);

        this.titleResIds = titleResIds;
    }

    @Override
    public int getTitleResId(int position) {
        // titleResIds (the counts) needs an entry for every page the model provides.
        return titleResIds[position];
    }

}
