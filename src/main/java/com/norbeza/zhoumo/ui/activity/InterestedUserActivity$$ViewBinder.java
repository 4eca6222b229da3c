/*
 * Butter Knife binding: bind assigns the view with R.id.user_list, typed as
 * RefreshAndLoadMoreListView, to the activity's listView field, and unbind sets that field back to
 * null.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;

// Generated code from Butter Knife. Do not modify!
public class InterestedUserActivity$$ViewBinder<T extends InterestedUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_list, "field 'listView'");
    // The explicit type argument makes castView return the custom list type instead of a plain
    // View.
    target.listView = finder.<RefreshAndLoadMoreListView>castView(view, R.id.user_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
