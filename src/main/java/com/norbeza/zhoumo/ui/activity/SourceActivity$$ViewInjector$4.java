package com.norbeza.zhoumo.ui.activity;

/**
 * Forwards clicks on the shop_in view to SourceActivity.onClick.
 */
final class SourceActivity$$ViewInjector$4 implements android.view.View.OnClickListener {
  final SourceActivity activity;

  SourceActivity$$ViewInjector$4(SourceActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(android.view.View view) {
      activity.onClick(view);
  }
}
