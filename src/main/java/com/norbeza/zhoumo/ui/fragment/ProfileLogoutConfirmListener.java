/*
 * A dialog button listener that ignores its dialog and which arguments. Every click is handed to
 * the fragment's exitAfterLogout.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.DialogInterface;

/**
 * Confirm logs out and finishes the host activity.
 */
class ProfileLogoutConfirmListener implements DialogInterface.OnClickListener {
    final UserFragmentV3 fragment;

    ProfileLogoutConfirmListener(UserFragmentV3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.exitAfterLogout();
    }
}
