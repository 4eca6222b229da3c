/*
 * Butter Knife binding: bind assigns the view with android.R.id.list to the activity's mList
 * field, and unbind sets that field back to null.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class CommonTemplate2Activity$$ViewBinder<T extends CommonTemplate2Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with this field description when the layout has no matching list view.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
  }
}
