/*
 * Moves the user fragment's view flipper to its next child each time the watched animation ends;
 * the start, cancel and repeat callbacks do nothing.
 */
package app.user.ui;

import android.animation.Animator;
import android.widget.ViewFlipper;

import com.norbeza.zhoumo.user.UserFragment;

public class FlipperAnimationListener implements Animator.AnimatorListener {

    public final UserFragment fragment;

    public FlipperAnimationListener(UserFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int index = fragment.flipper.getDisplayedChild();
        if (index < fragment.flipper.getChildCount()) {
            ViewFlipper flipper = fragment.flipper;
            // For 3 children with index 2 showing, this asks for 3; the platform's ViewAnimator
            // wraps an index at or past the child count back to 0.
            flipper.setDisplayedChild(index + 1);
        } else {
            fragment.flipper.setDisplayedChild(0);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
