/*
 * Binds the tips EditText (R.id.edit_tips) to SetTipsActivity.mEditTips on bind, requiring it to
 * exist in the layout, and sets the field back to null on unbind.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetTipsActivity$$ViewBinder<T extends com.norbeza.zhoumo.ui.activity.SetTipsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_tips, "field 'mEditTips'");
    target.mEditTips = finder.castView(view, R.id.edit_tips, "field 'mEditTips'");
  }

  @Override public void unbind(T target) {
    target.mEditTips = null;
  }
}
