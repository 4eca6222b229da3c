package app.user.other.listener;

import android.view.ViewTreeObserver;

import com.norbeza.zhoumo.user.other.OtherUserFragment;

/**
 * Runs on every global layout pass, and each pass asks the presenter to show the loading state.
 */
public class LayoutRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final OtherUserFragment fragment;

    public LayoutRefreshListener(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.presenter.bindView();
    }
}
