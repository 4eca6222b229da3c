/*
 * ButterKnife-style binder for the city list's ViewHolder. bind creates an unbinder whose
 * constructor looks up five views in the row and stores them on the target. unbind clears those
 * fields and then drops its own reference to the target.
 */
package com.norbeza.zhoumo.city;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.ExpandableGridView;

public class SearchCityPresenterImpl$CityAdapter$ViewHolder$$ViewBinder<T extends SearchCityPresenterImpl.CityAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewHolderUnbinder<>(target, finder, source);
  }

  protected static class ViewHolderUnbinder<T extends SearchCityPresenterImpl.CityAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected ViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if the id is missing or the view has the wrong type, so a bad row
      // layout fails when the row is created.
      target.alpha = finder.findRequiredViewAsType(source, R.id.alpha, "field 'alpha'", TextView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
      target.gridView = finder.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", ExpandableGridView.class);
      target.loadView = finder.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each unbinder can be used only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.alpha = null;
      target.name = null;
      target.line = null;
      target.gridView = null;
      target.loadView = null;

      this.target = null;
    }
  }
}
