/*
 * Updates the consult screen once a token has arrived. It hides the empty view and stops the
 * loading animation if it is running. It then creates the web view and sets it up, in that order.
 */
package app.ui.listeners;

import android.view.View;

public class ConsultUiUpdateRunnable implements Runnable {
    public final ConsultSuccessCallback owner;
    public ConsultUiUpdateRunnable(ConsultSuccessCallback owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.activity.emptyView.setVisibility(View.GONE);
        if(owner.activity.loadingView != null && owner.activity.loadingView.isAnimating()) {
            owner.activity.loadingView.cancelAnimation();
            owner.activity.loadingView.clearAnimation();
        }
        owner.activity.createWebView();
        owner.activity.setupWebView();
    }
}
