/*
 * Custom view that paints a fixed-size poster background: a white 720 by 1280 area, a red panel
 * inset 20 pixels, and a strip image near its top. The strip bitmaps are decoded once in the
 * constructor and stretched to 680 pixels wide, the red panel's width, so they fit inside it.
 */
package app.nortefen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.norbeza.zhoumo.R;

/**
 * 保存分享时生成海报的自定义控件
 */

public class PosterView extends View {

    public Resources resources = getResources();
    public Canvas canvas;
    public Paint paint;
    public Rect rect;
    public Bitmap dotBitmap;
    public Bitmap line1Bitmap;
    public Bitmap line2Bitmap;

    public PosterView(Context context) {
        super(context);
        BitmapFactory.Options ops = new BitmapFactory.Options();
        dotBitmap = BitmapFactory.decodeResource(resources, R.drawable.share_order_dot, ops);
        // Width is forced to 680, the red panel's span from x 20 to x 700, while the decoded
        // height is kept.
        dotBitmap = Bitmap.createScaledBitmap(dotBitmap, 680, dotBitmap.getHeight(), true);
        line1Bitmap = BitmapFactory.decodeResource(resources, R.drawable.share_order_line_1, ops);
        line1Bitmap = Bitmap.createScaledBitmap(line1Bitmap, 680, line1Bitmap.getHeight(), true);
        line2Bitmap = BitmapFactory.decodeResource(resources, R.drawable.share_order_line_2, ops);
        line2Bitmap = Bitmap.createScaledBitmap(line2Bitmap, 680, line2Bitmap.getHeight(), true);
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(resources.getColor(R.color.white));
        // Coordinates are absolute pixels and do not scale with the view's measured size.
        canvas.drawRect(0, 0, 720, 1280, paint);

        paint.setColor(resources.getColor(R.color.main_red));
        canvas.drawRect(20, 20, 700, 1095, paint);
        // Drawn at x 20 so the 680-wide strip covers the panel exactly from 20 to 700, 110 pixels
        // from the top.
        canvas.drawBitmap(line1Bitmap, 20, 110, paint);
    }
}
