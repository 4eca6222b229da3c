/*
 * Draws a centred white square outline whose side is two thirds of the view's shorter side, plus
 * yellow dots for candidate points reported through addPossibleResultPoint from any thread.
 */
package com.norbeza.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描取景框: a square frame in the middle, with the possible code points found so far.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by addPossibleResultPoint and onDraw, so both lock it; points are only added.
     */
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        // postInvalidate queues a redraw from any thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For a 1080 by 1920 view, side is 720, left 180 and top 600.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xc0ffff00);
        synchronized (possibleResultPoints) {
            for (ResultPoint p : possibleResultPoints) {
                // Points are drawn unscaled, offset from the square's top-left corner.
                canvas.drawCircle(left + p.getX(), top + p.getY(), 6, paint);
            }
        }
    }
}
