/*
 * Confirm-button handler for a dialog that deletes the message at the stored row from
 * MessageListAdapter.
 */
package app.adapter;

import android.content.DialogInterface;

public class ConfirmRemoveClickListener implements DialogInterface.OnClickListener {

    public final MessageListAdapter adapter;
    public final int position;

    public ConfirmRemoveClickListener(MessageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Converts the list-view position to a data index by subtracting the header views: with
        // one header, position 3 deletes index 2.
        this.adapter.deleteMessage(this.position - this.adapter.listView.getHeaderViewsCount());
    }
}
