/*
 * Collects pager pages as two parallel lists, fragments and their titles, filled by chained add
 * calls. Titles and fragments are stored independently, so the lists line up only when callers add
 * as many titles as fragments. hasTitles reports whether any title was added at all. The
 * Class-based addFragments creates one fragment per data element and hands that element to it as
 * its arguments.
 */
package app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentPageItems {

    public static final String ARG_DATA = "data";
    public List<CharSequence> titles;
    public List<Fragment> fragments;

    public FragmentPageItems() {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public int getFragmentCount() {
        return fragments.size();
    }
    public List<Fragment> getFragments() {
        return fragments;
    }

    public List<CharSequence> getTitles() {
        return titles;
    }

    public boolean hasTitles() {
        return titles.size() != 0;
    }

    /**
     * The title is added before the fragment, which keeps index i of both lists paired.
     */
    public FragmentPageItems addFragment(Fragment fragment, CharSequence title) {
        titles.add(title);
        addFragment(fragment);
        return this;
    }

    public CharSequence getTitle(int position) {
        return titles.get(position);
    }

    public FragmentPageItems addFragment(Fragment fragment) {
        fragments.add(fragment);
        return this;
    }

    public FragmentPageItems addFragments(Class<?> clazz, List<? extends Serializable> list, List<String> titles) {
        // Titles are appended even when fragment creation below fails.
        this.titles.addAll(titles);
        addFragments(clazz, list);
        return this;
    }

    public FragmentPageItems addFragments(Class<?> clazz, List<? extends Serializable> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                // The class needs a public no-argument constructor, and a class that is not a
                // Fragment fails with an uncaught ClassCastException. Example: a list of three
                // items yields three fragments, each with its own Bundle holding one item under
                // ARG_DATA.
                Fragment fragment = (Fragment) clazz.newInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable(ARG_DATA, list.get(i));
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

    public FragmentPageItems addFragments(List<? extends Fragment> list) {
        this.fragments.addAll(list);
        return this;
    }

    public FragmentPageItems addFragments(List<? extends Fragment> list, List<String> titles) {
        this.titles.addAll(titles);
        addFragments(list);
        return this;
    }

    public void clear() {
        fragments.clear();
        titles.clear();
    }
}
