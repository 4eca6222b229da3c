/*
 * Adds the given offsets around every RecyclerView item and paints a bar of the given color in
 * each visible child's bottom gap. onDrawOver runs after the children are drawn, so the bar lies
 * on top of them.
 */
package app.view.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public int offsetLeft = 0;
    public int offsetTop = 0;
    public int offsetRight = 0;
    public int offsetBottom = 0;

    public Paint paint;

    public DividerItemDecoration(int color) {
        paint = new Paint();
        paint.setColor(color);
    }

    public DividerItemDecoration(int color, int left, int top, int right, int bottom) {
        this(color);
        this.offsetLeft = left;
        this.offsetTop = top;
        this.offsetRight = right;
        this.offsetBottom = bottom;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        // The bar spans the list width inside its padding; the left, top and right offsets add
        // space but are never painted.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margin and translation keep the bar under a child that is moving. For bottom 200,
            // margin 4, translation 0 and offsetBottom 2, the bar covers 204 to 206.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + offsetBottom;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offsetLeft, offsetTop, offsetRight, offsetBottom);
    }

}
