/*
 * Binds the activity's mList field to the view with id android.R.id.list, cast to ListView, and
 * sets that field back to null on unbind.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class SetChildCategoryActivity$$ViewBinder<T extends SetChildCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
  }
}
