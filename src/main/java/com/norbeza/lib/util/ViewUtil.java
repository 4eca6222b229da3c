/*
 * View and layout helpers: sizing a ListView to its children, setting a height from a width ratio
 * after layout, shrinking text until it fits the screen width minus 30dp, wiring one click
 * listener to many views, and detecting when a ListView is scrolled to its top or bottom edge. The
 * methods share no state; the text helpers change the TextView's own paint.
 */
package com.norbeza.lib.util;

import app.util.DisplayUtils;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ViewUtil {

    /**
     * Measures every row with an unspecified size and adds the dividers between rows; for example,
     * 3 rows of 100px with a 2px divider give 304. The list must already have layout params.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; ++i) {
            // A null convertView makes the adapter create a fresh row for each measurement.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Waits for the first layout pass so the width is known, then sets height to width times
     * ratio, truncated; for example, width 720 and ratio 0.5 give 360.
     */
    public static void setViewWidthRatio(Context context, final View view,
                                         final float ratio) {
        if (context == null || view == null) {
            return;
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int height = (int) (view.getWidth() * ratio);
                        ViewUtil.setViewHeight(view, height);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself so that later layout passes, including
                            // the one this resize triggers, do not run it again.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    }
                });
    }

    /**
     * Lowers the size of the view's own paint by one pixel at a time until the text's one-line
     * width fits within the screen width minus 30dp; the paint is changed directly, not through
     * setTextSize.
     */
    public static void shrinkTextToFit(Activity activity, TextView textView, String content) {
        TextPaint textPaint = textView.getPaint();
        float contentWidth = Layout.getDesiredWidth(content, 0, content.length(), textPaint);
        int border = activity.getWindowManager().getDefaultDisplay().getWidth() - DisplayUtils.dip2px(activity, 30);
        float textSize = textView.getTextSize();

        while (contentWidth > border) {
            --textSize;
            textPaint.setTextSize(textSize);
            contentWidth = Layout.getDesiredWidth(content, 0, content.length(), textPaint);
        }
    }

    /**
     * Same loop as shrinkTextToFit, also applied to the view's paint, but it returns how many
     * one-pixel steps were needed, which is 0 when the text already fits.
     */
    public static int countTextShrinkSteps(Activity activity, TextView textView, String content) {
        TextPaint textPaint = textView.getPaint();
        float contentWidth = Layout.getDesiredWidth(content, 0, content.length(), textPaint);
        int border = activity.getWindowManager().getDefaultDisplay().getWidth() - DisplayUtils.dip2px(activity, 30);
        float textSize = textView.getTextSize();

        int shrinkSteps = 0;
        while (contentWidth > border) {
            --textSize;
            ++shrinkSteps;
            textPaint.setTextSize(textSize);
            contentWidth = Layout.getDesiredWidth(content, 0, content.length(), textPaint);
        }

        return shrinkSteps;
    }

    /**
     * Each id must resolve to a view under rootView; an id that is not found makes findViewById
     * return null and the call throw.
     */
    public static void setClickListeners(View rootView, View.OnClickListener listener, int... widgetIds) {
        if (rootView == null || listener == null) {
            return;
        }
        if (widgetIds.length < 1) {
            return;
        }

        for (int widgetId : widgetIds) {
            rootView.findViewById(widgetId).setOnClickListener(listener);
        }
    }

    /** Sets the listener on each of the given views (rootView is their row; null views are skipped). */
    public static void setOnClickListener(View rootView, View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Same as the View overload, but looks the ids up in the activity's content.
     */
    public static void setClickListeners(Activity activity, View.OnClickListener listener, int... widgetIds) {
        if (activity == null || listener == null) {
            return;
        }
        if (widgetIds.length < 1) {
            return;
        }

        for (int widgetId : widgetIds) {
            activity.findViewById(widgetId).setOnClickListener(listener);
        }
    }

    /**
     * A null or empty list counts as at the top. Otherwise the first item must be visible and the
     * first child's top in window coordinates must equal the list's top; no child laid out yet
     * also counts as at the top.
     */
    public static boolean isAtTop(ListView listView) {
        if (listView != null && listView.getCount() >= 1) {
            if (listView.getFirstVisiblePosition() == 0) {
                View firstChild = listView.getChildAt(0);
                int[] firstChildLocation = new int[2];
                if (firstChild != null) {
                    firstChild.getLocationInWindow(firstChildLocation);
                    int y = firstChildLocation[1];

                    int[] listViewLocation = new int[2];
                    listView.getLocationInWindow(listViewLocation);
                    int listViewY = listViewLocation[1];
                    if (y == listViewY) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * The last item must be visible and the last child's bottom must lie within 5px of the list's
     * bottom in window coordinates. For example, with the list at y 100 and height 800, a child
     * bottom from 895 to 905 passes. A null or empty list, or no child laid out, counts as at the
     * bottom.
     */
    public static boolean isAtBottom(ListView listView) {
        if (listView != null && listView.getCount() >= 1) {
            if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                if (lastChild != null) {
                    int[] lastChildLocation = new int[2];
                    lastChild.getLocationInWindow(lastChildLocation);
                    int y = lastChildLocation[1];
                    int height = lastChild.getHeight();

                    int[] listViewLocation = new int[2];
                    listView.getLocationInWindow(listViewLocation);
                    int listViewY = listViewLocation[1];
                    int listViewHeight = listView.getHeight();
                    int offset = 5;

                    if (y + height >= listViewY + listViewHeight - offset &&
                            y + height <= listViewY + listViewHeight + offset) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    public static enum MoveDirection {
        UP, DOWN, LEFT, RIGHT
    }
}
