/*
 * Reports a verification-code request result through the activity's code timer. An error shows the
 * server message and resets the countdown before onRequestComplete. onRequestComplete is called in
 * every case, success or error.
 */
package app.react.bridge;

import android.widget.Toast;

import app.net.ApiResponse;

public class ShowResultToastRunnable implements Runnable {
    public final AuthResultHandler owner;
    public final ApiResponse result;

    public ShowResultToastRunnable(AuthResultHandler owner, ApiResponse result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.hasError()) {
            Toast.makeText(owner.activity, result.errorMessage, Toast.LENGTH_SHORT).show();
            owner.activity.codeTimer.resetCountdown();
        }
        owner.activity.codeTimer.onRequestComplete();
    }
}
