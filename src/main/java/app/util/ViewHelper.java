/*
 * Static Android view helpers: click debouncing, vertical offsets across API levels, shrinking
 * text to fit, sizing lists and checking where they are scrolled, estimating the height of styled
 * EditText, setting click listeners in bulk, creating dialogs and releasing images. The only
 * shared state is lastClickTime, which every isClickAllowed call reads and writes.
 * setTranslationYCompat and getTranslationYCompat choose between view translation and margins by
 * API level. computeSpannedTextHeight builds its estimate from computeScaledSize for each text
 * segment. countTextShrinkSteps and shrinkTextToWidth run the same shrink loop on the view's own
 * TextPaint.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norbeza.lib.ZWApp;

import java.util.Calendar;

public class ViewHelper
{
    public enum SwipeDirection
    {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * Minimum gap in milliseconds between two calls of isClickAllowed for the second one to return
     * true.
     */
    public static final int CLICK_INTERVAL = 1000;
    /**
     * Shared by every caller and updated on every isClickAllowed call, whatever the result.
     */
    public static long     lastClickTime   = 0;

    /** 防重复点击 */
    public static boolean isClickAllowed()
    {
        long currentTime = System.currentTimeMillis();
        // The timestamp is updated even when the click is refused, so the gap counts from the last
        // attempt. Calls at t, t+600 and t+1500 give true, false, false, because the third is only
        // 900 ms after the second.
        boolean allowed = (currentTime - lastClickTime >= CLICK_INTERVAL);
        lastClickTime = currentTime;
        return allowed;
    }

    /** api >= 11 */
    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    public static void setViewTranslationY(View view, float y)
    {
        view.setTranslationY(y);
    }

    /** < 11 */
    public static void setViewMarginY(View row, float y)
    {
        LayoutParams params = row.getLayoutParams();
        if (params instanceof MarginLayoutParams)
        {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams)params;
            // Imitates a translation by moving the top margin down and the bottom margin up by the
            // same amount, dropping any fraction. Views whose params are not MarginLayoutParams
            // are left as they are.
            marginLayoutParams.topMargin = (int)y;
            marginLayoutParams.bottomMargin = (int)-y;
            row.setLayoutParams(params);
        }
    }

    /** 获取textView宽度超过屏幕宽度所需的字体缩放次数 */
    public static int countTextShrinkSteps(Activity activity, TextView textView, String content)
    {
        int shrinkSteps = 0;

        TextPaint textPaint = textView.getPaint();
        // The loop below sets sizes on the TextView's own TextPaint, so after the call that paint
        // keeps the last size it tried.
        float textWidth = Layout.getDesiredWidth(content, 0, content.length(), textPaint);// 文字宽度
        // The limit is the display width in pixels minus 30 dp.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(activity, 30.0F);// 约束宽度

        float fontSize = textView.getTextSize();
        // Each step lowers the size by 1 px and measures again. A 40 px font that first fits at 34
        // px returns 6, and text that already fits returns 0.
        while (textWidth > screenWidth)
        {
            fontSize -= 1;
            shrinkSteps++;

            textPaint.setTextSize(fontSize);
            textWidth = Layout.getDesiredWidth(content, 0, content.length(), textPaint);
        }

        return shrinkSteps;

    }

    /** 版本兼容: setViewTranslationY / setViewMarginY */
    public static void setTranslationYCompat(View view, float y)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setViewTranslationY(view, y);
        else
            setViewMarginY(view, y);
    }

    /** 版本兼容: getTranslationY / getTopMargin */
    public static float getTranslationYCompat(View row)
    {
        // Below Honeycomb the top margin holds the offset that setViewMarginY set. Params without
        // margins give 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return row.getTranslationY();
        else
        {
            LayoutParams params = row.getLayoutParams();
            if (params instanceof MarginLayoutParams)
                return ((MarginLayoutParams)params).topMargin;
        }
        return 0;
    }

    /** 根据Item数量计算ListView的高度,然后重新设置listView属性 */
    public static void setListViewHeightToContent(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // Each row is built fresh with no convertView and measured with unspecified width and
            // height (measure spec 0), so its natural height is used.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers. Five 40 px rows with a 2 px divider give 200 + 8 = 208 px. An
        // empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** 判断滚到顶 */
    public static boolean isListViewAtTop(ListView listView)
    {
        // 判断总数
        if (listView == null)
            return true;

        // A null list or one with no items counts as being at the top.
        if (listView.getCount() < 1)
            return true;

        if (listView.getFirstVisiblePosition() == 0)
        {
            final View topChildView = listView.getChildAt(0);
            if (topChildView != null)
            {
                // 判断第一个元素的位置
                int angle;
                int location[] = new int[2];
                topChildView.getLocationInWindow(location);
                int topItemY = location[1];

                int listViewLocation[] = new int[2];
                listView.getLocationInWindow(listViewLocation);
                int listViewY = listViewLocation[1];
                // Compares the window positions of the first child's top and the list's top. Any
                // gap other than 0, such as top padding or a partly scrolled first row, returns
                // false.
                angle = topItemY - listViewY;
                return angle == 0;
            }
            else
                return true;
        }
        return false;

    }

    /** 设置自定义高度 */
    public static void setViewHeight(View view, int height)
    {
        if (view == null)
            return;
        LayoutParams params = view.getLayoutParams();
        if (params != null)
        {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /** 为输入框添加内容变化监听 */
    public static void watchTextChanges(EditText text)
    {
        PhoneNumberWatcher watcher = new PhoneNumberWatcher(text);
        text.addTextChangedListener(watcher);
    }

    /** 为输入框添加内容变化监听 */
    public static void attachTextWatcher(EditText text)
    {
        CardNumberWatcher watcher = new CardNumberWatcher(text);
        text.addTextChangedListener(watcher);
    }

    /**
     * 监听布局变化,按比例调节View尺寸
     * 
     * @param aspectRatio
     *            比例
     */
    public static void applyOnGlobalLayout(Context context, final View view, final float aspectRatio)
    {
        if (context == null || view == null)
            return;
        // context is only checked for null and not used after that. The listener stays on the
        // view's tree observer after this method returns.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new AspectLayoutListener(view, aspectRatio));
    }

    /** 判断滚到底 */
    public static boolean isListViewAtBottom(ListView listView)
    {
        if (listView == null)
            return true;

        if (listView.getCount() < 1)
            return true;

        // Only when the last item is on screen does it compare the bottom edges.
        if (listView.getLastVisiblePosition() == listView.getCount() - 1)
        {
            final View listviewBottom = listView.getChildAt(listView.getChildCount() - 1);
            if (listviewBottom == null)
                return true;
            int angle;
            int loc[] = new int[2];
            listviewBottom.getLocationInWindow(loc);
            int viewY = loc[1];

            int liseviewLocation[] = new int[2];
            listView.getLocationInWindow(liseviewLocation);
            int listViewY = liseviewLocation[1];

            // 2个像素偏移
            angle = (viewY + listviewBottom.getHeight()) - (listViewY + listView.getHeight());
            // The list counts as at the bottom when the last child's bottom and the list's bottom
            // differ by 2 px or less in either direction.
            return !(angle < -2 || angle > 2);
        }
        return false;
    }

    public static int getStatusBarHeight()
    {
        int result = 0;
        // Looks up the platform "status_bar_height" dimen by name. If the id is not found it
        // returns 0.
        int resId = ZWApp.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0)
        {
            result = ZWApp.getInstance().getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /** 缩小字体直到文字宽度不超过约束宽度 */
    public static void shrinkTextToWidth(Activity activity, TextView textView, String content)
    {
        // Same loop as countTextShrinkSteps without the count. It sets the size only on the
        // TextPaint, not through TextView.setTextSize.
        TextPaint textPaint = textView.getPaint();
        float textWidth = Layout.getDesiredWidth(content, 0, content.length(), textPaint);// 文字宽度
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(activity, 30.0F);// 约束宽度

        float fontSize = textView.getTextSize();
        while (textWidth > screenWidth)
        {
            fontSize -= 1;
            textPaint.setTextSize(fontSize);
            textWidth = Layout.getDesiredWidth(content, 0, content.length(), textPaint);
        }
    }

    /** 计算带样式文字的高度, 控件未测量时返回控件高度 */
    public static int computeSpannedTextHeight(EditText edit)
    {
        float density = edit.getPaint().density;

        int width = edit.getWidth();
        int height = edit.getHeight();
        int spannedTextHeight = height;
        // If the view has not been measured yet (width or height 0), the result is its current
        // height.
        if (width != 0 && height != 0)
        {
            int defaultTextHeight = (int)edit.getTextSize();
            int actualEnd = 0;

            Editable editable = edit.getText();
            CharacterStyle[] styles = editable.getSpans(0, editable.length() - 1, CharacterStyle.class);
            spannedTextHeight = 0;
            // For each span it adds that span's height, scaled by how many lines its text would
            // fill, and then the default-size height of the plain text between the previous span
            // and this one. actualEnd holds one past the previous span's end.
            for (CharacterStyle style : styles)
            {
                if (style instanceof AbsoluteSizeSpan)
                {
                    AbsoluteSizeSpan span = (AbsoluteSizeSpan)style;
                    int spanHeight = span.getSize();
                    if (span.getDip())
                    {
                        // Dip-based span sizes are turned into pixels with the paint's density
                        // before scaling.
                        spanHeight = (int)(spanHeight * density);
                    }
                    spanHeight = computeScaledSize(width, spanHeight, editable.getSpanEnd(span) - editable.getSpanStart(span));
                    spannedTextHeight += spanHeight;
                }
                else if (style instanceof ImageSpan)
                {
                    ImageSpan span = (ImageSpan)style;
                    Drawable drawable = span.getDrawable();
                    int imageHeight = drawable.getIntrinsicHeight();
                    spannedTextHeight += imageHeight;
                }

                // Even an empty gap between spans adds one default line height, because
                // computeScaledSize returns height unchanged when the length is not above the
                // per-line count.
                spannedTextHeight += computeScaledSize(width, defaultTextHeight, editable.getSpanStart(style) - 1 - actualEnd);

                actualEnd = editable.getSpanEnd(style) + 1;
            }

            // Adds the plain text after the last span, or all of it when there are no spans.
            int tailLength = editable.length() - Math.max(actualEnd - 1, 0);
            // Measures the plain text after the last span. With no spans, actualEnd is 0 and the
            // whole text is counted.
            if (tailLength > 0)
                spannedTextHeight += computeScaledSize(width, defaultTextHeight, tailLength);
        }
        return spannedTextHeight;
    }

    /**
     * 按照原图比例缩放行数
     * 
     * @param width
     *            控件宽度
     * @param height
     *            行高
     * @param bytes
     *            文字长度
     */
    public static int computeScaledSize(int width, int height, int bytes)
    {
        // width / height is integer division, so width 500 and height 40 give 12 characters per
        // line. For 30 characters it multiplies by (int)(30 / 12.0) = 2 and returns 80.
        double scale = Math.floor(width / height);
        if (bytes > scale)
            height *= (int)(bytes / scale);
        return height;
    }

    /**
     * 按id批量设置控件的点击事件
     */
    public static void setClickListenerByIds(View root, View.OnClickListener listener, int... resIds)
    {
        if (root == null || listener == null)
            return;
        if (resIds.length < 1)
            return;

        for (int id : resIds)
        {
            // Each id must be found under root, because findViewById's result is used without a
            // null check.
            root.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * 按id批量设置控件的点击事件
     */
    public static void setActivityClickListenerByIds(Activity activity, View.OnClickListener listener, int... resIds)
    {
        if (activity == null || listener == null)
            return;
        if (resIds.length < 1)
            return;

        for (int id : resIds)
        {
            activity.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * 按Views批量设置点击事件
     */
    public static void setClickListenerOnViews(View viewRoot, final View.OnClickListener listener, final View... views)
    {
        // viewRoot is only checked for null. The listener is set straight on each view passed in.
        if (viewRoot == null || listener == null)
            return;

        if (views.length < 1)
            return;

        for (View v : views)
        {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Activity批量设置点击事件
     */
    public static void setActivityClickListenerOnViews(Activity activity, final View.OnClickListener listener, final View... views)
    {
        if (activity == null || listener == null)
            return;

        if (views.length < 1)
            return;

        for (View v : views)
        {
            v.setOnClickListener(listener);
        }
    }

    public static ProgressDialog createProgressDialog(Context context, String title, String message)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        // A null or empty title leaves the dialog without a title.
        if (title != null && !"".equals(title))
            dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    public static ProgressDialog createProgressDialogWithMessage(Context context, String message)
    {
        return createProgressDialog(context, null, message);
    }


    /**
     * 释放View里所有的图片,减小内存占用
     */
    public static void releaseViewImages(View view)
    {
        if (view == null)
            return;

        // Recurses into every ViewGroup except NumberPicker and ViewPager. Those two, like leaf
        // views, go to the release branch, where only ImageViews are changed, so their children
        // keep their images.
        boolean invokeRecursive = false;
        if (view instanceof ViewGroup)
        {
            if (view instanceof NumberPicker || view instanceof ViewPager)
            {// 不递归查找的ViewGroup
                invokeRecursive = false;
            }
            else
            {// 继续查找子图片
                invokeRecursive = true;
            }
        }

        if (!invokeRecursive)
        {
            if (view instanceof ImageView)
            {
                if (view instanceof LottieAnimationView)
                {
                    LottieAnimationView lav = (LottieAnimationView)view;
                    if (lav.isAnimating())
                    {
                        // Stops a running Lottie animation before its drawable is cleared.
                        lav.cancelAnimation();
                    }
                }

                ImageView iv = (ImageView)view;
                Drawable dr = iv.getDrawable();
                if (dr != null)
                {
                    // A running Animatable drawable is stopped first so it does not keep animating
                    // after it is removed.
                    if (dr instanceof Animatable)
                    {
                        Animatable animatable = (Animatable)dr;
                        if (animatable.isRunning())
                        {
                            animatable.stop();
                        }
                    }
                    // Clearing only happens when a drawable is set. Any exception from Glide's
                    // clear is printed and ignored, so the rest of the tree is still walked.
                    iv.setImageResource(0);

                    try
                    {
                        com.bumptech.glide.Glide.clear(view);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            // 递归释放子图片
            ViewGroup vg = (ViewGroup)view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View child = vg.getChildAt(i);
                releaseViewImages(child);
            }
        }
    }

    public static DatePickerDialog showDatePicker(Context context, DatePickerDialog.OnDateSetListener onDateSetListener)
    {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, which is the month form DatePickerDialog expects. The dialog
        // opens on today's date.
        DatePickerDialog dialog = new DatePickerDialog(context, onDateSetListener, year, month, day);
        // The dialog is shown before it is returned. Touches outside it do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static TimePickerDialog showTimePicker(Context context, TimePickerDialog.OnTimeSetListener onTimeSetListener)
    {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // true shows the picker in 24-hour format, starting at the current hour and minute.
        TimePickerDialog dialog = new TimePickerDialog(context, onTimeSetListener, hour, minute, true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

}
