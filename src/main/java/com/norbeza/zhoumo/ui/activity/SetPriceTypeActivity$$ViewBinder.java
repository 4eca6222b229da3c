/*
 * Connects SetPriceTypeActivity's fourteen view fields to its layout. bind looks up each required
 * view in source by id and assigns it to the target, and unbind nulls all fourteen again so the
 * activity keeps no view references once unbound; the activity reaches these through
 * ButterKnife.bind and ButterKnife.unbind.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetPriceTypeActivity$$ViewBinder<T extends SetPriceTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // castView casts the found view to the field's declared type, ScrollView here; a view of
    // another type fails binding with the quoted field description rather than a bare
    // ClassCastException.
    target.mScrollRoot = finder.castView((View) finder.findRequiredView(source, R.id.scroll_root, "field 'mScrollRoot'"), R.id.scroll_root, "field 'mScrollRoot'");
    target.mRgFree = finder.castView((View) finder.findRequiredView(source, R.id.rg_free, "field 'mRgFree'"), R.id.rg_free, "field 'mRgFree'");
    target.mRgUnsubscribe = finder.castView((View) finder.findRequiredView(source, R.id.rg_unsubscribe, "field 'mRgUnsubscribe'"), R.id.rg_unsubscribe, "field 'mRgUnsubscribe'");
    target.mLayoutUnsubscribe = finder.castView((View) finder.findRequiredView(source, R.id.layout_unsubscribe, "field 'mLayoutUnsubscribe'"), R.id.layout_unsubscribe, "field 'mLayoutUnsubscribe'");
    target.mRgLimit = finder.castView((View) finder.findRequiredView(source, R.id.rg_limit, "field 'mRgLimit'"), R.id.rg_limit, "field 'mRgLimit'");
    // Fields declared as plain View need no castView; the found view is assigned with a direct
    // cast.
    target.mDividerLimit = (View) finder.findRequiredView(source, R.id.divider_limit_unsubscribe, "field 'mDividerLimit'");
    target.mCutoffContainer = (View) finder.findRequiredView(source, R.id.layout_unsubscribe_cutoff, "field 'mCutoffContainer'");
    target.mCutoff = finder.castView((View) finder.findRequiredView(source, R.id.cutoff, "field 'mCutoff'"), R.id.cutoff, "field 'mCutoff'");
    target.mDividerCutoff = (View) finder.findRequiredView(source, R.id.divider_unsubscribe_cutoff, "field 'mDividerCutoff'");
    target.mCutoffPickerContainer = (View) finder.findRequiredView(source, R.id.layout_cutoff, "field 'mCutoffPickerContainer'");
    target.mBtnCutoffCancel = (View) finder.findRequiredView(source, R.id.cancel_cutoff, "field 'mBtnCutoffCancel'");
    target.mBtnCutoffConfirm = (View) finder.findRequiredView(source, R.id.confirm_cutoff, "field 'mBtnCutoffConfirm'");
    // Both pickers must be NumberPicker views, since the activity calls picker-specific methods on
    // them right after binding.
    target.mDayPicker = finder.castView((View) finder.findRequiredView(source, R.id.day_cutoff, "field 'mDayPicker'"), R.id.day_cutoff, "field 'mDayPicker'");
    target.mHourPicker = finder.castView((View) finder.findRequiredView(source, R.id.hour_cutoff, "field 'mHourPicker'"), R.id.hour_cutoff, "field 'mHourPicker'");
  }

  /**
   * Nulls exactly the fields bind set, in the same order; calling it before bind just writes
   * nulls.
   */
  @Override public void unbind(T target) {
    target.mScrollRoot = null;
    target.mRgFree = null;
    target.mRgUnsubscribe = null;
    target.mLayoutUnsubscribe = null;
    target.mRgLimit = null;
    target.mDividerLimit = null;
    target.mCutoffContainer = null;
    target.mCutoff = null;
    target.mDividerCutoff = null;
    target.mCutoffPickerContainer = null;
    target.mBtnCutoffCancel = null;
    target.mBtnCutoffConfirm = null;
    target.mDayPicker = null;
    target.mHourPicker = null;
  }
}
