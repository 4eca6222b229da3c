package com.norbeza.zhoumo.ui.fragment;

import android.content.DialogInterface;

/**
 * Confirm button of MessageFragment's "clear all" dialog: deletes every message.
 */
public class ClearConfirmListener implements DialogInterface.OnClickListener {
    public final MessageFragment fragment;

    public ClearConfirmListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteAllMessages();
    }
}
