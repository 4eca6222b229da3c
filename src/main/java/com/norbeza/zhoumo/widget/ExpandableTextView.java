/*
 * Limits a TextView to a collapsed line count and lets callers switch it to show every line. The
 * constructor reads the collapsed count, then calls init, which registers a pre-draw listener and
 * applies that count. It then records the starting padding. setExpandable switches between the two
 * states and reads totalLines, which is written through the static setTotalLines. isOverflowing
 * tells whether the collapsed limit actually hides lines.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import app.ui.listeners2.ExpandableTextPreDrawListener;

public class ExpandableTextView extends TextView {
    /**
     * Alias of the view itself, returned by the static getTextView.
     */
    public TextView textView = this;
    /** The max line of collapsed TextView. */
    public int collapsedLines = 3;

    /** The expanded status */
    public boolean expanded = false;

    /** The total line of this TextView, used for the max lines when expanded **/
    public int totalLines;

    /** The padding top, bottom, left and right of this TextView **/
    public int basePaddingTop;
    public int basePaddingBottom;
    public int basePaddingLeft;
    public int basePaddingRight;

    /**
     * Stored here and read back only through getPreChangeListener; nothing in this class calls it.
     */
    public PreChangeListener preChangeListener;
    public interface PreChangeListener {
        public void onPreChange();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Index 0 of the styleable array; if the attribute is absent, 2 replaces the field's
        // initial value of 3.
        collapsedLines = typedArray.getInt(0, 2);
        typedArray.recycle();
        // init applies collapsedLines as the max line count, so it must run after the attribute
        // has been read.
        init();

        //get padding;
        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();
        basePaddingRight = getPaddingRight();
        basePaddingBottom = getPaddingBottom();
    }



    public boolean getExpandableStatus() {
        return expanded;
    }

    public void setExpandable(boolean expand) {
        if (expand) {
            // Leaves one line of headroom above the measured total; if totalLines was never set it
            // is 0, and expanding gives a limit of 1 line.
            setMaxLines(this.totalLines + 1);
            // getLineSpacingExtra exists only from API 16, so older devices keep their padding
            // unchanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // Extra bottom padding equal to the extra line spacing, truncated to int, e.g. a
                // base of 10px plus 4.5 extra gives 14px.
                this.setPadding(basePaddingLeft, basePaddingTop, basePaddingRight, (int) (basePaddingBottom + getLineSpacingExtra()));
            }
        } else {
            setMaxLines(collapsedLines);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                this.setPadding(basePaddingLeft, basePaddingTop, basePaddingRight, basePaddingBottom);
            }
        }
        // Recorded after the layout change; getExpandableStatus reports this flag.
        this.expanded = expand;
    }

    public void setOnPreChangeListener(PreChangeListener listener) {
        this.preChangeListener = listener;
    }

    /**
     * Returns the value it stored so a caller can use it inline.
     */
    public static int setTotalLines(ExpandableTextView textView, int totalLines) {
        textView.totalLines = totalLines;
        return totalLines;
    }

    /**
     * False until totalLines exceeds the collapsed count, e.g. 5 total against 3 collapsed gives
     * true, while 0 (unset) gives false.
     */
    public boolean isOverflowing() {
        int totalLines = this.totalLines;
        int collapsedLines = this.collapsedLines;
        return totalLines > collapsedLines;
    }

    public void init() {
        // The listener receives this view and runs before each draw pass.
        getViewTreeObserver().addOnPreDrawListener(new ExpandableTextPreDrawListener(this));
        this.setMaxLines(collapsedLines);
    }


    public static TextView getTextView(ExpandableTextView textView) {
        return textView.textView;
    }

    public static PreChangeListener getPreChangeListener(ExpandableTextView expandableTextView) {
        return expandableTextView.preChangeListener;
    }
}
