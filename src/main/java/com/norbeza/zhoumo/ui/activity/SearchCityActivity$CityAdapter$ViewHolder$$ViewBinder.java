/*
 * Binds the four views of one city list row into a CityAdapter.ViewHolder and clears them again in
 * unbind.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norbeza.zhoumo.R;

public class SearchCityActivity$CityAdapter$ViewHolder$$ViewBinder<T extends com.norbeza.zhoumo.ui.activity.SearchCityActivity.CityAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alpha, "field 'alpha'");
    target.alpha = finder.castView(view, R.id.alpha, "field 'alpha'");
    // The alphaLine field comes from the image_view id, so that id must be present in the row
    // layout or binding fails.
    view = finder.findRequiredView(source, R.id.image_view, "field 'alphaLine'");
    target.alphaLine = finder.castView(view, R.id.image_view, "field 'alphaLine'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // line is kept as a plain View, so no cast is needed here.
    target.line = view;
  }

  @Override public void unbind(T target) {
    target.alpha = null;
    target.alphaLine = null;
    target.name = null;
    target.line = null;
  }
}
