/*
 * Handles the result of a message deletion request. Both outcomes dismiss the progress dialog
 * first. An error shows the error text in a toast. Success removes the row at the stored position
 * from the owner adapter and shows the empty view with load-more off when no rows remain. It then
 * refreshes the list and the options menu.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.order.api.MessageApi;

public class DeleteMessageCallback implements MessageApi.MessageSuccessCallback {

    public final ProgressDialog dialog;
    public final int position;
    public final MessageListAdapter owner;

    public DeleteMessageCallback(MessageListAdapter owner, ProgressDialog dialog, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onError(String cancelText, String errorText) {
        dialog.dismiss();
        Toast.makeText(owner.context, errorText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        dialog.dismiss();
        owner.items.remove(position);
        if (owner.items.size() == 0) {
            owner.showEmptyView();
            owner.listView.setLoadMore(false);
        }
        owner.notifyDataSetInvalidated();
        owner.activity.supportInvalidateOptionsMenu();
    }
}
