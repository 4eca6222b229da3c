/*
 * Hides the like indicator once its fly-up animation ends, reaching it through the callback's
 * owning LikeClickListener. Repeat and start events are ignored.
 */
package app.detail.listeners;

import android.view.View;
import android.view.animation.Animation;

public class AnimationEndHider implements Animation.AnimationListener {

    public final LikeResponseCallback owner;

    public AnimationEndHider(LikeResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.likeIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
