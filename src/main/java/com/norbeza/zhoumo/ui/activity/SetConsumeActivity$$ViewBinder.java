/*
 * Looks up five required views of SetConsumeActivity's layout by id and assigns them to its bound
 * fields. The radio group and the two edit texts are cast to their field types, while the pickup
 * and delivery layouts are kept as plain views. unbind nulls all five fields, so the activity must
 * not use them after it has been unbound.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetConsumeActivity$$ViewBinder<T extends SetConsumeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_consume_type, "field 'mConsumeGroup'");
    target.mConsumeGroup = finder.castView(view, R.id.rg_consume_type, "field 'mConsumeGroup'");
    view = finder.findRequiredView(source, R.id.layout_pickup, "field 'mLayoutPickup'");
    target.mLayoutPickup = view;
    view = finder.findRequiredView(source, R.id.layout_delivery, "field 'mLayoutDelivery'");
    target.mLayoutDelivery = view;
    view = finder.findRequiredView(source, R.id.edit_pickup_tip, "field 'mEditPickupTip'");
    target.mEditPickupTip = finder.castView(view, R.id.edit_pickup_tip, "field 'mEditPickupTip'");
    view = finder.findRequiredView(source, R.id.edit_deliver_time, "field 'mEditDeliverTime'");
    target.mEditDeliverTime = finder.castView(view, R.id.edit_deliver_time, "field 'mEditDeliverTime'");
  }

  @Override public void unbind(T target) {
    target.mConsumeGroup = null;
    target.mLayoutPickup = null;
    target.mLayoutDelivery = null;
    target.mEditPickupTip = null;
    target.mEditDeliverTime = null;
  }
}
