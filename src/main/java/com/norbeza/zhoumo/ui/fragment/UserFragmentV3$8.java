package com.norbeza.zhoumo.ui.fragment;

import android.content.DialogInterface;

/**
 * Confirm logs out and finishes the host activity.
 */
class UserFragmentV3$8 implements DialogInterface.OnClickListener {
    final UserFragmentV3 fragment;

    UserFragmentV3$8(UserFragmentV3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.exitAfterLogout();
    }
}
