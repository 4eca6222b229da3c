/*
 * Takes the response of the verification-code request and, while the activity is not finishing and
 * a React context exists, runs a ShowResultToastRunnable with it on React's native-modules queue
 * thread.
 */
package app.react.bridge;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import com.norbeza.zhoumo.react.ZMReactActivity;

public class AuthResultHandler implements ResponseHandler {
    public final ZMReactActivity activity;

    public AuthResultHandler(ZMReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // A skipped response leaves the code timer untouched, since only the runnable calls it.
        if (!activity.isFinishing() && ZMReactActivity.getReactInstanceManager(activity).getCurrentReactContext() != null) {
            ZMReactActivity.getReactInstanceManager(activity).getCurrentReactContext().runOnNativeModulesQueueThread(new ShowResultToastRunnable(this, response));
        }
    }
}
