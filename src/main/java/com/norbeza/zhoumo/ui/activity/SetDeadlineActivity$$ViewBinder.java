/*
 * Finds six required views in SetDeadlineActivity's layout and assigns them to its bound fields:
 * the day and hour edit texts, the deadline text, the radio group, the flipper and the setting
 * label. unbind sets all six fields back to null, so the activity must not touch them after it has
 * been unbound.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetDeadlineActivity$$ViewBinder<T extends SetDeadlineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_before_day, "field 'mEditBeforeDay'");
    target.mEditBeforeDay = finder.castView(view, R.id.edit_before_day, "field 'mEditBeforeDay'");
    view = finder.findRequiredView(source, R.id.edit_before_hour, "field 'mEditBeforeHour'");
    target.mEditBeforeHour = finder.castView(view, R.id.edit_before_hour, "field 'mEditBeforeHour'");
    // castView yields each field's declared type, so mEditDeadline is cast to TextView while the
    // day and hour fields are cast to EditText.
    view = finder.findRequiredView(source, R.id.edit_deadline, "field 'mEditDeadline'");
    target.mEditDeadline = finder.castView(view, R.id.edit_deadline, "field 'mEditDeadline'");
    view = finder.findRequiredView(source, R.id.rg_deadline, "field 'mRgDeadline'");
    target.mRgDeadline = finder.castView(view, R.id.rg_deadline, "field 'mRgDeadline'");
    view = finder.findRequiredView(source, R.id.flipper_setting, "field 'mFlipperSetting'");
    target.mFlipperSetting = finder.castView(view, R.id.flipper_setting, "field 'mFlipperSetting'");
    view = finder.findRequiredView(source, R.id.setting, "field 'mSetting'");
    target.mSetting = finder.castView(view, R.id.setting, "field 'mSetting'");
  }

  @Override public void unbind(T target) {
    target.mEditBeforeDay = null;
    target.mEditBeforeHour = null;
    target.mEditDeadline = null;
    target.mRgDeadline = null;
    target.mFlipperSetting = null;
    target.mSetting = null;
  }
}
