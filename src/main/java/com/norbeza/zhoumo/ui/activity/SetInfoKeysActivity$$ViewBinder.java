/*
 * Binds the four check boxes of the info-keys screen to the activity's fields by view id, and sets
 * those fields back to null on unbind.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

// Generated code from Butter Knife. Do not modify!
public class SetInfoKeysActivity$$ViewBinder<T extends SetInfoKeysActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, which throws if the id is missing from the
   * inflated layout, and is then cast to the field's CheckBox type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.check_phone, "field 'mCheckPhone'");
    target.mCheckPhone = finder.castView(view, R.id.check_phone, "field 'mCheckPhone'");
    view = finder.findRequiredView(source, R.id.check_name, "field 'mCheckName'");
    target.mCheckName = finder.castView(view, R.id.check_name, "field 'mCheckName'");
    view = finder.findRequiredView(source, R.id.check_address, "field 'mCheckAddress'");
    target.mCheckAddress = finder.castView(view, R.id.check_address, "field 'mCheckAddress'");
    view = finder.findRequiredView(source, R.id.check_id_card, "field 'mCheckIdCard'");
    target.mCheckIdCard = finder.castView(view, R.id.check_id_card, "field 'mCheckIdCard'");
  }

  /**
   * Clearing the references lets the views be collected once the activity is destroyed.
   */
  @Override public void unbind(T target) {
    target.mCheckPhone = null;
    target.mCheckName = null;
    target.mCheckAddress = null;
    target.mCheckIdCard = null;
  }
}
