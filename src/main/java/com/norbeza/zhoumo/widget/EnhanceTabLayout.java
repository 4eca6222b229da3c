/*
 * Wraps a scrollable TabLayout in a FrameLayout and builds each tab as a vertical view: a title
 * over an indicator bar, carrying the ids tab_item_text and tab_item_indicator. The colours and
 * sizes set in the constructor are applied to each new tab in its unselected form. The
 * TabStyleListener added in the constructor is given this layout, and the static accessors let it
 * read the inner TabLayout and those colours and sizes. setupWithViewPager adds a second selection
 * listener that turns the pager.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import app.ui.listeners2.TabStyleListener;

/**
 * A TabLayout whose tabs are custom views (a title over an indicator bar), restyled by
 * TabStyleListener when the selection changes.
 */
public class EnhanceTabLayout extends FrameLayout {
    public TabLayout tabLayout;
    public int selectedTextColor;
    public int unselectedTextColor;
    public int indicatorColor;
    public float selectedTextSize;
    public float unselectedTextSize;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedTextColor = 0xFF333333;
        unselectedTextColor = 0xFF999999;
        // The indicator colour comes from a resource, unlike the two fixed text colours.
        indicatorColor = ContextCompat.getColor(context, R.color.main_blue);
        // Sizes are converted from sp to pixels once here. For example, with a scaled density of
        // 2, 16 sp becomes 32 px, which is why addTab passes COMPLEX_UNIT_PX.
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        unselectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The built-in indicator is hidden at zero height, and each tab's own indicator view is
        // shown in its place.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Added before any tab exists, so it is in place when the first added tab is selected.
        tabLayout.addOnTabSelectedListener(new TabStyleListener(this));
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static TabLayout tabLayoutOf(EnhanceTabLayout layout) {
        return layout.tabLayout;
    }

    public static int selectedTextColorOf(EnhanceTabLayout layout) {
        return layout.selectedTextColor;
    }

    public static int unselectedTextColorOf(EnhanceTabLayout layout) {
        return layout.unselectedTextColor;
    }

    public static int indicatorColorOf(EnhanceTabLayout layout) {
        return layout.indicatorColor;
    }

    public static float selectedTextSizeOf(EnhanceTabLayout layout) {
        return layout.selectedTextSize;
    }

    public static float unselectedTextSizeOf(EnhanceTabLayout layout) {
        return layout.unselectedTextSize;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void removeAllTabs() {
        tabLayout.removeAllTabs();
    }

    /**
     * Adds a tab showing title; the first tab added is selected.
     */
    public void addTab(String title) {
        LinearLayout tabView = new LinearLayout(getContext());
        tabView.setOrientation(LinearLayout.VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        TextView textView = new TextView(getContext());
        textView.setId(R.id.tab_item_text);
        textView.setText(title);
        textView.setTextColor(unselectedTextColor);
        // The unit is PX because unselectedTextSize is already in pixels; the default SP unit
        // would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
        tabView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View indicator = new View(getContext());
        indicator.setId(R.id.tab_item_indicator);
        // INVISIBLE rather than GONE keeps the bar's 2 dp height, so a tab does not change height
        // when its bar is shown.
        indicator.setVisibility(View.INVISIBLE);
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabView.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, indicatorHeight));
        // The tab takes the title's width: views without their own params fill the tab up to its 264 dp maximum.
        tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The title lives only in the custom view; the Tab itself gets no text.
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
    }

    /**
     * Selecting a tab turns the pager; the caller adds the pager-to-tabs direction itself, and the
     * tabs keep their custom views.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // Runs beside TabStyleListener, so every selection both restyles the tabs and sets the
        // pager's current item.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
