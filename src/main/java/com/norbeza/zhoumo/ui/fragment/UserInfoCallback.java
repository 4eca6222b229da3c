package com.norbeza.zhoumo.ui.fragment;

import com.norbeza.zhoumo.data.User;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

/**
 * Answer of OtherUserFragment's user detail: the user is replaced and bound; an expired session
 * (601) logs out and closes the page; other errors change nothing.
 */
public class UserInfoCallback implements ResponseHandler {
    public final OtherUserFragment fragment;

    public UserInfoCallback(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            if ("601".equals(response.errorCode)) {
                fragment.logout();
            }
        } else {
            fragment.user = new User(response.jsonObject);
            fragment.bindUserInfo();
        }
    }
}
