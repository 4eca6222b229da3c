/*
 * Negative-button handler of the logout confirmation dialog. It only dismisses the fragment's
 * shared logoutDialog and leaves the session untouched.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.DialogInterface;

class ProfileLogoutCancelListener implements DialogInterface.OnClickListener {
    final UserFragmentV3 fragment;

    ProfileLogoutCancelListener(UserFragmentV3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.logoutDialog.dismiss();
    }
}
