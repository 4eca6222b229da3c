/*
 * Binds and releases the fragment's list view: bind finds the required view by id, casts it and
 * stores it on the target, and unbind clears that field.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;

public class MessageFragment$$ViewBinder<T extends MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      target.listView = (RefreshAndLoadMoreListView) finder.castView((View) finder.findRequiredView(source, R.id.message_listView, "field 'listView'"), R.id.message_listView, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
      target.listView = null;
  }
}
