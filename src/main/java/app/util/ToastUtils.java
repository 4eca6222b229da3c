/*
 * Shows Android toasts from resource ids or plain text, optionally filled in with String.format,
 * and attaches floating overlay views to a WindowManager. Every toast overload ends in
 * showToast(Context, CharSequence, int), and the overloads without a duration use LENGTH_SHORT.
 * addOverlayView is independent of the toast methods. It builds non-focusable, translucent window
 * parameters and picks the window type by platform version.
 */
package app.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {
    public static void showToast(Context ctx, int resId) {
        // getText keeps any styling stored in the resource. The formatted overloads use getString,
        // because String.format needs a plain format string.
        CharSequence text = ctx.getResources().getText(resId);
        showToast(ctx, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context ctx, int resId, int duration) {
        CharSequence text = ctx.getResources().getText(resId);
        showToast(ctx, text, duration);
    }

    public static void showToast(Context ctx, CharSequence cs) {
        showToast(ctx, cs, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context ctx, CharSequence cs, int duration) {

        // Toast must be created on a thread with a Looper, normally the main thread.
        Toast.makeText(ctx, cs, duration).show();
    }


    public static void showFormattedToast(Context ctx, int resId, Object... args) {
        String src = ctx.getResources().getString(resId);
        // Arguments that do not fit the format specifiers, such as a String for %d, throw
        // IllegalFormatException.
        String formatted = String.format(src, args);
        showToast(ctx, formatted);
    }

    public static void showFormattedToast(Context ctx, String source, Object... args) {
        String formatted = String.format(source, args);
        showToast(ctx, formatted);
    }

    public static void showFormattedToast(Context ctx, int resId, int duration, Object... args) {
        String src = ctx.getResources().getString(resId);
        String formatted = String.format(src, args);
        showToast(ctx, formatted, duration);
    }

    public static void showFormattedToast(Context ctx, String source, int duration, Object... args) {
        String formatted = String.format(source, args);
        showToast(ctx, formatted, duration);
    }

    /**
     * 添加悬浮View
     */
    public static void addOverlayView(View overlayView, WindowManager manager, int gravity, int width, int height, int x, int y) {
        int type;
        // From Android O on, overlay windows from regular apps must use TYPE_APPLICATION_OVERLAY;
        // older releases use the priority-phone type. Either way addView fails unless the app may
        // draw over other apps.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        } else {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = x;
        layoutParams.y = y;
        // Not focusable, so key input goes to the window underneath; the screen stays on while the
        // view is attached.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = type;
        // x and y are offsets measured from the edge chosen by gravity.
        layoutParams.gravity = gravity;
        manager.addView(overlayView, layoutParams);
    }

}
