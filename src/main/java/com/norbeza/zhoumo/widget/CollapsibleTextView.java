/*
 * Shows text capped at a number of lines, with a fixed-label toggle TextView under it. The
 * constructor builds both views, then reads styled attributes. It then applies color, size,
 * spacing and a height cap to the content. It then posts a CollapsibleVisibilityUpdater and wires
 * a CollapsibleClickListener to the toggle. Both helpers receive this view and work on its public
 * fields.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import app.ui.listeners2.CollapsibleClickListener;
import app.ui.listeners2.CollapsibleVisibilityUpdater;

public class CollapsibleTextView extends LinearLayout{
    public int defaultTextColor = Color.BLACK;

    public int defaultTextSize = 12;

    public int defaultMaxLines = 3;

    public int maxLines;

    public float textSize;

    public float lineSpacing;

    public String text;

    public int maxHeight;
    public TextView contentView, toggleButton;
    /**
     * Order matters: applyAttributes calls showText, which uses contentView, so initViews must run
     * first.
     */
    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(context, attrs);
        initListeners();
    }

    public void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleTextStyle);

        int textColor = ta.getColor(3, defaultTextColor);
        // The default of 12 ends up as pixels, since showText applies the size with
        // COMPLEX_UNIT_PX.
        textSize = ta.getDimensionPixelSize(4, defaultTextSize);
        maxLines = ta.getInt(1, defaultMaxLines);
        text = ta.getString(2);
        // Read before showText, which applies this field rather than a parameter.
        lineSpacing = ta.getDimensionPixelSize(0, 0);

        showText(textColor, textSize, maxLines, text);
        ta.recycle();
    }

    public void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.LEFT);
        contentView = new TextView(getContext());
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toggleButton = new TextView(getContext());
        int padding = dpToPx(getContext(), 5);
        toggleButton.setPadding(padding, padding, padding, padding);
        toggleButton.setText("全文");
        toggleButton.setTextColor(getResources().getColor(R.color.main_blue));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(toggleButton, params);
    }

    public TextView getTextView(){
        return contentView;
    }

    /**
     * Only stores the value. The height cap and toggle are not recomputed until showText runs
     * again.
     */
    public void setMaxLine(int maxLines){
        this.maxLines = maxLines;
    }

    /**
     * Replaces the content only. Unlike showText, it neither resets the height cap nor posts the
     * visibility updater.
     */
    public void setText(CharSequence chars){
        contentView.setText(chars);
    }

    public void showText(int textColor, float textSize, int maxLines, String text){
        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setText(text);
        contentView.setLineSpacing(lineSpacing, 1);
        // The cap is lines times line height, taken after line spacing is set so the spacing
        // counts. Example: 3 lines of 40px gives 120px.
        int maxHeight = maxLines * contentView.getLineHeight();
        contentView.setMaxHeight(maxHeight);
        // Posted to the view's queue, so the updater runs after the current pass rather than
        // inside the constructor.
        post(new CollapsibleVisibilityUpdater(this, maxLines));
    }

    public void initListeners() {
        toggleButton.setOnClickListener(new CollapsibleClickListener(this));
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel. Example: 5 dp at density 2.75
        // gives 13.75 + 0.5, truncated to 14.
        return (int)(dp * density + 0.5f);
    }
}
