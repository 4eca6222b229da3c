/*
 * Binds the activity's mEditContact field to the edit_contact view, cast to EditText, and clears
 * that field to null on unbind.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetContactNumberActivity$$ViewBinder<T extends SetContactNumberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_contact, "field 'mEditContact'");
    target.mEditContact = finder.castView(view, R.id.edit_contact, "field 'mEditContact'");
  }

  @Override public void unbind(T target) {
    target.mEditContact = null;
  }
}
