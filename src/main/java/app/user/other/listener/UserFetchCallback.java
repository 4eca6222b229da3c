/*
 * Response handler for the user-detail request. On success it builds a User from the response
 * JSON, stores it in the presenter and shows it. Error responses are dropped without any view
 * update.
 */
package app.user.other.listener;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import com.norbeza.zhoumo.data.User;

public class UserFetchCallback implements ResponseHandler {
    public final OtherUserPresenterImpl presenter;

    public UserFetchCallback(OtherUserPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (!response.hasError()) {
            OtherUserPresenterImpl.setUser(presenter, new User(response.jsonObject));
            OtherUserPresenterImpl.getView(presenter).showUser(OtherUserPresenterImpl.getUser(presenter));
        }
    }
}
