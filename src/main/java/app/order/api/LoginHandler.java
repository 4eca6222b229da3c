/*
 * Handles the reply to a login request and announces the outcome as an "on_login" BusEvent. On
 * success it builds a User from the JSON, stores the "top_session" token in DeviceIdProvider and
 * through saveToken, and sets and saves the session user before calling back. It then records
 * login details in LoginInfoStore, chosen by the request's "type" parameter. A failed reply or
 * parse is reported to the callback; any failure, including one while storing login details,
 * clears stored login info. The event is posted in every case, carrying error extras when a reply
 * or parse failed.
 */
package app.order.api;

import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.User;

import app.device2.DeviceIdProvider;
import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.LoginInfoStore;
import app.user.UserSession;

public class LoginHandler implements ResponseHandler {

	public final UserApiImpl userApi;
	public final UserApi.UserCallback callback;

	public LoginHandler(UserApiImpl api, UserApi.UserCallback cb) {
		userApi = api;
		callback = cb;
	}

	/**
	 * 登陆,更新缓存的token,更新DeviceIdProvider，修改UserSession
	 */
	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		// With no request there are no parameters to read, so nothing is reported and no event is
		// posted.
		if (request == null) {
			return;
		}
		boolean error = false;
		BusEvent event = new BusEvent();
		event.name = "on_login";
		if (response.hasError()) {
			callback.onError(response.errorCode, response.errorMessage);
			event.putExtra("error_code", response.errorCode);
			event.putExtra("error_msg", response.errorMessage);
			error = true;
		} else {
			try {
				User user = new User(response.jsonObject);
				// getString throws if "top_session" is absent; the catch below then reports an
				// empty error code with the exception message. customId is set first because
				// saveToken is given that same value.
				DeviceIdProvider.getInstance().customId = response.jsonObject.getString("top_session");
				userApi.saveToken(DeviceIdProvider.getInstance().customId);
				// The user becomes the session user before saveUser and onUser, so listeners and
				// storage both see the new login.
				UserSession.getInstance().currentUser = user;
				event.payload = user;
				userApi.saveUser(user);
				callback.onUser(user);
			} catch (Exception ex) {
				ex.printStackTrace();
				event.putExtra("error_code", "");
				event.putExtra("error_msg", ex.getLocalizedMessage());
				callback.onError("", ex.getLocalizedMessage());
				error = true;
			}
			try {
				// Maps the request's "type" to a stored code in the order tested: the four known
				// values give 0 to 3, and any other value or a missing one gives -1. For example,
				// "weixin" gives 2, which also becomes the auto-login type.
				int loginType;
				String type = request.getParam("type");
				if ("qq".equals(type)) {
					loginType = 0;
				} else if ("sina".equals(type)) {
					loginType = 1;
				} else if ("weixin".equals(type)) {
					loginType = 2;
				} else if ("self".equals(type)) {
					loginType = 3;
				} else {
					loginType = -1;
				}
				String userId = String.valueOf(UserSession.getInstance().currentUser.getId());

				// Code 3 is the password login. It stores the mobile number and
				// UserSession.lastPasswd. Every other code stores the uid, access token and expiry
				// taken from the request's parameters.
				if (loginType == 3) {
					String mobile = request.getParam("mobile");
					LoginInfoStore.saveLoginInfo(ZhoumoApp.getInstance(), loginType, userId, mobile, UserSession.lastPasswd, null);
				} else {
					String uid = request.getParam("uid");
					String accessToken = request.getParam("access_token");
					String expiresIn = request.getParam("expires_in");
					LoginInfoStore.saveLoginInfo(ZhoumoApp.getInstance(), loginType, userId, uid, accessToken, expiresIn);
				}
				LoginInfoStore.setAutoLoginType(ZhoumoApp.getInstance(), loginType);
			} catch (Exception ex) {
				ex.printStackTrace();
				error = true;
			}
		}
		// An error response, a failure while building the user, or a failure while saving login
		// info, clears the stored login info.
		if (error) {
			LoginInfoStore.clearLoginInfo(ZhoumoApp.getInstance());
		}
		// Past the null-request check, the event goes out on every path, so listeners learn of
		// both successes and failures.
		EventBus.getInstance().post(event);
	}
}
