/*
 * Wraps a caller's dismiss listener for a SpinnerPopupWindow.
 */
package app.ui.listeners2;

import android.widget.PopupWindow;

/**
 * Chain to user defined listener.
 */
public class DismissChainListener implements PopupWindow.OnDismissListener {
  public final SpinnerPopupWindow owner;
  public final PopupWindow.OnDismissListener dismissListener;

  public DismissChainListener(SpinnerPopupWindow owner, PopupWindow.OnDismissListener listener) {
    this.owner = owner;
    this.dismissListener = listener;
  }

  @Override
  public void onDismiss() {
    // The caller's listener runs first, so it can still read isItemClicked before the flag is
    // reset to false.
    dismissListener.onDismiss();
    SpinnerPopupWindow.setItemClicked(owner, false);
  }
}
