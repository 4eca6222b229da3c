/*
 * Handles the shop API reply to the request that BookClickListener sends, reaching the detail
 * fragment through that listener. An error is shown as a toast when an activity is present. On
 * success the act's status is set to 0, the presenter refreshes while the fragment has an
 * activity, and an "activty_status_changed" bus event carrying the updated act is posted.
 */
package app.act.detail;

import android.widget.Toast;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class FollowRemindResponseHandler implements ResponseHandler {

    private final BookClickListener owner;

    public FollowRemindResponseHandler(BookClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            if (owner.fragment.getActivity() != null) {
                Toast.makeText(owner.fragment.getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The status changes even when the fragment has no activity, so the posted event
            // carries the new status in every success case.
            owner.fragment.act.setStatus(0);
            if (owner.fragment.getActivity() != null) {
                owner.fragment.presenter.refresh();
            }

            BusEvent event = new BusEvent();
            event.name = "activty_status_changed";
            event.payload = owner.fragment.act;
            EventBus.getInstance().post(event);
        }
    }
}
