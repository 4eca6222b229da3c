/*
 * Binds the title EditText and the word-count TextView of SetTitleActivity by id, each via
 * findRequiredView and castView, and nulls both fields on unbind so the activity releases them.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetTitleActivity$$ViewBinder<T extends com.norbeza.zhoumo.ui.activity.SetTitleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_title, "field 'mEditTitle'");
    target.mEditTitle = finder.castView(view, R.id.edit_title, "field 'mEditTitle'");
    view = finder.findRequiredView(source, R.id.word_count, "field 'mWordCount'");
    target.mWordCount = finder.castView(view, R.id.word_count, "field 'mWordCount'");
  }

  @Override public void unbind(T target) {
    target.mEditTitle = null;
    target.mWordCount = null;
  }
}
