/*
 * Fills SourceActivity's view fields from views found by id in source, and wires their listeners.
 * Run inject only after the activity's layout is set. Each clickable view gets a small listener
 * that calls back into SourceActivity.onClick. The content field gets a text watcher that
 * refreshes the hint. reset clears the same fields that inject filled and leaves the listeners on
 * the views.
 */
package com.norbeza.zhoumo.ui.activity;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SourceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SourceActivity target, Object source) {
    android.view.View view;
    // findRequiredView fails, using the given description, when the id is not in the view tree, so
    // a layout missing any of these ids breaks inject.
    view = finder.findRequiredView(source, R.id.activityRecommend, "field 'activityRecommend' and method 'onClick'");
    target.activityRecommend = (android.widget.Button) view;
    view.setOnClickListener(new SourceActRecommendClickListener(target));
    view = finder.findRequiredView(source, R.id.locationRecommend, "field 'locationRecommend' and method 'onClick'");
    target.locationRecommend = (android.widget.Button) view;
    view.setOnClickListener(new SourceLocationRecommendClickListener(target));
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent' and method 'afterTextChanged'");
    target.etContent = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(new SourceContentWatcher(target));
    target.etCity = (android.widget.EditText) finder.findRequiredView(source, R.id.et_city, "field 'etCity'");
    target.etName = (android.widget.EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etContact = (android.widget.EditText) finder.findRequiredView(source, R.id.et_contact, "field 'etContact'");
    target.tvTip = (android.widget.TextView) finder.findRequiredView(source, R.id.feedback_tip, "field 'tvTip'");
    target.contactTypeGroup = (android.widget.RadioGroup) finder.findRequiredView(source, R.id.radio_group, "field 'contactTypeGroup'");
    target.tvLabelTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_label_title, "field 'tvLabelTitle'");
    // The shop_in view is only given a click listener and is never stored in a field, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.shop_in, "method 'onClick'");
    view.setOnClickListener(new SourceShopInClickListener(target));
  }

  public static void reset(SourceActivity target) {
    target.activityRecommend = null;
    target.locationRecommend = null;
    target.etContent = null;
    target.etCity = null;
    target.etName = null;
    target.etContact = null;
    target.tvTip = null;
    target.contactTypeGroup = null;
    target.tvLabelTitle = null;
  }
}
