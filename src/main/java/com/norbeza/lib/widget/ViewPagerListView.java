/*
 * A ListView that lets mostly horizontal drags pass to its children. Each gesture's total absolute
 * travel on both axes is summed from ACTION_DOWN, and interception is refused while the horizontal
 * total is larger.
 */
package com.norbeza.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ViewPagerListView extends ListView {

	/**
	 * Previous touch position and the summed absolute travel on each axis since the last
	 * ACTION_DOWN.
	 */
	private float lastX;
	private float lastY;
	private float sumDx;
	private float sumDy;

	public ViewPagerListView(Context context) {
		super(context);
	}

	public ViewPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			sumDy = 0;
			sumDx = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		}
		// Example: moves of (5, 2) then (1, 6) give sums 5 > 2, so false is returned, then 6 < 8,
		// so super decides.
		case MotionEvent.ACTION_MOVE: {
			float newX = ev.getX();
			float newY = ev.getY();
			float dX = lastX - newX;
			float dY = lastY - newY;
			sumDx += Math.abs(dX);
			sumDy += Math.abs(dY);
			lastX = newX;
			lastY = newY;
			// mostly horizontal drags are left to the child views
			if (sumDx > sumDy) {

				return false;
			}
			break;
		}
		}

		return super.onInterceptTouchEvent(ev);
	}

}
