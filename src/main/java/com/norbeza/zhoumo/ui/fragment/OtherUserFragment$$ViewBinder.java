/*
 * Binds the views of OtherUserFragment's layout into the fragment's fields and attaches click
 * listeners to the tab labels, the icon frame and the header. bind looks up each id in the given
 * source and casts it to the field's type. unbind nulls the same fields so the fragment no longer
 * holds its views. The ids, field names and listener wiring must stay in step with the @Bind and
 * @OnClick annotations on the fragment.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RoundImageView;

public class OtherUserFragment$$ViewBinder<T extends com.norbeza.zhoumo.ui.fragment.OtherUserFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses ButterKnife's findRequiredView, which throws with the quoted description if
   * the id is absent. castView then checks the view against the field's declared type. A layout
   * change that drops or retypes one of these views fails here, at bind time, rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listView1, "field 'listView'");
    target.listView = (RefreshAndLoadMoreListView) finder.castView(view, R.id.listView1, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.listView2, "field 'listView2'");
    target.listView2 = (RefreshAndLoadMoreListView) finder.castView(view, R.id.listView2, "field 'listView2'");
    // The header and the two tab containers are plain View fields, so no cast is needed for them.
    view = (View) finder.findRequiredView(source, R.id.layout_header, "field 'headerView' and method 'onClick'");
    target.headerView = view;
    // Each clickable view gets its own listener object, built from this binder and the target
    // fragment.
    view.setOnClickListener(
      new HeaderClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (RoundImageView) finder.castView(view, R.id.icon, "field 'icon'");
    view = (View) finder.findRequiredView(source, R.id.tv_act, "field 'tvAct' and method 'onClick'");
    target.tvAct = (TextView) finder.castView(view, R.id.tv_act, "field 'tvAct'");
    view.setOnClickListener(
      new ActTabClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.tv_act_tips, "field 'tvActTips' and method 'onClick'");
    target.tvActTips = (TextView) finder.castView(view, R.id.tv_act_tips, "field 'tvActTips'");
    view.setOnClickListener(
      new ActTipsClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.tv_poi, "field 'tvPoi' and method 'onClick'");
    target.tvPoi = (TextView) finder.castView(view, R.id.tv_poi, "field 'tvPoi'");
    view.setOnClickListener(
      new PoiTabClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.tv_poi_tips, "field 'tvPoiTips' and method 'onClick'");
    target.tvPoiTips = (TextView) finder.castView(view, R.id.tv_poi_tips, "field 'tvPoiTips'");
    view.setOnClickListener(
      new PoiTipsClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.tv_name_gender, "field 'tvNameGender'");
    target.tvNameGender = (TextView) finder.castView(view, R.id.tv_name_gender, "field 'tvNameGender'");
    view = (View) finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = (TextView) finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = (View) finder.findRequiredView(source, R.id.tv_collected_info, "field 'tvCollectedInfo'");
    target.tvCollectedInfo = (TextView) finder.castView(view, R.id.tv_collected_info, "field 'tvCollectedInfo'");
    view = (View) finder.findRequiredView(source, R.id.layout_icon, "field 'layoutIcon' and method 'onClick'");
    target.layoutIcon = (ViewGroup) finder.castView(view, R.id.layout_icon, "field 'layoutIcon'");
    view.setOnClickListener(
      new IconClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.layout_tabs_mine, "field 'layoutTabsMine'");
    target.layoutTabsMine = view;
    view = (View) finder.findRequiredView(source, R.id.layout_tabs_others, "field 'layoutTabsOthers'");
    target.layoutTabsOthers = view;
    view = (View) finder.findRequiredView(source, R.id.indicator, "field 'indicatorView'");
    target.indicatorView = view;
  }

  /**
   * Nulls exactly the fields that bind set. Listeners stay on the views, but the fragment's
   * references to them are released.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.listView2 = null;
    target.headerView = null;
    target.icon = null;
    target.tvAct = null;
    target.tvActTips = null;
    target.tvPoi = null;
    target.tvPoiTips = null;
    target.tvNameGender = null;
    target.tvCity = null;
    target.tvCollectedInfo = null;
    target.layoutIcon = null;
    target.layoutTabsMine = null;
    target.layoutTabsOthers = null;
    target.indicatorView = null;
  }
}
