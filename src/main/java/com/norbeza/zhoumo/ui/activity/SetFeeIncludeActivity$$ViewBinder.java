/*
 * Binds the activity's mEditFeeInclude field to the edit_fee_include view, cast to EditText, and
 * clears that field to null on unbind.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetFeeIncludeActivity$$ViewBinder<T extends SetFeeIncludeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_fee_include, "field 'mEditFeeInclude'");
    target.mEditFeeInclude = finder.castView(view, R.id.edit_fee_include, "field 'mEditFeeInclude'");
  }

  @Override public void unbind(T target) {
    target.mEditFeeInclude = null;
  }
}
