/*
 * Forwards a click to SourceActivity.onClick; the injector attaches it to the shop_in view, which
 * opens an in-app URI.
 */
package com.norbeza.zhoumo.ui.activity;

final class SourceShopInClickListener implements android.view.View.OnClickListener {
  final SourceActivity activity;

  SourceShopInClickListener(SourceActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(android.view.View view) {
      activity.onClick(view);
  }
}
