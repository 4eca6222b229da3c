/*
 * Animation listener that makes the view VISIBLE when the animation starts and sets it GONE when
 * it ends, so the view stops taking layout space afterwards.
 */
package app.ui.listeners2;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnEndListener implements Animation.AnimationListener {
	public final View view;
	
	public HideOnEndListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.GONE);	
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}
}
