/*
 * Butter Knife binding: bind looks up the view with android.R.id.edit in the source and assigns it
 * to the activity's mEdit field, and unbind sets that field back to null.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class CommonTemplate1Activity$$ViewBinder<T extends CommonTemplate1Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error raised when the layout has no view with this id.
    view = finder.findRequiredView(source, android.R.id.edit, "field 'mEdit'");
    target.mEdit = finder.castView(view, android.R.id.edit, "field 'mEdit'");
  }

  @Override public void unbind(T target) {
    target.mEdit = null;
  }
}
