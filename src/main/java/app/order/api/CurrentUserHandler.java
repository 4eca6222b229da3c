/*
 * Handles the reply to a current-user request. An error reply passes its code and message to the
 * callback. Otherwise the JSON is merged into the session's current user, or becomes a new User
 * when the session has none. The user is then saved through UserSession and handed to the
 * callback.
 */
package app.order.api;

import com.norbeza.zhoumo.data.User;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.UserSession;

public class CurrentUserHandler implements ResponseHandler {

	public final UserApiImpl userApi;
	public final UserApi.UserCallback callback;

	public CurrentUserHandler(UserApiImpl api, UserApi.UserCallback cb) {
		userApi = api;
		callback = cb;
	}

	/**
	 * 更新当前用户信息并保存
	 */
	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if (response.hasError()) {
			callback.onError(response.errorCode, response.errorMessage);
		} else {
			User user = UserSession.getInstance().currentUser;
			if (user == null) {
				user = new User(response.jsonObject);
			} else {
				user.update(response.jsonObject);
			}
			// Saving comes before onUser, so the callback receives a user that is already stored.
			UserSession.getInstance().saveUser(user);
			callback.onUser(user);
		}
	}

}
