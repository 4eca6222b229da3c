/*
 * Starts account unregistration on the unsubscribe fragment when the attached view is tapped; the
 * fragment's startUnregister does the work.
 */
package app.discover.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.fragment.UnsubscribeFragment;

public class UnsubscribeClickListener implements View.OnClickListener {
    public final UnsubscribeFragment fragment;

    public UnsubscribeClickListener(UnsubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UnsubscribeFragment.startUnregister(fragment);
    }
}
