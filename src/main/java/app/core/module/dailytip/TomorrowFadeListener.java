/*
 * Sets only visibility: the animator drives tomorrowText's alpha, and DailyTipMenuCloseListener
 * puts that alpha back to 0, so the view reappears at each fade's start.
 */
package app.core.module.dailytip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.norbeza.zhoumo.dailytip.DailyTipFragment;

/**
 * Shows the daily tip menu's tomorrowText when its fade-in starts.
 */
public class TomorrowFadeListener extends AnimatorListenerAdapter {
    public final DailyTipFragment fragment;

    public TomorrowFadeListener(DailyTipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.tomorrowText.setVisibility(View.VISIBLE);
    }
}
