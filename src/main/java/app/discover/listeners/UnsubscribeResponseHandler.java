/*
 * Handles the unregister response. An error passes its message to the fragment's failure handler;
 * otherwise the user session is logged out and then the fragment's success handler runs.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.ui.fragment.UnsubscribeFragment;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.UserSession;

public class UnsubscribeResponseHandler implements ResponseHandler {
    public final UnsubscribeFragment fragment;

    public UnsubscribeResponseHandler(UnsubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            UnsubscribeFragment.onUnregisterFailed(fragment, response.errorMessage);
        } else {
            // Logout runs before onUnregisterSuccess, so the success step runs after the session
            // has already ended.
            UserSession.getInstance().logout(fragment.getActivity());
            UnsubscribeFragment.onUnregisterSuccess(fragment);
        }
    }
}
