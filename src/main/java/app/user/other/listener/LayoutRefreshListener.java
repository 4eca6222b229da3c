package app.user.other.listener;

import android.view.ViewTreeObserver;

import com.norbeza.zhoumo.user.other.OtherUserFragment;

/**
 * Runs on the first global layout pass, once sizes are measured, asks the presenter to show the
 * loading state and removes itself: the layout params set there start another pass.
 */
public class LayoutRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final OtherUserFragment fragment;

    public LayoutRefreshListener(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.fragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.presenter.bindView();
    }
}
