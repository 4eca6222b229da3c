/*
 * A ListView that stops intercepting a gesture once its summed horizontal movement is larger than
 * its vertical movement, so a child can handle horizontal swipes. It also measures itself at its
 * full content height instead of the height offered by its parent.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 忽略水平滚动时的listview
 */
public class ListViewExtend extends ListView {
    public float totalDeltaX;
    public float totalDeltaY;

    public float lastX;
    public float lastY;

    public ListViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every down so the totals cover a single gesture.
                totalDeltaX = totalDeltaY = 0f;

                lastX = ev.getX();
                lastY = ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();

                // Absolute steps make back-and-forth motion add up, e.g. moves of (+5,+2) then
                // (-5,+2) total 10 horizontal against 4 vertical.
                float deltaX = Math.abs(x - lastX);
                float deltaY = Math.abs(y - lastY);

                totalDeltaX += deltaX;
                totalDeltaY += deltaY;

                lastX = x;
                lastY = y;

                if(totalDeltaX > totalDeltaY){
                    // Not intercepting leaves the rest of the gesture with the touched child.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size makes ListView measure every row, which gives the
        // full content height. Shifting by 2 keeps the size within the bits a MeasureSpec can
        // hold.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
