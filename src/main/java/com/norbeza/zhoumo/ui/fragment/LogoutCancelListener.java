/*
 * A dialog button listener that ignores both of its arguments.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.DialogInterface;

/**
 * Cancel button of OtherUserFragment's logout dialog: only closes it.
 */
public class LogoutCancelListener implements DialogInterface.OnClickListener {
    public final OtherUserFragment fragment;

    public LogoutCancelListener(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog through the fragment's logoutDialog field rather than through the
        // dialog argument.
        fragment.logoutDialog.dismiss();
    }
}
