package app.adapter;

import android.animation.Animator;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Listens to the follow heart's Lottie animation of an act row; each bind of a followed act adds
 * one, so it takes itself off the view when the animation ends or is cancelled.
 */
public class FollowAnimationListener implements Animator.AnimatorListener {
    public final ActListAdapter adapter;
    public final LottieAnimationView follow;

    public FollowAnimationListener(ActListAdapter adapter, LottieAnimationView follow) {
        this.adapter = adapter;
        this.follow = follow;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        follow.removeAnimatorListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        follow.removeAnimatorListener(this);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
