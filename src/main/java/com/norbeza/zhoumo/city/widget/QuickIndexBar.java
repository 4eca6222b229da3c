/*
 * Draws a vertical column of letters, A to Z by default, and maps touches along it to letters. The
 * constructor sets up the paint and the text height, and onSizeChanged splits the measured height
 * into equal rows. onDraw and onTouchEvent both use that row height in itemHeight. A touch down or
 * move picks the row under the finger, reports its letter to the listener and redraws it in the
 * highlight colour. Lifting or cancelling clears the selection and tells the listener.
 */
package com.norbeza.zhoumo.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norbeza.zhoumo.R;

import java.util.Arrays;
import java.util.List;

public class QuickIndexBar extends View {
    // 字母
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",  
                                    "H", "I", "J", "K", "L", "M", "N", "O", "P",  
                                    "Q", "R", "S", "T", "U", "V", "W", "X",  
                                    "Y", "Z"  };  
    //字母list
    public List<String> letterList;
    /**
     * Measured width, used to centre each letter horizontally.
     */
    public int width;
    /**
     * Height of one letter row: measured height divided by the letter count, e.g. 520 px over 26
     * letters gives 20 px.
     */
    public int itemHeight;
    public Paint paint;
    //画笔 获取字体高度
    public float textHeight;
    /**
     * Row under the finger, or -1 when nothing is touched; onDraw draws this row in AppMainColor.
     */
    public int selectedIndex = -1;
    public OnLetterChangeListener listener;
    
    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public OnLetterChangeListener getOnLetterChangeListener() {
        return listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int index = 0; index < letterList.size(); index++) {
            String letter = letterList.get(index);
            float letterWidth = paint.measureText(letter);
            //字体的中心点在   50%   50%
            float x = (width - letterWidth) * 0.5f;
            // Baseline is the row top plus half of row height plus text height; with itemHeight 20
            // and textHeight 14, row 2 draws at 40 + 17 = 57.
            float y = itemHeight * index+(textHeight+itemHeight)*0.5f;
            if (index == selectedIndex) {
                paint.setColor(getContext().getResources().getColor(R.color.AppMainColor));
            } else {
                paint.setColor(getContext().getResources().getColor(R.color.AppColor201));
            }
            canvas.drawText(letter, x, y, paint);
        }
    }

    /**
     * 宽高发生变化   的时候调用
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        // Integer division, so leftover pixels below the last row belong to no letter.
        itemHeight = getMeasuredHeight() / letterList.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            	System.out.println("我按下了!!");
                // The cast applies to getY before the integer division; e.g. y 45.7 becomes 45,
                // and with 20 px rows that is row 2.
                selectedIndex = (int) event.getY() / itemHeight;
                // A finger dragged past either end gives an out-of-range index; no letter is
                // reported, selectedIndex keeps that value and no row is highlighted.
                if (selectedIndex >= 0 && selectedIndex <= letterList.size() - 1) {
                    if (listener != null) {
                        listener.onLetterSelected(letterList.get(selectedIndex));
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            	System.out.println("我移动了!!");
                selectedIndex = (int) event.getY() / itemHeight;
                if (selectedIndex >= 0 && selectedIndex <= letterList.size() - 1) {
                    if (listener != null) {
                        listener.onLetterSelected(letterList.get(selectedIndex));
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	System.out.println("我手指抬起了!!");
                // Reset to -1 before invalidate so the next draw shows no highlight.
                selectedIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onLetterReleased();
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps later move and up events coming to this view.
        return true;
    }

    /**
     * onLetterSelected fires on each down or move over a valid row, so it can repeat for the same
     * letter; onLetterReleased fires on up or cancel.
     */
    public interface OnLetterChangeListener {
        public void onLetterSelected(String letter);

        public void onLetterReleased();
    }

    /**
     * A null list is ignored. itemHeight comes from the current measured height, which stays 0
     * before layout until onSizeChanged recomputes it; an empty list keeps the old itemHeight.
     */
    public void setLetterList(List<String> letterList) {
        if (letterList != null) {
            this.letterList = letterList;
            if (!letterList.isEmpty()) {
                itemHeight = getMeasuredHeight() / letterList.size();
            }
            invalidate();
        }
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.AppColor201));
        int assertSize = context.getResources().getDimensionPixelSize(R.dimen.unread_count_content_text_size);
        paint.setTextSize(assertSize);
        paint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Full text height from ascent to descent, rounded up; onDraw uses it to place each letter
        // within its row.
        textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        letterList = Arrays.asList(LETTERS);
    }
}
