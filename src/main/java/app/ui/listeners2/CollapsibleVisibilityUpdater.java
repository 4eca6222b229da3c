package app.ui.listeners2;

import android.view.View;

import com.norbeza.zhoumo.widget.CollapsibleTextView;

/**
 * Reads the line count when run, which is only meaningful after the content view has laid out its
 * text.
 */
public class CollapsibleVisibilityUpdater implements Runnable {
  public final CollapsibleTextView textView;
  public final int maxLines;

  /**
   * Initialize the visibility updater.
   *
   * @param textView where the visibility will be updated
   * @param collapsedMaxLines the line count above which the toggleButton is shown.
   */
  public CollapsibleVisibilityUpdater(CollapsibleTextView textView, int collapsedMaxLines) {
    this.textView = textView;
    this.maxLines = collapsedMaxLines;
  }

  @Override
  public void run() {
    // The button shows only when the text has more lines than the limit. An equal count hides it.
    textView.toggleButton.setVisibility(
        (textView.contentView.getLineCount() > maxLines) ? View.VISIBLE : View.GONE);
  }
}
