/*
 * Web view for the online consult screen that, on each touch-down, calls onScrollChanged with the
 * activity web view's current scroll position as both the new and old values before normal touch
 * handling.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.norbeza.zhoumo.ui.activity.OnlineConsultActivity;

public class ScrollSyncWebView extends WebView {
    private final OnlineConsultActivity activity;

    public ScrollSyncWebView(OnlineConsultActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Equal old and new offsets report a change of zero.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onScrollChanged(activity.webView.getScrollX(), activity.webView.getScrollY(),
                    activity.webView.getScrollX(), activity.webView.getScrollY());
        }
        return super.onTouchEvent(event);
    }
}
