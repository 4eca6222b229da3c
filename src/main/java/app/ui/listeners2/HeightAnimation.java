package app.ui.listeners2;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A customized animation that will change the height of content view gradually.
 */
public class HeightAnimation extends Animation {
  public final int heightDelta, startHeight;
  public final CollapsibleClickListener owner;

  /**
   * Initialize the animation.
   *
   * @param owner the click listener who owns this animation
   * @param startHeight the start height of content view
   * @param heightDelta the height change during the whole animation.
   */
  public HeightAnimation(CollapsibleClickListener owner, int startHeight, int heightDelta) {
    this.owner = owner;
    this.startHeight = startHeight;
    this.heightDelta = heightDelta;
  }

  @Override
  public void applyTransformation(float interpolatedTime, Transformation t) {
    // The height changes linearly with interpolated time. Start 300 and delta -200 give 200 at 0.5
    // and 100 at the end. The cast truncates toward zero.
    int newHeight = (int) (startHeight + heightDelta * interpolatedTime);
    owner.textView.contentView.setHeight(newHeight);
  }
}
