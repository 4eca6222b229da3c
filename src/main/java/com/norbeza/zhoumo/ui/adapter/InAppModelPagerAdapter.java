/*
 * Adds a per-page subtitle to ModelPagerAdapter's fragments and titles. The subtitles are taken
 * first from the model's getIcons list and can be replaced through setSubTitles. getSubTitle reads
 * them by position, so there must be an entry for every page.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.norbeza.lib.widget.PagerSlidingTabStrip;

import app.adapter.FilterTabsAdapter;

import java.util.List;

public class InAppModelPagerAdapter extends ModelPagerAdapter implements PagerSlidingTabStrip.SubTitleProvider {
    public void setSubTitles(List<String> subTitles) {
        this.subTitles = subTitles;
    }

    public List<String> subTitles;

    public InAppModelPagerAdapter(FragmentManager fm, FilterTabsAdapter model) {
        super(fm, model);

        subTitles = model.getIcons();
    }

    @Override
    public String getSubTitle(int position) {
        return subTitles.get(position);
    }
}
