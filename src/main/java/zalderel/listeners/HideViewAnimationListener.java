/*
 * Finishes a hide animation on the fragment's hovering subgenre layout by setting it to GONE only
 * when the animation ends. Until then the view stays visible while it animates out.
 */
package zalderel.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

public class HideViewAnimationListener implements Animation.AnimationListener {

    public final ZaldeRelListFragment fragment;

    public HideViewAnimationListener(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.hoverChildGenreLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
