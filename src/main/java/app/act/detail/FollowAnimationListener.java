package app.act.detail;

import android.animation.Animator;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;

/**
 * Listens to the follow heart's Lottie animation of the act detail; each refresh of the follow
 * state adds one, so it takes itself off the view when the animation ends or is cancelled.
 */
public class FollowAnimationListener implements Animator.AnimatorListener {
    private final ActDetailFragment fragment;

    public FollowAnimationListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.actFollowAnim.removeAnimatorListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        fragment.actFollowAnim.removeAnimatorListener(this);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
