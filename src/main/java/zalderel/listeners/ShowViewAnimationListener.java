/*
 * Starts a show animation on the fragment's hovering subgenre layout by making it VISIBLE as soon
 * as the animation begins. The view is then drawn for the whole animation, and end and repeat need
 * no action.
 */
package zalderel.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

public class ShowViewAnimationListener implements Animation.AnimationListener {

    public final ZaldeRelListFragment fragment;

    public ShowViewAnimationListener(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.hoverChildGenreLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
