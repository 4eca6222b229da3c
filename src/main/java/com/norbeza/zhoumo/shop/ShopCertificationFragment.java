/*
 * Shows two tabs, 已认证 and 未认证, in a ViewPager backed by an AuthenticatedFragment and an
 * UnauthorizedFragment. onCreateView only inflates the layout; onViewCreated reads the starting
 * tab from the KEY_INDEX argument, builds both child pages, connects the tab strip to the pager
 * and selects that tab.
 */
package com.norbeza.zhoumo.shop;

import android.support.annotation.Nullable;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.lib.widget.PagerSlidingTabStrip;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.adapter.TabPagerAdapter;
import com.norbeza.zhoumo.ui.fragment.ViewPageFragment;

import app.util.DisplayUtils;

public class ShopCertificationFragment extends ViewPageFragment {

    public static final int TAB_AUTHENTICATED = 0;
    public static final int TAB_UNAUTHORIZED = 1;

    public static final String KEY_INDEX = "key:certification:index";
    public String[] titles = new String[]{"已认证", "未认证"};
    public int initialTab = TAB_AUTHENTICATED;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_certification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Without arguments, or without KEY_INDEX, the first tab (authenticated) is shown.
            initialTab = arguments.getInt(KEY_INDEX, TAB_AUTHENTICATED);
        }

        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) view.findViewById(R.id.certification_tab);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.certification_pager);
        // The array is sized from titles, and the TAB_ constants are its indices, so both must
        // stay in step with the titles order.
        fragments = new BaseFragment[titles.length];
        AuthenticatedFragment authenticatedFragment = new AuthenticatedFragment();
        UnauthorizedFragment unauthorizedFragment = new UnauthorizedFragment();
        fragments[TAB_AUTHENTICATED] = authenticatedFragment;
        fragments[TAB_UNAUTHORIZED] = unauthorizedFragment;
        // The child fragment manager keeps the pages tied to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles, fragments));
        bindTabStrip();
        indicator.setViewPager(viewPager);
        // The starting tab is selected only after the strip is attached, so the strip and the
        // pager agree on it.
        viewPager.setCurrentItem(initialTab);
        indicator.setTextColor(getResources().getColor(R.color.main_red));
        // The text size of 14 goes through DisplayUtils.toPixels before being applied.
        indicator.setTextSize(DisplayUtils.toPixels(getActivity(), 14F));
    }

    @Override
    public String getPageName() {
        return null;
    }
}
