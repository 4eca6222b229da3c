/*
 * setViewPager makes the view the pager's page listener and records the filled dot. onPageSelected
 * keeps that index up to date and redraws, and every page event is passed on to the optional
 * second listener. count and realPosition turn adapter pages into dots, folding a
 * CircularPagerAdapter's repeated pages onto its real ones. realPosition reads the pager without a
 * null check, so it relies on setViewPager having run first.
 */
package com.norbeza.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.norbeza.zhoumo.widget.CircularPagerAdapter;

/**
 * A row of dots, one per page of a ViewPager (the real pages of a CircularPagerAdapter), with the
 * current page filled. Page changes also go to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The filled dot's index is stored already mapped through realPosition, so with a circular
     * adapter it stays below count().
     */
    private int current;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // The item is read once here; later changes arrive only through onPageSelected.
        current = realPosition(pager.getCurrentItem());
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This gives zero before setViewPager or when there is no adapter, and then onDraw draws
     * nothing.
     */
    private int count() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter instanceof CircularPagerAdapter) return ((CircularPagerAdapter) adapter).getRealCount();
        return adapter == null ? 0 : adapter.getCount();
    }

    private int realPosition(int position) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter instanceof CircularPagerAdapter) return ((CircularPagerAdapter) adapter).getRealPosition(position);
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) return;
        // Dots are sized from the view's height: the radius is a quarter of it and centres are
        // three radii apart. With height 20, width 200 and 4 pages, radius is 5 and gap 15. The
        // first centre is (200 - 45) / 2 = 77.5, so the centres fall at 77.5, 92.5, 107.5 and
        // 122.5, around the middle at 100.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // Dots other than the current one are white at about half alpha.
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        current = realPosition(position);
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
