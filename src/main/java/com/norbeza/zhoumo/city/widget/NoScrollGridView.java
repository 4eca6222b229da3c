/*
 * A GridView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.norbeza.zhoumo.city.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

//继承GridView  重写方法   不能滚动
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

//	重写 onMeasure 方法   解除视图的滚动：以最大 AT_MOST 高度测量，让全部内容展开
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting MAX_VALUE right by two keeps the size within the 30 bits a MeasureSpec has for
		// size, because the top two bits hold the mode.
		int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >>2 , MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, measureSpec);
	}
}
