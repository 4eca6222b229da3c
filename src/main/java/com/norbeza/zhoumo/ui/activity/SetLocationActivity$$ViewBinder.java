/*
 * Binds the map, the search, save and locate buttons, the location-name field and the keyword box
 * of the location screen to the activity's fields by id. unbind clears all six references.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

// Generated code from Butter Knife. Do not modify!
public class SetLocationActivity$$ViewBinder<T extends SetLocationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout lacking any of these ids throws during
   * bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field 'mMap'");
    target.mMap = finder.castView(view, R.id.map, "field 'mMap'");
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch'");
    target.mBtnSearch = finder.castView(view, R.id.btn_search, "field 'mBtnSearch'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave'");
    target.mBtnSave = finder.castView(view, R.id.btn_save, "field 'mBtnSave'");
    view = finder.findRequiredView(source, R.id.edit_location_name, "field 'mEditLocationName'");
    target.mEditLocationName = finder.castView(view, R.id.edit_location_name, "field 'mEditLocationName'");
    view = finder.findRequiredView(source, R.id.auto_keyword, "field 'mAutoKeyword'");
    target.mAutoKeyword = finder.castView(view, R.id.auto_keyword, "field 'mAutoKeyword'");
    view = finder.findRequiredView(source, R.id.btn_locate, "field 'mBtnLocate'");
    target.mBtnLocate = finder.castView(view, R.id.btn_locate, "field 'mBtnLocate'");
  }

  /**
   * Called from the activity's onDestroy so the views are not held after it ends.
   */
  @Override public void unbind(T target) {
    target.mMap = null;
    target.mBtnSearch = null;
    target.mBtnSave = null;
    target.mEditLocationName = null;
    target.mAutoKeyword = null;
    target.mBtnLocate = null;
  }
}
