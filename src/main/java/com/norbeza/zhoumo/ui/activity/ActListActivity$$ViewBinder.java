/*
 * Links the three view fields of ActListActivity to their layout views. bind fails on any required
 * id that is missing, and unbind clears the same fields.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;

public class ActListActivity$$ViewBinder<T extends ActListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.sort_background, "field 'mSortBackground'");
    target.mSortBackground = view;
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  /**
   * Sets each field to null so that the activity no longer holds views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.mList = null;
    target.mSortBackground = null;
    target.line = null;
  }
}
