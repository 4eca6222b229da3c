/*
 * Binds the ListView with the platform list id to SetTimeAndPriceActivity.mList, failing through
 * findRequiredView if the layout lacks it, and nulls the field on unbind.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

public class SetTimeAndPriceActivity$$ViewBinder<T extends com.norbeza.zhoumo.ui.activity.SetTimeAndPriceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
  }

  @Override public void unbind(T target) {
        target.mList = null;
      }
    }
