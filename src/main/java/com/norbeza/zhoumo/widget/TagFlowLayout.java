/*
 * Lays out adapter-supplied tag views left to right and wraps them onto a new row when the next
 * view would cross the right padding, with fixed gaps between views and between rows. setAdapter
 * registers a data observer, and the tag views are rebuilt only when that adapter reports a
 * change. A rebuild removes every old child, adds one fresh view per position and resets that
 * position's checked flag to false. onMeasure and onLayout run the same wrapping walk: the first
 * sizes the layout and the second places the children.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norbeza.zhoumo.R;

import app.ui.listeners2.TagClickListener;

import java.util.List;

public class TagFlowLayout extends ViewGroup {
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    /**
     * Fallbacks passed to getDimensionPixelSize, so they are raw pixels, not dp.
     */
    public static final int DEFAULT_VERTICAL_SPACING = 10;
    public static final int DEFAULT_HORIZONTAL_SPACING = 10;
    public int verticalSpacing;
    public int horizontalSpacing;

    public int tagCheckMode = MODE_NONE;
    public BaseAdapter adapter;
    public AdapterDataObserver dataObserver;
    public OnTagSelectListener onTagSelectListener;
    public OnTagClickListener onTagClickListener;
    /**
     * Checked state per adapter position. populateTags writes false for every position from 0 to
     * count - 1. setCheckedTagArray can swap in another array, and later rebuilds write into that
     * one.
     */
    public SparseBooleanArray checkedTags = new SparseBooleanArray();

    public TagFlowLayout(Context context) {
        super(context);
        this.loadAttributes(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.loadAttributes(context, attributeSet);
    }

    public TagFlowLayout(Context context, AttributeSet attributeSet, int defStyleRes) {
        super(context, attributeSet, defStyleRes);
        this.loadAttributes(context, attributeSet);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet) {
        // With a null attribute set, as from the one-argument constructor, both spacings fall back
        // to the defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TagFlowLayout);

        try {
            // attribute indices within R.styleable.TagFlowLayout
            this.verticalSpacing = typedArray.getDimensionPixelSize(1, DEFAULT_VERTICAL_SPACING);
            this.horizontalSpacing = typedArray.getDimensionPixelSize(2, DEFAULT_HORIZONTAL_SPACING);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading a dimension
            // throws.
            typedArray.recycle();
        }

    }

    /**
     * Rebuilds all children from the adapter. It runs from the data observer's onChanged, not from
     * setAdapter.
     */
    private void populateTags() {
        // remove previously added tag views
        this.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            this.checkedTags.put(i, false);

            // No convertView is passed, so the adapter creates a new view for every position on
            // each rebuild.
            View child = this.adapter.getView(i, null, this);
            this.addView(child, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Each child gets its own TagClickListener carrying this layout, the view and its
            // position i.
            child.setOnClickListener(new TagClickListener(this, child, i));
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get plain ViewGroup.LayoutParams built from their attributes,
        // while populateTags gives its children MarginLayoutParams. Neither layout pass reads
        // margins.
        return new LayoutParams(this.getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are relative to this view, so only the width r - l matters. Rows grow
        // downward from the top padding.
        int width = r - l;
        int currentX = this.getPaddingLeft();
        int currentY = this.getPaddingTop();
        int rightBoundary = this.getPaddingRight();
        int currentHeight = 0;

        for (int j = 0; j < this.getChildCount(); ++j) {
            View child = this.getChildAt(j);

            // GONE children take no space and add no horizontal gap.
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // Wrap when the child plus the right padding would pass the width. Example: width
                // 200, paddings 10, children 80 wide, spacing 10. The first child sits at x 10 and
                // the second at 100 (100 + 80 + 10 = 190). The third would reach 280, so it starts
                // a new row at x 10.
                if (currentX + childWidth + rightBoundary > width) {
                    currentX = this.getPaddingLeft();
                    // The next row starts below the tallest child of the row just finished, plus
                    // verticalSpacing.
                    currentY += this.verticalSpacing + currentHeight;
                    currentHeight = childHeight;
                }
                currentHeight = Math.max(childHeight, currentHeight);

                child.layout(currentX, currentY, currentX + childWidth, currentY + childHeight);
                currentX += childWidth + this.horizontalSpacing;
            }
        }

    }

    @Override
    public void onMeasure(int width, int heightSpec) {
        // The measured width comes only from the width spec. resolveSize with a desired size of 0
        // returns the spec size when the spec is EXACTLY, so rows wrap against the width the
        // parent imposes.
        int maxWidth = resolveSize(0, width);
        int headWidth = this.getPaddingLeft();
        int feetWidth = this.getPaddingRight();
        int headHeight = this.getPaddingTop();
        int feetHeight = this.getPaddingBottom();
        int currentX = headWidth;
        int currentY = headHeight;
        int rowHeight = 0;

        int columHeight;
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams layoutParams = child.getLayoutParams();
            // Children are measured against the parent specs minus this layout's padding, using
            // their own width and height params.
            child.measure(getChildMeasureSpec(width, headWidth + feetWidth, layoutParams.width), getChildMeasureSpec(heightSpec, headHeight + feetHeight, layoutParams.height));
            columHeight = child.getMeasuredHeight();
            int columWidth = child.getMeasuredWidth();
            // Same wrap test as onLayout, so the measured rows match the positions placed later.
            if (currentX + columWidth + feetWidth > maxWidth) {
                currentY += this.verticalSpacing + rowHeight;
                currentX = headWidth;
                rowHeight = columHeight;
            }
            rowHeight = Math.max(columHeight, rowHeight);

            currentX += columWidth + this.horizontalSpacing;
        }

        columHeight = maxWidth;
        // Height adds the last row and the bottom padding. Example: top and bottom padding 5, rows
        // 30 and 40 tall, spacing 10. The second row starts at 5 + 10 + 30 = 45, giving 45 + 5 +
        // 40 = 90 before resolveSize applies the height spec.
        currentY += feetHeight + rowHeight;
        setMeasuredDimension(columHeight, resolveSize(currentY, heightSpec));
    }

    public BaseAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Unregisters the observer from the previous adapter, clears the children and registers a new
     * observer. No tags are added here; they appear once the new adapter notifies its observers of
     * a change.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null && this.dataObserver != null) {
            this.adapter.unregisterDataSetObserver(this.dataObserver);
        }
        removeAllViews();
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.getViewTypeCount();
            this.dataObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(this.dataObserver);
        }

    }

    public SparseBooleanArray getCheckedTagArray() {
        return this.checkedTags;
    }

    public void setCheckedTagArray(SparseBooleanArray checkedTagArray) {
        this.checkedTags = checkedTagArray;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.onTagClickListener = tagClickListener;
    }

    public void setTagCheckedMode(int checkedMode) {
        this.tagCheckMode = checkedMode;
    }

    public int getTagCheckMode() {
        return tagCheckMode;
    }

    public interface OnTagSelectListener {
        void onTagSelected(TagFlowLayout parent, List<Integer> selectedPositions);

        void onSelectionChanged();
    }

    public interface OnTagClickListener {
        void onTagClick(TagFlowLayout parent, View view, int position);
    }

    /**
     * Static entry points that reach a given layout's rebuild, its check mode and its checked
     * array from outside the instance.
     */
    public static void refreshTags(TagFlowLayout tagFlowLayout) {
        tagFlowLayout.populateTags();
    }

    public static int getTagCheckMode2(TagFlowLayout tagFlowLayout) {
        return tagFlowLayout.tagCheckMode;
    }

    public static SparseBooleanArray getCheckedTags(TagFlowLayout tagFlowLayout) {
        return tagFlowLayout.checkedTags;
    }

    class AdapterDataObserver extends DataSetObserver {
        public AdapterDataObserver() {
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // Each data change rebuilds all tag views and resets their checked flags.
            TagFlowLayout.refreshTags(TagFlowLayout.this);
        }

        @Override
        public void onInvalidated() {
            // Invalidation only calls the base method, so the existing tags stay as they are.
            super.onInvalidated();
        }
    }
}
