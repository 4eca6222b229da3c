/*
 * setViewPager makes the strip the pager's page listener and builds one TextView per page in the
 * inner LinearLayout. updateTabs then fills each tab's text and colours from the current index.
 * Scroll events slide the indicator between the current tab and the next by the page offset.
 * Selection recolours the tabs and scrolls the strip so the chosen tab is centred. Every page
 * event also goes to the optional second listener. Style setters store their value and then either
 * rebuild the tab text or only redraw, so they work before or after setViewPager.
 */
package com.norbeza.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, with a line under the selected tab. Titles come from the
 * adapter's page titles; a SubTitleProvider's text, or a TitleResProvider's number (the tab's
 * count, as DoubleTitlePagerAdapter gives), is shown above the title in the "num" colour and size. Tabs share the width given by
 * setScreenWidth, or wrap their text.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface TitleResProvider {
        int getTitleResId(int position);
    }

    public interface SubTitleProvider {
        String getSubTitle(int position);
    }

    /**
     * This is the scroll view's only child; it holds the tabs in page order, so a child's index
     * equals its page position.
     */
    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The page the indicator starts from: the selected page after a selection, or the left-hand
     * page while scrolling.
     */
    private int current;
    /**
     * How far the indicator has moved from current toward the next tab, from 0 up to below 1, as
     * the pager reports it.
     */
    private float offset;
    private int textColor = Color.DKGRAY, selectedTextColor = Color.BLACK;
    private int numColor = Color.DKGRAY, selectedNumColor = Color.BLACK;
    private int indicatorColor = Color.BLACK, underlineColor = 0x1A000000, dividerColor = 0x1A000000;
    private int textSize, numSize;
    private int indicatorHeight, underlineHeight;
    private int screenWidth;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setWillNotDraw(false) is needed because onDraw paints the underline, the dividers and
        // the indicator, and a ViewGroup skips onDraw by default.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        numSize = textSize;
        indicatorHeight = Math.round(2 * density);
        // The underline is half a dp, but at least one pixel: at density 0.75 it rounds to 0 and
        // the max lifts it to 1.
        underlineHeight = Math.max(1, Math.round(density / 2));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        // Every tab is rebuilt from scratch, so this must be called again when the adapter's count
        // or titles change. With no adapter the strip stays empty.
        tabs.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setFocusable(true);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With a screen width set, each tab gets an equal fixed share; for example 1080 wide
            // with margin 0 and 4 pages gives 270 pixels each. Otherwise tabs wrap their text with
            // weight 1, and fillViewport spreads any spare width among them.
            LinearLayout.LayoutParams lp = screenWidth > 0
                    ? new LinearLayout.LayoutParams(screenWidth / adapter.getCount(), LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
            tabs.addView(tab, lp);
        }
        updateTabs();
    }

    private CharSequence title(PagerAdapter adapter, int i) {
        CharSequence t = adapter.getPageTitle(i);
        return t == null ? "" : t;
    }

    private void updateTabs() {
        if (pager == null || pager.getAdapter() == null) return;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == current;
            SpannableStringBuilder text = new SpannableStringBuilder();
            // A SubTitleProvider wins if the adapter is both kinds. A TitleResProvider's int is
            // shown as a number, e.g. 12 as "12". An empty subtitle adds no line, so the tab shows
            // the title alone.
            if (adapter instanceof SubTitleProvider || adapter instanceof TitleResProvider) {
                String sub = adapter instanceof SubTitleProvider ? ((SubTitleProvider) adapter).getSubTitle(i)
                        : String.valueOf(((TitleResProvider) adapter).getTitleResId(i));
                if (!TextUtils.isEmpty(sub)) {
                    text.append(sub);
                    // The colour and size spans cover only the first line, so the title keeps the
                    // tab's own colour and textSize.
                    text.setSpan(new ForegroundColorSpan(selected ? selectedNumColor : numColor), 0, sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new AbsoluteSizeSpan(numSize), 0, sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.append('\n');
                }
            }
            text.append(title(adapter, i));
            tab.setText(text);
            tab.setTextColor(selected ? selectedTextColor : textColor);
            // Sizes are stored in pixels, so they are passed as COMPLEX_UNIT_PX and are not scaled
            // again.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTypeface(typeface, typefaceStyle);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, h - underlineHeight, tabs.getWidth(), h, paint);
        paint.setColor(dividerColor);
        // Dividers start from the second tab and sit on its left edge, across the middle half of
        // the height.
        for (int i = 1; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            canvas.drawLine(tab.getLeft(), h / 4f, tab.getLeft(), h * 3 / 4f, paint);
        }
        View tab = tabs.getChildAt(current);
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        // Scrolling from page 1 to page 2 with offset 0.25, with tab 1 at 100–200 and tab 2 at
        // 200–320, gives left 100 + 100 × 0.25 = 125 and right 200 + 120 × 0.25 = 230. On the last
        // tab, next is null and the indicator stays put.
        View next = tabs.getChildAt(current + 1);
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, h - indicatorHeight, right, h, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the left of the two pages in view. Since updateTabs is not called
        // here, text colours change only on selection.
        current = position;
        offset = positionOffset;
        invalidate();
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        updateTabs();
        View tab = tabs.getChildAt(position);
        // This scrolls so the tab's centre meets the strip's centre; HorizontalScrollView clamps
        // targets past either end.
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setTabTextColorSelect(int color) {
        selectedTextColor = color;
        updateTabs();
    }

    public void setTabTextColorSelectResource(int resId) {
        setTabTextColorSelect(getResources().getColor(resId));
    }

    public void setTabNumColor(int color) {
        numColor = color;
        updateTabs();
    }

    public void setTabSelectedNumColor(int color) {
        selectedNumColor = color;
        updateTabs();
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabs();
    }

    public void setTabNumSize(int px) {
        numSize = px;
        updateTabs();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabs();
    }

    /**
     * Indicator, underline and divider settings are used only by onDraw, so a redraw is enough.
     */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /** Tabs share this width less the margin. */
    public void setScreenWidth(int width, int margin) {
        // If the margin is at least the width, the result is 0 or below, which
        // notifyDataSetChanged treats as no width set; the tabs then wrap their text.
        screenWidth = width - margin;
        notifyDataSetChanged();
    }
}
