/*
 * Binds the ListView with the platform list id into mList and routes clicks on the save button to
 * the activity's onClick, through a listener that drops repeated clicks arriving in quick
 * succession; unbind clears mList so the destroyed activity's view is not held.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbeza.zhoumo.R;

public class SetProductActivity$$ViewBinder<T extends SetProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mList = null;
  }
}
