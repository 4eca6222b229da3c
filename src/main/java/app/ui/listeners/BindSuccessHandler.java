/*
 * Response handler for StartActivity that writes one info log line for each reply. It does not
 * check for an error or read the body.
 */
package app.ui.listeners;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.AppLog;
import com.norbeza.zhoumo.ui.activity.StartActivity;

public class BindSuccessHandler implements ResponseHandler {
    public final StartActivity activity;

    public BindSuccessHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        AppLog.INSTANCE.info("bind success");
    }
}
