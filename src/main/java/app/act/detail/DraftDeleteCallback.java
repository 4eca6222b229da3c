/*
 * Handles the draft delete response. An error shows the server's message. Success shows a
 * confirmation toast, broadcasts an "activity_draft_deleted" event carrying the fragment's
 * editAct, and finishes the activity.
 */
package app.act.detail;

import android.widget.Toast;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.event.BusEvent;
import app.event.EventBus;

public class DraftDeleteCallback implements ResponseHandler {
    public final DraftDeleteClickListener owner;

    public DraftDeleteCallback(DraftDeleteClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void handler(ApiRequest req, ApiResponse res) {
        if (res.hasError()) {
            Toast.makeText(owner.fragment.getActivity(), res.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.fragment.getActivity(), "成功删除活动草稿！", Toast.LENGTH_SHORT).show();
            BusEvent busEvent = new BusEvent();
            busEvent.name = "activity_draft_deleted";
            busEvent.payload = owner.fragment.editAct;
            // Posted before finish, so subscribers receive the deleted draft before the screen
            // closes.
            EventBus.getInstance().post(busEvent);
            owner.fragment.getActivity().finish();
        }
    }
}
