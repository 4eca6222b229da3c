/*
 * Binds SetAgeLimitActivity's four views from the source: the age-limit radio group, the age-range
 * container kept as a plain View, and the minimum and maximum age fields. unbind clears all four
 * fields again.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norbeza.zhoumo.R;

public class SetAgeLimitActivity$$ViewBinder<T extends com.norbeza.zhoumo.ui.activity.SetAgeLimitActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so every one of these ids must exist in the
    // layout.
    view = finder.findRequiredView(source, R.id.rg_age_limit, "field 'mAgeLimitGroup'");
    target.mAgeLimitGroup = finder.castView(view, R.id.rg_age_limit, "field 'mAgeLimitGroup'");
    view = finder.findRequiredView(source, R.id.layout_age_range, "field 'mLayoutAgeRange'");
    target.mLayoutAgeRange = view;
    view = finder.findRequiredView(source, R.id.edit_min_age, "field 'mEditMinAge'");
    target.mEditMinAge = finder.castView(view, R.id.edit_min_age, "field 'mEditMinAge'");
    view = finder.findRequiredView(source, R.id.edit_max_age, "field 'mEditMaxAge'");
    target.mEditMaxAge = finder.castView(view, R.id.edit_max_age, "field 'mEditMaxAge'");
  }

  @Override public void unbind(T target) {
    target.mAgeLimitGroup = null;
    target.mLayoutAgeRange = null;
    target.mEditMinAge = null;
    target.mEditMaxAge = null;
  }
}
