/*
 * Forwards a click to SourceActivity.onClick; the injector attaches it to the activity-recommend
 * button.
 */
package com.norbeza.zhoumo.ui.activity;

final class SourceActRecommendClickListener implements android.view.View.OnClickListener {
  final SourceActivity activity;

  SourceActRecommendClickListener(SourceActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(android.view.View view) {
      activity.onClick(view);
  }
}
