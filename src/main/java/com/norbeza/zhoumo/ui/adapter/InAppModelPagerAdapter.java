package com.norbeza.zhoumo.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.norbeza.lib.widget.PagerSlidingTabStrip;

import app.adapter.FilterTabsAdapter;

import java.util.List;

/**
 * Adds a per-tab subtitle on top of the titles taken from the model.
 */
public class InAppModelPagerAdapter extends ModelPagerAdapter implements PagerSlidingTabStrip.SubTitleProvider {
    public void setTitles2(List<String> titles2) {
        this.titles2 = titles2;
    }

    public List<String> titles2;

    public InAppModelPagerAdapter(FragmentManager fm, FilterTabsAdapter model) {
        super(fm, model);

        // The subtitles come from the model's getIcons list. It must have one entry per page.
        titles2 = model.getIcons();
    }

    @Override
    public String getSubTitle(int position) {
        return titles2.get(position);
    }
}
