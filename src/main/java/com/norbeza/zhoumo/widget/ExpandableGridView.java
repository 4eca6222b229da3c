package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableGridView extends GridView {

    public static final int NO_TOUCH_POSITION = -1;

    public boolean  expanded               = true;

	/**
	 * 事件处理：点击GridView空白区域
	 */
	public interface OnTouchBlankPositionListener {
		/**
		 * @return true 不继续传递该事件 <br>
		 *         false 继续传递该事件
		 */
		boolean onTouchBlankPosition();
	}


	public OnTouchBlankPositionListener mTouchBlanklistener;

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public boolean isExpanded() { return expanded; }


    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // While expanded, the largest AT_MOST height lets GridView measure every row. That
            // height is then written into the layout params, so the grid shows all rows at full
            // size.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener, touches are handled as in a plain GridView.
		if (mTouchBlanklistener != null) {
			if (!isEnabled()) {
				// A disabled view that is clickable still consumes the touch
				// events, it just doesn't respond to them.
				return isClickable() || isLongClickable();
			}

			switch (ev.getActionMasked()) {
				// 手指抬起后松开
			case MotionEvent.ACTION_UP:

				//pointToPosition根据x，y 返回所触摸的视图position

				int motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
				// pointToPosition returns -1 when the touch is on no item. If the listener returns
				// true the event skips GridView handling; otherwise GridView handles it.
				if (motionPosition == NO_TOUCH_POSITION && mTouchBlanklistener.onTouchBlankPosition()) {
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 设置监听事件
	 */
	public void setTouchBlankAreaListener(OnTouchBlankPositionListener l) {
		mTouchBlanklistener = l;
	}

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
