/*
 * Makes the view VISIBLE when the animation starts and GONE when it ends; crossFade attaches it to
 * its whole AnimationSet, and it behaves like HideOnEndListener.
 */
package app.ui.listeners2;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnEndSetListener implements Animation.AnimationListener {
	public final View view;
	
	public HideOnEndSetListener(View view) {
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
