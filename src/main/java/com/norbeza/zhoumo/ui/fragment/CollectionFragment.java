/*
 * Hosts three tabs in a pager (activities, content and shops) with a styled tab strip, and can
 * open on the tab given in the launching intent's extras. fragments, viewPager and tabStrip are
 * inherited from ViewPageFragment and are filled in onViewCreated. The home icon closes the host
 * activity.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.adapter.TabPagerAdapter;
import com.norbeza.zhoumo.fenrefen.FenreFenListFragment;

import app.discover.listeners.CollectionPageChangeListener;
import app.util.DisplayUtils;
import app.util.FontManager;
import app.util.ViewHelper;

public class CollectionFragment extends ViewPageFragment implements View.OnClickListener {

    /**
     * These indexes give each tab's position in both tabTitles and the fragments array, so the two
     * must keep the same order.
     */
    public static final int TAB_ACTIVITY = 0;
    public static final int TAB_CONTENT = 1;
    public static final int TAB_SHOP = 2;
    public static final String TAG = "CollectionFragment";

    public String[] tabTitles = {
            "活动",
            "内容",
            "商户"
    };


    /**
     * Arguments key for the tab shown first; a missing key reads as 0, the activities tab.
     */
    public static final String EXTRA_DEFAULT_INDEX = "extra_default_index";

    public static CollectionFragment newInstance(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The array is sized from tabTitles, so adding a title without adding a fragment at its
        // index leaves a null entry.
        fragments = new BaseFragment[tabTitles.length];
        fragments[TAB_ACTIVITY] = new UserActListFragment();
        fragments[TAB_CONTENT] = new FenreFenListFragment();
        fragments[TAB_SHOP] = new ShopListFragment();

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(adapter);

        bindTabStrip();
        tabStrip.setViewPager(viewPager);
        tabStrip.setTypeface(FontManager.getInstance(getActivity()).getDefaultTypeface(), Typeface.NORMAL);
        // 16dp is converted to pixels before it is handed to the tab strip.
        tabStrip.setTextSize(DisplayUtils.dipToPx(getActivity(), 16.0F));
        tabStrip.setTextColorResource(R.color.main_tips1);
        tabStrip.setTabTextColorSelect(0x800B1E30);
        tabStrip.setOnPageChangeListener(new CollectionPageChangeListener(this));

        Bundle arguments = getArguments();
        int defaultIndex = 0;
        if (arguments != null) {
            defaultIndex = arguments.getInt(EXTRA_DEFAULT_INDEX);
        }
        // The pager already starts on tab 0, so it is only moved for a different index.
        if (defaultIndex != 0) {
            viewPager.setCurrentItem(defaultIndex);
        }
        ViewHelper.setClickListenerByIds(view, this, new int[]{R.id.ic_home});
    }

    //<editor-fold desc="View Click Event">
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_home:
                getActivity().finish();
                return;
        }
    }
    //</editor-fold>
}
