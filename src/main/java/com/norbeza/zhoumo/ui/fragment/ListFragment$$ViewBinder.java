/*
 * Binds the three view fields of a ListFragment from a source view by resource id and clears them
 * again. bind hands the work to ViewUnbinder, whose constructor looks up each view through the
 * findRequired calls and keeps the target so that unbind can null those same fields.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;

public class ListFragment$$ViewBinder<T extends ListFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends ListFragment> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", RefreshAndLoadMoreListView.class);
      target.mMsgNewAct = finder.findRequiredView(source, R.id.layout_message, "field 'mMsgNewAct'");
      target.mTvNewAct = finder.findRequiredViewAsType(source, R.id.list_tabs_push, "field 'mTvNewAct'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so the fields are cleared at most
      // once per binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listView = null;
      target.mMsgNewAct = null;
      target.mTvNewAct = null;

      this.target = null;
    }
  }
}
