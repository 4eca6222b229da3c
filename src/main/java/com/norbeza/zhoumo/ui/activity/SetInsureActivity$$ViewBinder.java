/*
 * Binds the insurance radio group to the activity's mInsureGroup field by id, and clears that
 * field on unbind.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

// Generated code from Butter Knife. Do not modify!
public class SetInsureActivity$$ViewBinder<T extends SetInsureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_insure, "field 'mInsureGroup'");
    target.mInsureGroup = finder.castView(view, R.id.rg_insure, "field 'mInsureGroup'");
  }

  @Override public void unbind(T target) {
    target.mInsureGroup = null;
  }
}
