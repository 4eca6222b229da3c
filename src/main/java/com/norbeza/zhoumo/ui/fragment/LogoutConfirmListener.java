/*
 * A dialog button listener that ignores which dialog and which button fired. Any click on it runs
 * the fragment's logout.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.DialogInterface;

/**
 * Confirm button of OtherUserFragment's logout dialog.
 */
public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    public final OtherUserFragment fragment;

    public LogoutConfirmListener(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.logout();
    }
}
