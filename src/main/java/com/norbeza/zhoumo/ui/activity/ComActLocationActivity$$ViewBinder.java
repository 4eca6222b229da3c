/*
 * Links ComActLocationActivity's search box and venue list to their layout views. Every id is
 * required, and unbind clears both fields.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.ButterKnife;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;

public class ComActLocationActivity$$ViewBinder<T extends ComActLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_search, "field 'editSearch'");
    target.editSearch = finder.castView(view, R.id.edit_search, "field 'editSearch'");
    view = finder.findRequiredView(source, R.id.list_com_location, "field 'listComLocation'");
    target.listComLocation = finder.castView(view, R.id.list_com_location, "field 'listComLocation'");
  }

  /**
   * Clears both references so that the activity stops holding its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.editSearch = null;
    target.listComLocation = null;
  }
}
