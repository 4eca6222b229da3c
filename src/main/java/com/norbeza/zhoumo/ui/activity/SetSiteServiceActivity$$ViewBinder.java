/*
 * Binds two RadioLinearLayout groups when the activity binds, rg_wifi_support into mRgWifiSupport
 * and rg_park into mRgPark. unbind sets both fields to null so they no longer point at the
 * destroyed activity's views.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetSiteServiceActivity$$ViewBinder<T extends SetSiteServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_wifi_support, "field 'mRgWifiSupport'");
    target.mRgWifiSupport = finder.castView(view, R.id.rg_wifi_support, "field 'mRgWifiSupport'");
    view = finder.findRequiredView(source, R.id.rg_park, "field 'mRgPark'");
    target.mRgPark = finder.castView(view, R.id.rg_park, "field 'mRgPark'");
  }

  @Override public void unbind(T target) {
    target.mRgWifiSupport = null;
    target.mRgPark = null;
  }
}
