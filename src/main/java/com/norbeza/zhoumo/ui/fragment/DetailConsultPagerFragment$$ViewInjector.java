/*
 * Binds the list with the framework id android.R.id.list into mListView on inject, failing when it
 * is absent, and sets the field back to null on reset.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class DetailConsultPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norbeza.zhoumo.ui.fragment.DetailConsultPagerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = (com.norbeza.lib.widget.RefreshAndLoadMoreListView) view;
  }

  public static void reset(com.norbeza.zhoumo.ui.fragment.DetailConsultPagerFragment target) {
    target.mListView = null;
  }
}
