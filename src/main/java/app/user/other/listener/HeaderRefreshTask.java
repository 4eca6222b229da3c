/*
 * Runnable that asks the fragment's presenter to refresh, which OtherUserPresenterImpl turns into
 * showProfile.
 */
package app.user.other.listener;

import com.norbeza.zhoumo.user.other.OtherUserFragment;

public class HeaderRefreshTask implements Runnable {
    public final OtherUserFragment fragment;

    public HeaderRefreshTask(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.presenter.refreshView();
    }
}
