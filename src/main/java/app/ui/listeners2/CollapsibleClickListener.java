/*
 * Toggles a CollapsibleTextView between showing all its lines and its collapsed maxLines. It
 * animates the content height with HeightAnimation over 350 ms and switches the toggle label.
 */
package app.ui.listeners2;

import android.view.View;
import android.view.animation.Animation;

import com.norbeza.zhoumo.widget.CollapsibleTextView;

public class CollapsibleClickListener implements View.OnClickListener {
  public boolean expanded = false;
  public final CollapsibleTextView textView;

  public CollapsibleClickListener(CollapsibleTextView textView) {
    this.textView = textView;
  }

  @Override
  public void onClick(View v) {
    expanded = !expanded;
    // Stops any running height animation so that two animations never set the height at once.
    textView.contentView.clearAnimation();
    final int deltaValue;
    final int startValue = textView.contentView.getHeight();
    if (expanded) {
      // The target is line height times line count, and the delta is the target minus the current
      // height. With 40 px lines, 10 lines and 120 px now, the delta is 280 and the view ends at
      // 400.
      deltaValue = textView.contentView.getLineHeight() * textView.contentView.getLineCount() -
          startValue;
      textView.toggleButton.setText("收起");
    } else {
      deltaValue = textView.contentView.getLineHeight() * textView.maxLines - startValue;
      textView.toggleButton.setText("全文");
    }
    Animation animation = new HeightAnimation(this, startValue, deltaValue);
    animation.setDuration(350);
    textView.contentView.startAnimation(animation);
  }
}
