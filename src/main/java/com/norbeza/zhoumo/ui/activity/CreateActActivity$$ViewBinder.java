/*
 * Wires CreateActActivity's views from the layout. It looks up each required view by id and stores
 * the cover, the draft button, the category text and the properties container in the target's
 * fields. Clicks on the cover, the draft button, the category row and the commit button all go to
 * target.onClick through debouncing listeners. unbind clears only the four stored fields and
 * leaves the click listeners on the views.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbeza.zhoumo.R;

public class CreateActActivity$$ViewBinder<T extends CreateActActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears in the finder's error message when the id is missing from the
    // layout, because findRequiredView fails instead of returning null.
    view = finder.findRequiredView(source, R.id.cover, "field 'mCover' and method 'onClick'");
    target.mCover = finder.castView(view, R.id.cover, "field 'mCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save_draft, "field 'mBtnSaveDraft' and method 'onClick'");
    target.mBtnSaveDraft = finder.castView(view, R.id.btn_save_draft, "field 'mBtnSaveDraft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.category_value, "field 'mTvCategory'");
    target.mTvCategory = finder.castView(view, R.id.category_value, "field 'mTvCategory'");
    view = finder.findRequiredView(source, R.id.layout_create_act_Properties, "field 'mPropertiesContainer'");
    target.mPropertiesContainer = finder.castView(view, R.id.layout_create_act_Properties, "field 'mPropertiesContainer'");
    // The category row and the commit button get only click listeners, so unbind has no field to
    // clear for them.
    view = finder.findRequiredView(source, R.id.layout_act_category, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mCover = null;
    target.mBtnSaveDraft = null;
    target.mTvCategory = null;
    target.mPropertiesContainer = null;
  }
}
