/*
 * WebView that, on each touch-down, calls onScrollChanged with the activity webView's current
 * scroll position as both the new and old values, then handles the touch normally.
 */
package app.griffin;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.alratec.griffin.GriffinActivity;

public class GriffinWebView extends WebView {

	public final GriffinActivity activity;

	public GriffinWebView(final GriffinActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onScrollChanged(activity.webView.getScrollX(), activity.webView.getScrollY(), activity.webView.getScrollX(), activity.webView.getScrollY());
		}
		return super.onTouchEvent(event);
	}
}
