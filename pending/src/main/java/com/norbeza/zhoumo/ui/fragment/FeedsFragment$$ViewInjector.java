/*
 * Binds the view with id listView into feedsListView on inject, failing when it is absent, and
 * sets the field back to null on reset so no destroyed view is kept.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class FeedsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norbeza.zhoumo.ui.fragment.FeedsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'feedsListView'");
    target.feedsListView = (com.norbeza.lib.widget.RefreshAndLoadMoreListView) view;
  }

  public static void reset(com.norbeza.zhoumo.ui.fragment.FeedsFragment target) {
    target.feedsListView = null;
  }
}
