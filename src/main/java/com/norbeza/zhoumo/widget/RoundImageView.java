/*
 * A URL-loading image view that clips its drawing to a rounded rectangle. onLayout sizes the
 * rectangle to the view's bounds. draw paints a white rounded shape into an offscreen layer, then
 * draws the view into a second layer composited with SRC_IN, so only pixels inside the shape
 * remain. The radius comes from the styleable attribute or from setRectAdius.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.norbeza.lib.widget.URLImageView;

import com.norbeza.zhoumo.R;

public class RoundImageView extends URLImageView {


    public final RectF rect = new RectF();
    public final Paint maskPaint = new Paint();
    public final Paint roundPaint = new Paint();

    public float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps the view's pixels only where the rounded shape below them has alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        roundPaint.setAntiAlias(true);
        roundPaint.setColor(Color.WHITE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);
        if (typedArray != null) {
            // Radius in pixels; the default 0 gives square corners.
            radius = typedArray.getDimensionPixelSize(0, 0);
            typedArray.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Outer layer, then the shape, then the masked inner layer, then the content. The two
        // restores composite the inner layer onto the shape, then the result onto the canvas.
        canvas.saveLayer(rect, roundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, radius, radius, roundPaint);
        canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        // The clip follows the current size after every layout.
        rect.set(0, 0, w, h);
    }


    public void setRectAdius(float radius) {
        this.radius = radius;
        // Redraws so the new radius takes effect.
        this.invalidate();
    }
}
