/*
 * Binds the views of an activity-detail fragment's layout to that fragment's fields and wires its
 * clicks. inject looks up each id in source through the ButterKnife Finder, casts the view to the
 * field's declared type and stores it on target. Four views (the price panel and the poi, map and
 * ask buttons) get anonymous listeners that all call the one target.onClick method. reset clears
 * the same fields, so inject must run once the layout exists and before any field is read.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;

public class ActDetailPagerFragment$$ViewInjector {
  /**
   * target is final because every anonymous listener below captures it. findRequiredView throws
   * when an id is absent from source, and its third argument names the field or method in that
   * error.
   */
  public static void inject(ButterKnife.Finder finder, final com.norbeza.zhoumo.ui.fragment.ActDetailPagerFragment target, Object source) {
    // Each cast is checked at inject time, so a layout whose view under this id has another class
    // fails here with a ClassCastException rather than later.
    target.mScrollView = (com.norbeza.zhoumo.widget.ScrollViewExtend) finder.findRequiredView(source, R.id.scroll, "field 'mScrollView'");
    target.viewPager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, R.id.img_pager, "field 'viewPager'");
    target.actTitle = (TextView) finder.findRequiredView(source, R.id.act_title, "field 'actTitle'");
    target.actSubtitle = (TextView) finder.findRequiredView(source, R.id.act_subtitle, "field 'actSubtitle'");
    target.poiName = (TextView) finder.findRequiredView(source, R.id.poi_name, "field 'poiName'");
    target.poiAddress = (TextView) finder.findRequiredView(source, R.id.poi_address, "field 'poiAddress'");
    target.categoryIcon = (URLImageView) finder.findRequiredView(source, R.id.category_icon, "field 'categoryIcon'");
    target.category = (TextView) finder.findRequiredView(source, R.id.category, "field 'category'");
    // pricePanel is both an injected field and a click target, so it is stored and also forwards
    // clicks to target.onClick.
    target.pricePanel = finder.findRequiredView(source, R.id.price_panel, "field 'pricePanel' and method 'onClick'");
    // The listener holds a reference to target, so the price panel keeps the fragment reachable
    // for as long as the view lives.
    target.pricePanel.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          // The same handler serves four views, so target.onClick has to tell them apart by the
          // view it receives, for example by its id.
          target.onClick(v);
        }
      });
    target.actPrice = (TextView) finder.findRequiredView(source, R.id.price, "field 'actPrice'");
    target.icArrow = (android.widget.ImageView) finder.findRequiredView(source, R.id.icon_arrow, "field 'icArrow'");
    target.priceDetailPanel = (LinearLayout) finder.findRequiredView(source, R.id.price_detail_panel, "field 'priceDetailPanel'");
    target.actTime = (TextView) finder.findRequiredView(source, R.id.act_time, "field 'actTime'");
    target.actIntro = (TextView) finder.findRequiredView(source, R.id.act_intro, "field 'actIntro'");
    target.tips = (LinearLayout) finder.findRequiredView(source, R.id.act_tips, "field 'tips'");
    target.actProvider = (TextView) finder.findRequiredView(source, R.id.act_provider, "field 'actProvider'");
    // The casts to View here and on the consult views change nothing, since findRequiredView
    // already returns a View; these fields accept any view class.
    target.joinActPanel = (View) finder.findRequiredView(source, R.id.join_act_panel, "field 'joinActPanel'");
    target.joinAct = (TextView) finder.findRequiredView(source, R.id.join_act, "field 'joinAct'");
    target.consultEmpty = (View) finder.findRequiredView(source, R.id.consult_empty, "field 'consultEmpty'");
    target.consultEmptyDivider = (View) finder.findRequiredView(source, R.id.consult_empty_divider, "field 'consultEmptyDivider'");
    target.consultList = (LinearLayout) finder.findRequiredView(source, R.id.consult_list, "field 'consultList'");
    target.consultMore = (View) finder.findRequiredView(source, R.id.consult_more_tips, "field 'consultMore'");
    // btn_poi, btn_map and btn_ask are not kept in fields. They are only wired to forward clicks
    // to target.onClick.
    finder.findRequiredView(source, R.id.btn_poi, "method 'onClick'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          // v is the btn_poi view itself, not the fragment's root, so onClick sees which button
          // fired.
          target.onClick(v);
        }
      });
    finder.findRequiredView(source, R.id.btn_map, "method 'onClick'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          // Here v is the btn_map view.
          target.onClick(v);
        }
      });
    finder.findRequiredView(source, R.id.btn_ask, "method 'onClick'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          // Here v is the btn_ask view.
          target.onClick(v);
        }
      });
  }

  /**
   * Runs through ButterKnife.reset in onDestroyView and nulls every field set by inject. View
   * fields are then null until the view is inflated again, so code running later, such as the
   * auto-scroll handler, must check them.
   */
  public static void reset(com.norbeza.zhoumo.ui.fragment.ActDetailPagerFragment target) {
    // These nulls mirror the field assignments in inject one for one. A field added there without
    // a matching line here keeps a reference to the old view after the view is destroyed.
    target.mScrollView = null;
    target.viewPager = null;
    target.actTitle = null;
    target.actSubtitle = null;
    target.poiName = null;
    target.poiAddress = null;
    target.categoryIcon = null;
    target.category = null;
    // Nulling the field does not remove the click listener set on the panel in inject; that
    // listener still refers to target.
    target.pricePanel = null;
    target.actPrice = null;
    target.icArrow = null;
    target.priceDetailPanel = null;
    target.actTime = null;
    target.actIntro = null;
    target.tips = null;
    target.actProvider = null;
    target.joinActPanel = null;
    target.joinAct = null;
    target.consultEmpty = null;
    target.consultEmptyDivider = null;
    target.consultList = null;
    target.consultMore = null;
  }
}
