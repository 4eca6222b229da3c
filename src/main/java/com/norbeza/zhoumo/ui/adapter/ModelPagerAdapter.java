/*
 * Pages a list of fragments and titles taken from a FragmentPageItems model, keeping fragments
 * alive instead of destroying them when pages scroll away. replaceModel swaps in a new model after
 * removing the old fragments. notifyDataSetChanged arms a countdown that makes getItemPosition
 * report POSITION_NONE, so the pager rebuilds its pages.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import app.adapter.FragmentPageItems;

import java.util.List;

public class ModelPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public List<CharSequence> titles;
    public FragmentManager fragmentManager;
    public int pendingRefresh = 0;

    public ModelPagerAdapter(FragmentManager fm, FragmentPageItems model) {
        super(fm);

        this.fragmentManager = fm;
        fragments = model.getFragments();
        titles = model.getTitles();
    }

    public void replaceModel(FragmentPageItems model) {
        // Old fragments are removed at once because FragmentPagerAdapter otherwise reuses a
        // fragment already added under the same position tag instead of calling getItem.
        // replaceModel does not notify itself, so notifyDataSetChanged must follow for the pager
        // to show the new pages.
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }

            transaction.commitNowAllowingStateLoss();
            fragments.clear();
        }

        fragments = model.getFragments();
        titles = model.getTitles();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { // 不调用 super，Fragment 不被销毁
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call after notifyDataSetChanged spends one unit; for example, with 3 pages the next
        // 3 calls return POSITION_NONE and later calls fall back to super.
        if (pendingRefresh > 0) {
            pendingRefresh--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void notifyDataSetChanged() {
        pendingRefresh = this.getCount();
        super.notifyDataSetChanged();
    }

    public void setTitles(List<CharSequence> titles) {
        this.titles = titles;
    }
    public List<CharSequence> getTitles() {
        return titles;
    }
}
