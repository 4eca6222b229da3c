/*
 * Loops the pull-to-load animation on one view. Each time a run ends, it loads a fresh copy from
 * the owner's activity, sets itself as that copy's listener and starts it on the same view, so
 * every normal end begins another run.
 */
package app.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norbeza.zhoumo.R;

public class PullAnimationListener implements Animation.AnimationListener {
    public final OrderListAdapter owner;
    public final View view;

    public PullAnimationListener(OrderListAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Animation animation2 = AnimationUtils.loadAnimation(this.owner.activity, R.anim.pull_to_load_anim);
        animation2.setAnimationListener(this);
        this.view.startAnimation(animation2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
