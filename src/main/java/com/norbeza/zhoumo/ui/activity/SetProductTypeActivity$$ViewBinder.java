/*
 * Binds the RadioLinearLayout with id rg_product_type into mRgProductType on bind, and clears the
 * reference on unbind so the destroyed activity's view is not held.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetProductTypeActivity$$ViewBinder<T extends SetProductTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_product_type, "field 'mRgProductType'");
    target.mRgProductType = finder.castView(view, R.id.rg_product_type, "field 'mRgProductType'");
  }

  @Override public void unbind(T target) {
    target.mRgProductType = null;
  }
}
