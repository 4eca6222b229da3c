/*
 * Pages a fixed array of fragments with matching titles. The constructor rejects null arrays,
 * while the setters replace either array without a check or a refresh.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public Fragment[] fragments;
    public String[] titles;

    public TabPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        super(fm);

        if (titles == null || fragments == null) {
            throw new RuntimeException("TabPagerAdapter init: Neither titles nor fragments could be null!");
        }

        this.titles = titles;
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // The page count is the shorter array's length; for example, 4 fragments and 3 titles give
        // 3 pages, and the fourth fragment is never shown.
        return Math.min(fragments.length, titles.length);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
