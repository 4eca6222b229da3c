package app.adapter;

import android.content.DialogInterface;

/**
 * Confirms removal of a message at a ListView position.
 */
public class ConfirmRemoveClickListener implements DialogInterface.OnClickListener {

    public final MessageListAdapter fragment;
    public final int position;

    public ConfirmRemoveClickListener(MessageListAdapter fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The stored position counts header rows. With 1 header, row 3 deletes adapter item 2.
        this.fragment.deleteMessage(this.position - this.fragment.listView.getHeaderViewsCount());
    }
}
