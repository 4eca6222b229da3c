/*
 * Completes an action that the detail fragment recorded in selectedStatus, once the action bar
 * callback reports a result, and then clears that status. Status 1 refreshes the presenter, 2
 * favours the act, and 3 starts a purchase flow chosen by the act's buy type; any other value does
 * nothing but the reset. On cancel the hosting activity is closed. The fragment's fields are read
 * and written directly, so act and presenter must already be set when a result arrives.
 */
package app.act.detail;

import android.content.Intent;
import android.net.Uri;

import app.config.InAppRouter;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import java.util.HashMap;
import java.util.Map;

public class ActDetailActivityResultListener implements BaseActionBarActivity.ActionBarCallback {

    private final ActDetailFragment fragment;

    public ActDetailActivityResultListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(@android.support.annotation.Nullable Intent data) {
        if (fragment.selectedStatus == 1) {
            fragment.presenter.setNeedRefresh(true);
            fragment.presenter.refresh();
        } else if (fragment.selectedStatus == 2) {
            // The act passed in the fragment's arguments under "act" takes precedence; the
            // fragment's own act is used when there are no arguments or no such entry.
            Act localAct = fragment.getArguments() != null ? (Act) fragment.getArguments().getSerializable("act") : null;
            fragment.presenter.favorAct(localAct == null ? fragment.act : localAct);
        } else if (fragment.selectedStatus == 3) {
            // Buy type 1 routes the act's order URL through the in-app router, type 2 opens the
            // React screen at path "book", and any other type does nothing.
            if (fragment.act.getBuyType() == 1) {
                Uri mOrderUri = Uri.parse(fragment.act.getOrderUrl());
                InAppRouter.handleUri(fragment.getActivity(), mOrderUri, null);
            } else if (fragment.act.getBuyType() == 2) {
                Intent intent = new Intent(fragment.getActivity(), ZMReactActivity.class);
                Map<String, String> params = new HashMap<>();
                params.put("path", "book");
                params.put("id", String.valueOf(fragment.act.id));
                // A ticket id is added only when a ticket was picked, so the booking screen may
                // receive just path and id.
                if (fragment.selectedTicket != null) {
                    params.put("ticketID", String.valueOf(fragment.selectedTicket.getId()));
                }
                // The cast to HashMap lets the map go into the intent as a Serializable extra.
                intent.putExtra("params", (HashMap<String, String>) params);
                fragment.startActivity(intent);
            }
        }
        // Reset to -1 so a later result does not repeat the same action.
        fragment.selectedStatus = -1;
    }

    @Override
    public void onCancel() {
        // Guarded so finish is never called on a null activity or again on one that is already
        // finishing.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().finish();
        }
    }
}
