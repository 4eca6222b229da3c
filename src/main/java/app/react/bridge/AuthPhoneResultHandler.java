/*
 * Receives the phone-verification API response and, while the activity is not finishing and its
 * React context exists, hands the response to an AuthPhoneResultRunnable on React's native-modules
 * queue thread.
 */
package app.react.bridge;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import com.norbeza.zhoumo.react.ZMReactActivity;

public class AuthPhoneResultHandler implements ResponseHandler {
    public final ZMReactActivity activity;

    public AuthPhoneResultHandler(ZMReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Both checks are needed because the runnable reads the activity and its current React
        // context.
        if (!activity.isFinishing() && ZMReactActivity.getReactInstanceManager(activity).getCurrentReactContext() != null) {
            ZMReactActivity.getReactInstanceManager(activity).getCurrentReactContext().runOnNativeModulesQueueThread(new AuthPhoneResultRunnable(this, response));
        }
    }
}
