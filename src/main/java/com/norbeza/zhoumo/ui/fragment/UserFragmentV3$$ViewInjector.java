/*
 * Binds UserFragmentV3's view fields from an inflated layout and attaches the click listeners,
 * then clears those fields again on reset. inject must run after the view exists and before any
 * field is used. reset runs when the view is destroyed, so the fragment keeps no references to
 * those views.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;

public class UserFragmentV3$$ViewInjector {

    /**
     * Each findRequiredView fails with the given description when the id is absent from the
     * layout. So every listed view must exist, including both tab rows, even though only one of
     * them is shown.
     */
    public static void inject(final ButterKnife.Finder finder, final UserFragmentV3 fragment, Object viewSource) {
        fragment.listView = (RefreshAndLoadMoreListView) finder.findRequiredView(viewSource, R.id.listView1, "field 'listView'");
        fragment.listView2 = (RefreshAndLoadMoreListView) finder.findRequiredView(viewSource, R.id.listView2, "field 'listView2'");
        fragment.headerView = finder.findRequiredView(viewSource, R.id.layout_header, "field 'headerView' and method 'onClick'");
        fragment.headerView.setOnClickListener(new ProfileHeaderClickListener(fragment));
        fragment.icon = (URLImageView) finder.findRequiredView(viewSource, R.id.icon, "field 'icon'");
        fragment.tvNameGender = (TextView) finder.findRequiredView(viewSource, R.id.tv_name_gender, "field 'tvNameGender'");
        fragment.tvCity = (TextView) finder.findRequiredView(viewSource, R.id.tv_city, "field 'tvCity'");
        fragment.tvCollectedInfo = (TextView) finder.findRequiredView(viewSource, R.id.tv_collected_info, "field 'tvCollectedInfo'");
        fragment.layoutIcon = (ViewGroup) finder.findRequiredView(viewSource, R.id.layout_icon, "field 'layoutIcon' and method 'onClick'");
        fragment.layoutIcon.setOnClickListener(new ProfileIconClickListener(fragment));
        fragment.layoutTabsMine = finder.findRequiredView(viewSource, R.id.layout_tabs_mine, "field 'layoutTabsMine'");
        fragment.layoutTabsOthers = finder.findRequiredView(viewSource, R.id.layout_tabs_others, "field 'layoutTabsOthers'");
        fragment.indicatorView = finder.findRequiredView(viewSource, R.id.indicator, "field 'indicatorView'");
        // The act and place tabs are not kept as fields; only their click listeners are attached.
        finder.findRequiredView(viewSource, R.id.tv_act, "method 'onClick'").setOnClickListener(new ProfileActsClickListener(fragment));
        finder.findRequiredView(viewSource, R.id.tv_poi, "method 'onClick'").setOnClickListener(new ProfilePlacesClickListener(fragment));
    }

    public static void reset(UserFragmentV3 fragment) {
        // Only the injected fields are cleared here; spacers, adapters and the dialog are left as
        // they are.
        fragment.listView = null;
        fragment.listView2 = null;
        fragment.headerView = null;
        fragment.icon = null;
        fragment.tvNameGender = null;
        fragment.tvCity = null;
        fragment.tvCollectedInfo = null;
        fragment.layoutIcon = null;
        fragment.layoutTabsMine = null;
        fragment.layoutTabsOthers = null;
        fragment.indicatorView = null;
    }
}
