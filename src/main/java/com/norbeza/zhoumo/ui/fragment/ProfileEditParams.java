/*
 * Analytics parameters for the profile edit event: one "id" entry, which is the loaded user's id
 * or else the fragment's userId.
 */
package com.norbeza.zhoumo.ui.fragment;

import java.util.HashMap;

class ProfileEditParams extends HashMap<String, String> {
    final UserFragmentV3 fragment;

    ProfileEditParams(UserFragmentV3 fragment) {
        this.fragment = fragment;
        put("id", fragment.user == null ? fragment.userId + "" : fragment.user.getId() + "");
    }
}
