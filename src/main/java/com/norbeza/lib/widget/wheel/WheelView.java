/*
 * The current index and a pixel offset together decide where items are drawn: item current+i goes
 * at the centre slot, plus i rows, plus the offset. Dragging adds finger movement to the offset.
 * Each time the offset passes half a row, current shifts by one and the offset moves back by a
 * row, and the listeners are told at once. Release only zeroes the offset. Item views are cached
 * per index, and the cache is cleared when the adapter changes.
 */
package com.norbeza.lib.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: five items visible, the current one in the middle. Dragging moves through
 * the items; on release the wheel settles on the item nearest the middle. Each change of the
 * current item is reported to the listeners.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private BaseTextWheelAdapter adapter;
    private int current;
    /**
     * Pixels the items are shifted down from where they rest; after each move this stays within
     * half a row either way.
     */
    private float offset;
    private float lastY;
    /**
     * Fade colours run from the edge inward; a null array or one with fewer than two colours turns
     * the fade off.
     */
    private int[] shadowColors = {0xEFFFFFFF, 0xAFFFFFFF, 0x3EFFFFFF};
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    /**
     * Views are kept by adapter index and passed back to getItem as convertView.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(BaseTextWheelAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        offset = 0;
        int count = count();
        // This keeps current inside the new range, e.g. 7 with a 5-item adapter becomes 4, and
        // with no items it becomes 0. No listener is told of this change.
        if (current >= count) current = Math.max(0, count - 1);
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) return;
        // Out-of-range indexes are clamped: -3 becomes 0, and 12 on a 10-item wheel becomes 9.
        index = Math.max(0, Math.min(count - 1, index));
        offset = 0;
        if (index != current) {
            int old = current;
            current = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    public void setShadowColor(int[] colors) {
        shadowColors = colors;
        invalidate();
    }

    /**
     * Both add methods use the same list, so a listener hears of changes made during drags and by
     * setCurrentItem alike.
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private void notifyChanged(int old, int now) {
        for (OnWheelChangedListener l : new ArrayList<>(listeners)) {
            l.onChanged(this, old, now);
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        // The row height is one fifth of the view's height; before layout, while the height is 0,
        // it falls back to 40dp, and onMeasure then asks for five such rows.
        int h = getHeight() / VISIBLE_ITEMS;
        return h > 0 ? h : Math.round(40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : itemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        int itemHeight = itemHeight();
        int width = getWidth();
        float centerTop = (getHeight() - itemHeight) / 2f;
        // Seven rows are drawn, one past each visible edge, so rows shifted partly into view still
        // appear while dragging. For current 3 these are indexes 0 to 6, and any index outside the
        // adapter is skipped.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = current + i;
            if (index < 0 || index >= count) continue;
            View item = adapter.getItem(index, itemViews.get(index), null);
            itemViews.put(index, item);
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            // A height of 250 gives rows of 50 and a centerTop of 100, so row i = -1 with offset
            // 10 is drawn from y 60 to 110.
            canvas.translate(0, centerTop + i * itemHeight + offset);
            item.draw(canvas);
            canvas.restore();
        }
        if (shadowColors != null && shadowColors.length > 1) {
            // Each fade covers the two rows above or below the centre row and leaves the centre
            // row clear.
            int shadow = itemHeight * (VISIBLE_ITEMS / 2);
            GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            top.setBounds(0, 0, width, shadow);
            top.draw(canvas);
            GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
            bottom.setBounds(0, getHeight() - shadow, width, getHeight());
            bottom.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        if (!isEnabled() || count == 0) return false;
        int itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                int old = current;
                // With rows of 50, an offset of 60 moves current up one and leaves 10. A jump of
                // 130 moves it up two and leaves 30, which sends one change from the old index to
                // the final one.
                while (offset > itemHeight / 2f && current > 0) {
                    current--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && current < count - 1) {
                    current++;
                    offset += itemHeight;
                }
                // At the ends, the offset is held within half a row so the wheel cannot be dragged
                // past the first or last item.
                if (current == 0) offset = Math.min(offset, itemHeight / 2f);
                if (current == count - 1) offset = Math.max(offset, -itemHeight / 2f);
                if (old != current) notifyChanged(old, current);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the wheel snaps to the row already chosen during the move, without
                // animation and without a further change event.
                offset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
