/*
 * Shows the ActMediaController when it is hidden and hides it when it is showing, going through
 * its overrides so that its show and hide listeners fire.
 */
package app.ui.listeners2;

import android.view.View;

/**
 * Listener for toggle media controller visibility.
 */
public class ControllerToggleListener implements View.OnClickListener {
  public final ActMediaController controller;

  public ControllerToggleListener(ActMediaController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View v) {
    if (controller.isShowing()) {
      controller.hide();
    } else {
      controller.show();
    }
  }
}
