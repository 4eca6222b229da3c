/*
 * Sets the view GONE when the animation starts and VISIBLE once it ends, the reverse of
 * HideOnEndListener's start and end states.
 */
package app.ui.listeners2;

import android.view.View;
import android.view.animation.Animation;

public final class ShowOnEndListener implements Animation.AnimationListener {
	public final View view;

	public ShowOnEndListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.view.setVisibility(View.GONE);
	}
}
