/*
 * Handles the reply to the user detail request for UserFragmentV3 and ignores replies to any other
 * method.
 */
package com.norbeza.zhoumo.ui.fragment;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.session.UserSession;

class UserDetailHandler implements ZWResponseHandler {
    final UserFragmentV3 fragment;

    UserDetailHandler(UserFragmentV3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        if ("user.detail".equals(request.getMethod())) {
            if (response.isError()) {
                // Error code 601 logs out and closes the screen. Other errors leave the shown data
                // unchanged.
                if (response.code == 601) {
                    fragment.exitAfterLogout();
                }
            } else {
                fragment.user = new User(response.data);
                // The session copy is refreshed only for the signed-in user's own profile. The
                // views are then rebound.
                if (fragment.isCurrentUser()) {
                    UserSession.getInstance().saveUser(fragment.user);
                }
                fragment.bindUserInfo();
            }
        }
    }
}
