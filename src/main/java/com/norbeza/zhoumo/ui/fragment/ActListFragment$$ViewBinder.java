/*
 * Binds ActListFragment's list, sort background and divider views by id and clears them again on
 * unbind. Each view is looked up as a required view, and the list is also cast to
 * RefreshAndLoadMoreListView. The unbinder keeps the target only until unbind, and a second unbind
 * throws IllegalStateException.
 */
package com.norbeza.zhoumo.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;

public class ActListFragment$$ViewBinder<T extends ActListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ActListUnbinder<>(target, finder, source);
  }

  protected static class ActListUnbinder<T extends ActListFragment> implements Unbinder {
    protected T target;

    protected ActListUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mList = finder.findRequiredViewAsType(source, R.id.list, "field 'mList'", RefreshAndLoadMoreListView.class);
      target.mSortBackground = finder.findRequiredView(source, R.id.sort_background, "field 'mSortBackground'");
      target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mList = null;
      target.mSortBackground = null;
      target.line = null;

      // Dropping the target marks the bindings as cleared for the check above.
      this.target = null;
    }
  }
}
