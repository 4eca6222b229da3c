/*
 * Binds SearchCityActivity's three views from the given source and hooks two listeners: text
 * changes in the filter box call onFilterTextChanged with the new text, and clicks in the city
 * list call onCityListItemClick with the clicked position. findRequiredView fails when a view id
 * is absent. unbind clears the same three fields, so bind must run before the fields are used.
 */
package com.norbeza.zhoumo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norbeza.zhoumo.R;

public class SearchCityActivity$$ViewBinder<T extends com.norbeza.zhoumo.ui.activity.SearchCityActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filterEdit, "field 'filterEdit' and method 'onFilterTextChanged'");
    target.filterEdit = finder.castView(view, R.id.filterEdit, "field 'filterEdit'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only the changed text is forwarded; the start, before and count arguments are dropped, and
      // the other two watcher callbacks do nothing.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFilterTextChanged(p0);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.city_list, "field 'mCityListView' and method 'onCityListItemClick'");
    target.mCityListView = finder.castView(view, R.id.city_list, "field 'mCityListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position p2 is forwarded; the parent, row view and row id are ignored.
          target.onCityListItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.cityLetterListView, "field 'letterListView'");
    target.letterListView = finder.castView(view, R.id.cityLetterListView, "field 'letterListView'");
  }

  @Override public void unbind(T target) {
    target.filterEdit = null;
    target.mCityListView = null;
    target.letterListView = null;
  }
}
