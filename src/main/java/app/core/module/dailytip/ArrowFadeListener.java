/*
 * Sets only visibility: the animator drives arrowIcon's alpha, and DailyTipMenuCloseListener puts
 * that alpha back to 0, so the icon reappears at each fade's start.
 */
package app.core.module.dailytip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.norbeza.zhoumo.dailytip.DailyTipFragment;

/**
 * Shows the daily tip menu's arrowIcon when its fade-in starts.
 */
public class ArrowFadeListener extends AnimatorListenerAdapter {
    public final DailyTipFragment fragment;

    public ArrowFadeListener(DailyTipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.arrowIcon.setVisibility(View.VISIBLE);
    }
}
