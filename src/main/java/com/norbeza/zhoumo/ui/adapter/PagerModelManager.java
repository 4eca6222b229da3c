/*
 * Collects the fragments for a pager, with optional titles kept in a parallel list, through
 * chainable add methods that each return this. Titles line up with fragments only by insertion
 * order, so getTitle(i) matches getFragment(i) only if every fragment was added together with its
 * title.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagerModelManager {
    public static final String DATA_KEY = "data";
    private List<CharSequence> titles = new ArrayList<CharSequence>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public boolean hasTitles() {
        return titles.size() != 0;
    }

    public CharSequence getTitle(int pos) {
        return titles.get(pos);
    }

    public PagerModelManager addFragmentWithTitle(Fragment fragment, CharSequence title) {
        titles.add(title);
        addFragment(fragment);
        return this;
    }

    public PagerModelManager addFragment(Fragment fragment) {
        this.fragments.add(fragment);
        return this;
    }

    /**
     * Titles are appended before the fragments are built, so they remain even if instantiation
     * fails.
     */
    public PagerModelManager addFragmentsWithTitles(Class<?> aClazz, List<? extends Serializable> datas, List<String> titles) {
        this.titles.addAll(titles);
        addFragmentsOfClass(aClazz, datas);
        return this;
    }

    /**
     * Creates one fragment per data item through the class's no-argument constructor and passes
     * the item in its arguments under DATA_KEY. A reflection failure is printed and ends the loop.
     * Fragments already added stay, so fewer than datas.size() may be added.
     */
    public PagerModelManager addFragmentsOfClass(Class<?> aClazz, List<? extends Serializable> datas) {
        Fragment fragment = null;
        try {
            for (int i = 0; i < datas.size(); i++) {
                fragment = (Fragment) aClazz.newInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable(DATA_KEY, datas.get(i));
                fragment.setArguments(bundle);
                this.fragments.add(fragment);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PagerModelManager addFragments(List<? extends Fragment> fragments) {
        this.fragments.addAll(fragments);
        return this;
    }

    public PagerModelManager addFragmentsWithTitleList(List<? extends Fragment> fragments, List<String> titles) {
        this.titles.addAll(titles);
        addFragments(fragments);
        return this;
    }

    /**
     * Both getters return the internal lists themselves, so changes made through them alter this
     * manager.
     */
    public List<CharSequence> getTitles() {
        return titles;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
