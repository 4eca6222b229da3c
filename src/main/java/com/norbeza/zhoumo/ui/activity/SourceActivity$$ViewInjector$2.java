package com.norbeza.zhoumo.ui.activity;

/**
 * Forwards clicks on the location recommendation button to SourceActivity.onClick.
 */
final class SourceActivity$$ViewInjector$2 implements android.view.View.OnClickListener {
  final SourceActivity activity;

  SourceActivity$$ViewInjector$2(SourceActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(android.view.View view) {
      activity.onClick(view);
  }
}
