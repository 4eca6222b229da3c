/*
 * Lays out tag views in rows that wrap from left to right, with one optional fixed child pinned to
 * the start of row maxRows. The tag views come from a BaseAdapter: setAdapter only registers a
 * DataSetObserver, and each onChanged rebuilds every child from getView, resets its checked flag
 * to false and attaches an AssignTagClickListener. onMeasure and onLayout walk the children with
 * the same wrap rule, first measuring and then placing them, and both skip the fixed child and any
 * GONE child. Spacing and maxRows come from the TagFlowLayout styleable attributes.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norbeza.zhoumo.R;

import app.adapter.HotSearchAdapter;
import app.ui.listeners2.AssignTagClickListener;

import java.util.List;

public class AssignTagFlowLayout extends ViewGroup {

	/**
	 * Check-mode values stored by setTagCheckedMode; the default is MODE_NONE.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	public OnTagClickListener onTagClickListener;
	public OnTagSelectListener onTagSelectListener;
	public int tagCheckMode = MODE_NONE;
	public BaseAdapter adapter;
	public AdapterDataObserver dataObserver;
	/**
	 * Checked flag per position, set to false for each position on every rebuild.
	 */
	public SparseBooleanArray checkedTagArray = new SparseBooleanArray();
	public int verticalSpacing;
	public int horizontalSpacing;
	public static final int DEFAULT_VERTICAL_SPACING = 10;
	public static final int DEFAULT_HORIZONTAL_SPACING = 10;
	/**
	 * Zero-based row on which the fixed child sits, read from the attributes; 0 by default.
	 */
	public int maxRows = 0;
	/**
	 * Index of the child that is placed on its own; -1 means none, and getChildAt(-1) then returns
	 * null.
	 */
	public int fixedChildIndex = -1;

	public AssignTagFlowLayout(Context context) {
		super(context);
		this.readAttributes(context, null);
	}

	public AssignTagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.readAttributes(context, attrs);
	}

	public AssignTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.readAttributes(context, attrs);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(
			AttributeSet attrs) {
		// Plain layout params: margins given in XML are not kept, and measure and layout use only
		// the spacing fields between tags.
		return new android.view.ViewGroup.LayoutParams(getContext(), attrs);
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public SparseBooleanArray getCheckedTagArray() {
		return checkedTagArray;
	}

	public int getTagCheckMode() {
		return tagCheckMode;
	}

	/**
	 * Static forms of the getters that return the same fields.
	 */
	public static int tagCheckModeOf(AssignTagFlowLayout layout) {
		return layout.tagCheckMode;
	}

	public static SparseBooleanArray checkedTagArrayOf(AssignTagFlowLayout layout) {
		return layout.checkedTagArray;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Width available inside this view; a child wraps when curX plus its width plus the right
		// padding would exceed it.
		int maxRight = r - l;
		int paddingLeft = this.getPaddingLeft();
		int curY = this.getPaddingTop();
		// Holds the right padding, which the wrap test below uses.
		int curRight = this.getPaddingRight();
		View fixedChild = this.getChildAt(this.fixedChildIndex);
		int fixedChildWidth;
		int fixedChildMargin;
		// 固定子View放在第maxRows行的开头
		if (fixedChild != null && fixedChild.getVisibility() != GONE) {
			fixedChildWidth = fixedChild.getMeasuredWidth();
			int fixedChildHeight = fixedChild.getMeasuredHeight();
			// The top counts maxRows rows, each as tall as the fixed child plus one vertical
			// spacing. For example, maxRows 2, height 40, spacing 10 and top padding 0 give a top
			// of 100.
			int fixedChildTop = this.verticalSpacing * this.maxRows + curY
					+ this.maxRows * fixedChildHeight;
			// Sum of the left padding, the fixed child's width and one spacing; the fit test for
			// the first tag on row maxRows adds the tag's width and the right padding to it.
			fixedChildMargin = this.horizontalSpacing + fixedChildWidth
					+ paddingLeft;
			fixedChild.layout(paddingLeft, fixedChildTop, paddingLeft + fixedChildWidth,
					fixedChildHeight + fixedChildTop);
		} else {
			fixedChildMargin = paddingLeft;
			fixedChildWidth = 0;
		}

		int curX = paddingLeft;
		int lineHeight = 0;
		int lineNum = 0;

		for (int i = 0; i < this.getChildCount(); ++i) {
			View child = this.getChildAt(i);
			if (i != this.fixedChildIndex && child.getVisibility() != GONE) {
				int cWidth = child.getMeasuredWidth();
				int cHeight = child.getMeasuredHeight();

				// Example with width 300, no padding, spacing 10 and tags 100 wide: tags go at x 0
				// and 110, curX reaches 220, and the third tag wraps since 220 + 100 > 300.
				if (curX + cWidth + curRight > maxRight) {
					++lineNum;
					// If the tag that opens row maxRows would not fit beside the fixed child, that
					// row is left to the fixed child alone and the tag moves down one more row.
					if (this.fixedChildIndex != -1
							&& lineNum == this.maxRows
							&& cWidth + fixedChildMargin
									+ curRight > maxRight) {
						++lineNum;
						curY += this.verticalSpacing + lineHeight;
					}

					// On row maxRows, tags start after the fixed child plus one horizontal
					// spacing.
					if (fixedChild != null
							&& lineNum == this.maxRows) {
						curX = this.horizontalSpacing + fixedChildWidth + paddingLeft;
					} else {
						curX = paddingLeft;
					}

					// The new row starts below the previous row's tallest child, which lineHeight
					// tracks.
					curY += this.verticalSpacing + lineHeight;
					lineHeight = cHeight;
				}
				lineHeight = Math.max(cHeight, lineHeight);

				Log.e("AssignTagFlowLayout", "View" + i + " onLayout: current line is "
						+ lineNum);
				child.layout(curX, curY, curX + cWidth, cHeight + curY);
				curX += cWidth + this.horizontalSpacing;
			}
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The width comes from the spec. With a desired size of 0, resolveSize returns the spec
		// size for EXACTLY and 0 for AT_MOST or UNSPECIFIED.
		int widthSize = resolveSize(0, widthMeasureSpec);
		
		int paddingLeft = this.getPaddingLeft();
		int paddingRight = this.getPaddingRight();
		int paddingTop = this.getPaddingTop();
		int paddingBottom = this.getPaddingBottom();

		View fixedChild = this.getChildAt(this.fixedChildIndex);
		int fixedWidth;
		int fixedChildMargin;
		LayoutParams fixedLp;
		if (fixedChild != null && fixedChild.getVisibility() != GONE) {
			fixedLp = fixedChild.getLayoutParams();
			// The fixed child is measured first, so its width is known for the fit test on row
			// maxRows.
			fixedChild.measure(getChildMeasureSpec(widthMeasureSpec,
					paddingLeft + paddingRight, fixedLp.width),
					getChildMeasureSpec(heightMeasureSpec, paddingTop
							+ paddingBottom, fixedLp.height));
			fixedWidth = fixedChild.getMeasuredWidth();
			fixedChildMargin = this.horizontalSpacing + fixedWidth + paddingLeft;
		} else {
			fixedChildMargin = paddingLeft;
			fixedWidth = 0;
		}

		int curX = paddingLeft;
		int curY = paddingTop;
		int lineNum = 0;
		int cHeight = 0;

		LayoutParams lp;
		for (int i = 0; i < this.getChildCount(); ++i) {
			View child = this.getChildAt(i);
			if (i != this.fixedChildIndex && child.getVisibility() != GONE) {

				lp = child.getLayoutParams();
				// Each child is measured against the full spec less the padding; spacing is added
				// separately.
				child.measure(
						getChildMeasureSpec(widthMeasureSpec, paddingLeft
								+ paddingRight, lp.width),
						getChildMeasureSpec(heightMeasureSpec, paddingTop
								+ paddingBottom, lp.height));
				int ccHeight = child.getMeasuredHeight();
				int ccWidth = child.getMeasuredWidth();
				int lineMaxHeight = Math.max(ccHeight, cHeight);
				// Same wrap rule as in onLayout, so the measured rows match the rows that are laid
				// out.
				if (curX + ccWidth + paddingRight > widthSize) {
					++lineNum;
					if (this.fixedChildIndex != -1
							&& lineNum == this.maxRows
							&& ccWidth + fixedChildMargin + paddingRight > widthSize) {
						++lineNum;
						// The extra row is skipped beside the fixed child, as in onLayout.
						curY += this.verticalSpacing + cHeight;
					}

					if (fixedChild != null
							&& lineNum == this.maxRows) {
						curX = paddingLeft + (fixedWidth + this.horizontalSpacing);
					} else {
						curX = paddingLeft;
					}

					// cHeight still holds the previous row's height here; it becomes the new tag's
					// height at the end of the iteration.
					curY += this.verticalSpacing + cHeight;
				} else {
					// Staying on the same row keeps the row's tallest height.
					ccHeight = lineMaxHeight;
				}

				curX += ccWidth + this.horizontalSpacing;
				cHeight = ccHeight;
			}
		}

		// With every tag on the first row and a fixed index set, one more row of spacing plus row
		// height is reserved.
		if (lineNum == 0 && this.fixedChildIndex != -1) {
			curY = curY + (this.verticalSpacing + cHeight);
		}

		// Adds the last row and the bottom padding. For example, two rows of 40 px tags with
		// spacing 10 and no padding give 10 + 40 + 40 = 90.
		curY = curY + cHeight + paddingBottom;
		int measuredHeight = curY + 0;
		this.setMeasuredDimension(widthSize, resolveSize(measuredHeight,
				heightMeasureSpec));
	}

	public void setAdapter(BaseAdapter adapter) {
		// The old adapter's observer is removed, so that adapter's changes no longer rebuild this
		// layout.
		if (this.adapter != null && this.dataObserver != null) {
			this.adapter
					.unregisterDataSetObserver(this.dataObserver);
		}

		// Old tags are cleared at once, but new ones appear only when the adapter next reports a
		// change.
		this.removeAllViews();
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.getViewTypeCount();
			this.dataObserver = new AdapterDataObserver();
			this.adapter.registerDataSetObserver(this.dataObserver);
		}

	}

	public void setCheckedTagArray(
			SparseBooleanArray checkedTagArray) {
		this.checkedTagArray = checkedTagArray;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	public void setOnTagSelectListener(
			OnTagSelectListener listener) {
		this.onTagSelectListener = listener;
	}

	public void setTagCheckedMode(int mode) {
		this.tagCheckMode = mode;
	}

	private class AdapterDataObserver extends DataSetObserver {
		public AdapterDataObserver() {
		}

		@Override
		public void onChanged() {
			super.onChanged();
			AssignTagFlowLayout.this.rebuildTags();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TagFlowLayout);

		try {
			// Styleable indexes 1, 2 and 0 fill the vertical spacing, the horizontal spacing and
			// maxRows; spacing defaults to 10 px and maxRows to 0.
			this.verticalSpacing = a.getDimensionPixelSize(1, 10);
			this.horizontalSpacing = a.getDimensionPixelSize(2, 10);
			this.maxRows = a.getInteger(0, 0);
		} finally {
			// Recycled in finally, so the TypedArray is released even when reading fails.
			a.recycle();
		}

	}

	private void rebuildTags() {
		this.removeAllViews();
		if(this.adapter instanceof HotSearchAdapter) {
			// fixedChildIndex is updated only for a HotSearchAdapter; with any other adapter it
			// keeps its earlier value.
			int count1 = ((HotSearchAdapter) this.adapter).getIconPosition();
			this.fixedChildIndex = count1;
		}
		for (int i = 0; i < this.adapter.getCount(); ++i) {
			// Flags are put per position, so entries beyond a shrunken count stay in the array.
			this.checkedTagArray.put(i, false);
			// Every view is built fresh with no convertView and gets WRAP_CONTENT margin params.
			View tagView = this.adapter.getView(i, null, this);
			MarginLayoutParams lp = new MarginLayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.addView(tagView, lp);
			// The click listener receives the layout, the view and its position.
			tagView.setOnClickListener(new AssignTagClickListener(this, tagView,
					i));
		}

	}

	public interface OnTagSelectListener {
		void onAllUnselected();

		void onSelected(
				AssignTagFlowLayout flowLayout, List<Integer> selectedPositions);
	}

	public interface OnTagClickListener {
		void onTagClick(
				AssignTagFlowLayout tagFlowLayout, View tagView,
				int position);
	}

}
