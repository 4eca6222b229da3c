/*
 * Adapts a reply with no payload to a PasswordResetCallback. An error reply forwards its code and
 * message; any other reply calls onSuccess without reading the body.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class VoidResponseHandler implements ResponseHandler {

	public final UserApiImpl userApi;
	public final UserApi.PasswordResetCallback callback;


	public VoidResponseHandler(UserApiImpl api, UserApi.PasswordResetCallback cb) {
		userApi = api;
		callback = cb;
	}

	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if (response.hasError()) {
			callback.onError(response.errorCode, response.errorMessage);
		} else {
			callback.onSuccess();
		}
	}
}
