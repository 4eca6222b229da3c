/*
 * Updates the resend-code button label with the remaining seconds; with seconds = 42 the text
 * becomes "42s" followed by the fixed suffix in the format string.
 */
package app.react.bridge;

import com.norbeza.zhoumo.react.ZMReactActivity;

public class CountdownTickRunnable implements Runnable {
    public final ZMReactActivity activity;
    public final long seconds;

    public CountdownTickRunnable(ZMReactActivity activity, long seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        ZMReactActivity.getVerifyCodeButton(activity).setText(String.format("%ds重新获取", seconds));
    }
}
