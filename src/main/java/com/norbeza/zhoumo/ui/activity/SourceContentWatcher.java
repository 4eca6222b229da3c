/*
 * Passes each finished edit of the content field to updateRemainingHint, keeping the
 * remaining-character hint current; the other two callbacks do nothing.
 */
package com.norbeza.zhoumo.ui.activity;

final class SourceContentWatcher implements android.text.TextWatcher {
  final SourceActivity activity;

  SourceContentWatcher(SourceActivity activity) {
    this.activity = activity;
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void afterTextChanged(android.text.Editable editable) {
    activity.updateRemainingHint(editable);
  }
}
