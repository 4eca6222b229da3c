/*
 * Forwards a click to SourceActivity.onClick; the injector attaches it to the location-recommend
 * button.
 */
package com.norbeza.zhoumo.ui.activity;

final class SourceLocationRecommendClickListener implements android.view.View.OnClickListener {
  final SourceActivity activity;

  SourceLocationRecommendClickListener(SourceActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(android.view.View view) {
      activity.onClick(view);
  }
}
