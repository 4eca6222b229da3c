/*
 * Shows a user's orders as a timeline list grouped by calendar week, with a colored week header at
 * the start of each group. buildDateGrid parses each order's schedule date into the shared
 * calendar and fills scheduleGrid with one row per item: a week key, a group-start flag, a color
 * index and a month/week key. It must run after the items change and before the list draws,
 * because getItemViewType and bindView read the grid by position. bindView then uses the row to
 * pick the header, point, line and text colors, and bindOrderInfo fills the cover, titles, review
 * button, status and redemption code.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtils;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Consume;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WeekendAdapter extends BaseImgAdapter<OrderInfo> {

    /**
     * Shared scratch calendar that parseDate overwrites for each item, so any read must follow a
     * parseDate call for that item. Weeks start on Monday, which sets how WEEK_OF_YEAR and
     * WEEK_OF_MONTH count.
     */
    private Calendar calendar;
    /**
     * Color of the current group while buildDateGrid runs; it cycles 0 to 3 to index the four
     * resource arrays below.
     */
    private int colorIndex;
    /**
     * Position bound most recently; bindView compares against it to tell downward from upward
     * scrolling.
     */
    private int lastPosition;
    /**
     * One row per item: [0] year*100 + week of year, [1] 1 when the item starts a new group and 0
     * otherwise, [2] color index 0..3, [3] month*100 + week of month.
     */
    private int[][] scheduleGrid;
    /**
     * Header view of position 0, exposed through getHeadView.
     */
    private View headView;

    /**
     * The four arrays share index order, so one color index picks a matching point, line, text
     * color and label.
     */
    public static final int[] pointResIds = {R.drawable.my_weekend_point_blue, R.drawable.my_weekend_point_red,
                                             R.drawable.my_weekend_point_green,
                                             R.drawable.my_weekend_point_yellow};
    public static final int[] lineResIds = {R.drawable.my_weekend_line_blue, R.drawable.my_weekend_line_red,
                                            R.drawable.my_weekend_line_green,
                                            R.drawable.my_weekend_line_yellow};
    public static final int[] colorResIds = {R.color.main_blue, R.color.main_red, R.color.order_green,
                                             R.color.order_yellow};
    public static final int[] labelResIds = {R.drawable.my_weekend_label_blue, R.drawable.my_weekend_label_red,
                                             R.drawable.my_weekend_label_green, R.drawable.my_weekend_label_yellow};

    /**
     * Month number followed by 月, for example "3月" for a March date; used in the week header.
     */
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("M月");
    /**
     * Day of month plus short weekday name, for the order time line.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("d日 EE");

    /**
     * Adds the orders through the base class and then prepares the calendar; the grid is not built
     * here, so buildDateGrid must be called before the list is shown.
     */
    public WeekendAdapter(ArrayList<OrderInfo> orders, Context context) {
        super(context);
        addItems(orders);
        calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Clears the time of day so that only the date fields matter.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Calendar.MONTH is zero-based, so March logs as 2.
        Log.i("WeekendAdapter", "" + calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar
            .get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Rebuilds scheduleGrid from the current items. A new group starts at item 0, when the week
     * key grows, or when the month is later than the previous item's; otherwise the item joins the
     * previous group and keeps its color. Example: three March items in weeks 10, 10 and 11 of one
     * year give flags 1, 0, 1 and colors 0, 0, 1. An empty list leaves the old grid untouched.
     */
    public void buildDateGrid() {

        if (getCount() > 0) {
            // Each rebuild starts the colors again at index 0.
            if (colorIndex != 0) {
                colorIndex = 0;
            }

            scheduleGrid = new int[getCount()][4];
            int year;
            int n;
            // Month of the previous item; it is -1 before the first item.
            int nmaxk = -1;
            int maxk;
            int count = getCount();
            for (int l = 0; l < count; ++l) {
                parseDate(getItem(l).getSchedule().getDate(), calendar);
                year = calendar.get(Calendar.YEAR);
                n = calendar.get(Calendar.WEEK_OF_YEAR);
                // Calendar months run 0..11, so adding 1 gives 1..12.
                maxk = calendar.get(Calendar.MONTH) + 1;
                int k = calendar.get(Calendar.WEEK_OF_MONTH);
                // A late December day in week 1 belongs to the next year's first week.
                if (maxk == 12 && n == 1) {
                    year++;
                }
                // Example: week 10 of year Y gives Y*100 + 10, so keys compare by year first and
                // then by week.
                scheduleGrid[l][0] = year * 100 + n;

                if (l == 0) {
                    scheduleGrid[l][1] = 1;
                    scheduleGrid[l][2] = colorIndex;
                } else if (scheduleGrid[l][0] <= scheduleGrid[l - 1][0] && maxk <= nmaxk) {
                    scheduleGrid[l][1] = 0;
                    scheduleGrid[l][2] = colorIndex;
                } else {

                    scheduleGrid[l][1] = 1;
                    colorIndex++;
                    // Wraps after the fourth color so the index stays within the four arrays.
                    if (colorIndex > 3) {
                        colorIndex = 0;
                    }
                    scheduleGrid[l][2] = colorIndex;
                }

                // Example: the second week of March gives 302.
                scheduleGrid[l][3] = maxk * 100 + k;
                nmaxk = maxk;
            }
        }
    }

    /**
     * Returns the grid row itself, not a copy, or null for a position outside the grid;
     * buildDateGrid must have filled the grid first.
     */
    public int[] getGridRow(int pos) {
        if (pos >= 0 && pos < scheduleGrid.length) {
            return scheduleGrid[pos];
        } else {
            return null;
        }
    }

    public View getHeadView() {
        return headView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row kinds, header rows and plain rows, so a recycled view comes back only for the
        // same kind of row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Group-start rows are type 0 and all others are type 1.
        return scheduleGrid[position][1] == 1 ? 0 : 1;
    }

    @Override
    public int getItemLayoutId(int position) {
        // Both kinds inflate the same layout; the week header is added at bind time.
        return R.layout.item_weekend_list;
    }

    @Override
    protected View bindView(int position, View view, ViewGroup parent, ZWBaseAdapter.ViewHolder holder) {
        LinearLayout weekendListContainer = holder.findView(view, R.id.weekend_list_container);
        ImageView pointImg = holder.findView(view, R.id.img_point);
        TextView timeText = holder.findView(view, R.id.text_order_time);
        ImageView lineImg = holder.findView(view, R.id.img_line);

        OrderInfo order = getItem(position);
        // Loads this order's date into the calendar, which the header text reads below.
        parseDate(order.getSchedule().getDate(), calendar);

        // Only the first row gets 5dp of top padding; the others are reset to 0 because views are
        // recycled.
        if (position == 0) {
            view.setPadding(view.getPaddingLeft(), DisplayUtils.dip2px(context, 5), view.getPaddingRight(), view
                .getPaddingBottom());

        } else {
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
        }


        // The last row of a group gets a shorter 252dp line and a wrapping item height, and other
        // rows get 265dp. The getCount() - 1 test comes first so position + 1 is never read past
        // the end of the grid.
        if (position == (getCount() - 1) || scheduleGrid[position + 1][1] == 1) {
            View itemLayout = holder.findView(view, R.id.layout_weekend_item);
            itemLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lineImg.getLayoutParams().height = DisplayUtils.dip2px(context, 252);
        } else {
            lineImg.getLayoutParams().height = DisplayUtils.dip2px(context, 265);
        }

        if (scheduleGrid[position][1] == 1) {
            // 每周第一项显示周标题
            ViewGroup weekendHead;
            // The header is inflated once per recycled view, inserted at index 0 of the container
            // and tagged, so later binds find it at child 0 instead of adding another.
            if (view.findViewWithTag("head") == null) {
                weekendHead = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_weekend_head, parent,
                    false);
                weekendListContainer.addView(weekendHead, 0);
                weekendHead.setTag("head");

            } else {
                weekendHead = (ViewGroup) weekendListContainer.getChildAt(0);
            }

            // The first group's header uses its own label image and starts invisible; it is kept
            // as headView.
            if (position == 0) {
                ImageView headImg = (ImageView) weekendHead.getChildAt(0);
                headImg.setImageResource(R.drawable.my_weekend_label_fist);
                weekendHead.setVisibility(View.INVISIBLE);
                headView = weekendHead;
            } else {
                ImageView headImg = (ImageView) weekendHead.getChildAt(0);
                headImg.setImageResource(labelResIds[scheduleGrid[position][2]]);
            }
            // Example: the second Monday-started week of March gives "3月 第2周".
            String headText = monthFormat.format(calendar.getTime()) + " 第" + calendar.get(Calendar.WEEK_OF_MONTH) + "周";
            ((TextView) weekendHead.getChildAt(1)).setText(headText);

            // Shows the header only when binding a later position than the last one bound, as
            // while scrolling down, and hides it when binding upward. For position 0 this test is
            // always false, because lastPosition starts at 0 and only ever holds positions.
            if (position > lastPosition) {
                weekendHead.setVisibility(View.VISIBLE);
            } else {
                weekendHead.setVisibility(View.INVISIBLE);
            }
        }

        // The group's color index picks the matching point, line and text color.
        pointImg.setImageResource(pointResIds[scheduleGrid[position][2]]);
        lineImg.setImageResource(lineResIds[scheduleGrid[position][2]]);
        timeText.setTextColor(context.getResources().getColor(colorResIds[scheduleGrid[position][2]]));

        // Resets the calendar to this order's date before formatting the time line.
        parseDate(order.getSchedule().getDate(), calendar);
        // With no end time only the start time is shown; otherwise the line shows start-end.
        if (TextUtils.isEmpty(order.getSchedule().getTimeEnd())) {
            timeText.setText(dayFormat.format(calendar.getTime())
                             + "  " + order.getSchedule().getTimeStart());
        } else {
            timeText.setText(dayFormat.format(calendar.getTime())
                             + "  " + order.getSchedule().getTimeStart()
                             + "-" + order.getSchedule().getTimeEnd());
        }
        bindOrderInfo(order, view, holder);
        // Kept for the next call's scroll-direction test.
        lastPosition = position;
        return view;
    }

    /**
     * Fills the order's cover, titles, review button, status text and redemption code. Text,
     * visibility and colors are set on each call, since the view may still show a previous order.
     */
    public void bindOrderInfo(final OrderInfo info, View view, ZWBaseAdapter.ViewHolder holder) {
        TextView title = holder.findView(view, R.id.list_title);
        TextView subtitle = holder.findView(view, R.id.list_subtitle);
        ImageView frame = holder.findView(view, R.id.img_frame);
        RoundImageView cover = holder.findView(view, R.id.list_cover);
        TextView status = holder.findView(view, R.id.order_status);
        TextView code = holder.findView(view, R.id.order_code);
        Button reviewBtn = holder.findView(view, R.id.order_review_button);

        // With no-image mode on and alwaysLoadCover off, the cover shows only the placeholder, the
        // frame is hidden and the titles turn main_blue; otherwise the cover URL loads with center
        // crop.
        if (!alwaysLoadCover && noImageMode) {
            frame.setVisibility(View.GONE);
            title.setTextColor(context.getResources().getColor(R.color.main_blue));
            subtitle.setTextColor(context.getResources().getColor(R.color.main_blue));
            cover.loadImage("", R.drawable.default_loading_bg_with_divider);
            cover.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            cover.loadImage(info.getAct().getCover(), R.drawable.default_loading_bg_with_divider, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);
        }
        // When loading ends, the listener shows the frame and white titles on success, or hides
        // the frame and uses main_blue titles when no bitmap arrives.
        cover.setLoadingBitmapListener(new ImageLoadingListener(context, view, holder));


        title.setText(info.getAct().getTitle());
        subtitle.setText(info.getAct().getCompatiblePOITitle());
        // The code is cleared here and hidden below, so a recycled view never keeps another
        // order's code; only the status branches can show it again.
        code.setText("");
        final int oStatus = info.getStatus();
        Consume consume = info.getConsume();
        // The review button shows only when the review status is "valid". Its click opens
        // AddReviewActivity with the order as "info" plus fixed "type" and "start" extras.
        if ("valid".equals(info.getReviewStatus())) {
            reviewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent reviewIntent = new Intent(context, AddReviewActivity.class);
                    reviewIntent.putExtra("info", info);
                    reviewIntent.putExtra("type", 17);
                    reviewIntent.putExtra("start", 1);
                    context.startActivity(reviewIntent);
                }

            });
            reviewBtn.setVisibility(View.VISIBLE);
        } else {
            reviewBtn.setVisibility(View.GONE);
        }
        code.setVisibility(View.GONE);
        if (oStatus == 0) { //canceled
            status.setText(context.getString(R.string.cancel_order_tips));
        } else if (oStatus == 1) { //unpaid
            status.setText(context.getString(R.string.no_pay_order_tips));
            status.setTextColor(context.getResources().getColor(R.color.main_red));
        } else if (oStatus == 2) { //paid or free
            // A total cost of exactly 0.0 marks a free order.
            if (info.getTotalCost() == 0.0) {
                status.setText(context.getString(R.string.free_order_tips));
            } else {
                status.setText(context.getString(R.string.no_free_order_tips));
            }
            status.setTextColor(context.getResources().getColor(R.color.order_green));

            code.setTextColor(context.getResources().getColor(R.color.main_tips2));
            // setFlags replaces all paint flags, which clears any strikethrough left from an
            // earlier bind.
            code.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            // Verify-code types show the name and the code, and express delivery shows the name
            // with 快递; any other type leaves the code hidden.
            if (consume != null) {
                if (consume.getType() == Consume.TYPE_PICKUP_WITH_VERIFY_CODE || consume.getType() ==
                                                                                   Consume.TYPE_VERIFY_CODE) {
                    code.setText(consume.getName() + "：" + consume.getContent());
                    code.setVisibility(View.VISIBLE);
                } else if (consume.getType() == Consume.TYPE_EXPRESS_DELIVERY) {
                    code.setText(consume.getName() + "：快递");
                    code.setVisibility(View.VISIBLE);
                }
            }
        } else if (oStatus == 3) { // consumed
            status.setText(context.getString(R.string.has_enjoy_order_tips));
            status.setTextColor(context.getResources().getColor(R.color.main_tips2));

            // Strikes through the code of a consumed order.
            code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if (consume != null) {
                if (consume.getType() == Consume.TYPE_PICKUP_WITH_VERIFY_CODE || consume.getType() ==
                                                                                   Consume.TYPE_VERIFY_CODE) {
                    code.setText(consume.getName() + "：" + consume.getContent());
                    code.setVisibility(View.VISIBLE);
                } else if (consume.getType() == Consume.TYPE_EXPRESS_DELIVERY) {
                    code.setText(consume.getName() + "：快递");
                    code.setVisibility(View.VISIBLE);
                }
            }

        } else if (oStatus == 6) { // expired
            status.setText(context.getString(R.string.past_due_order_tips));
            status.setTextColor(context.getResources().getColor(R.color.main_tips2));
        } else {
            // Any status other than 0, 1, 2, 3 and 6 shows the refund text.
            status.setText(context.getString(R.string.refund_order_tips));
        }

        // Runs for every status except 1 and 2, so statuses 3 and 6 pass through here too. They
        // keep the status color set above, but their code is struck through, anti-aliased and
        // colored main_tips3. Status 0 and refund statuses also get main_tips3 status text.
        if (oStatus != 1 && oStatus != 2) {
            if (oStatus != 3 && oStatus != 6) {
                status.setTextColor(context.getResources().getColor(R.color.main_tips3));
            }
            code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            code.setTextColor(context.getResources().getColor(R.color.main_tips3));

            if (consume != null) {
                if (consume.getType() == Consume.TYPE_PICKUP_WITH_VERIFY_CODE || consume.getType() ==
                                                                                   Consume.TYPE_VERIFY_CODE) {
                    code.setText(consume.getName() + "：" + consume.getContent());
                    code.setVisibility(View.VISIBLE);
                } else if (consume.getType() == Consume.TYPE_EXPRESS_DELIVERY) {
                    code.setText(consume.getName() + "：快递");
                    code.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Expects numeric "year-month-day" parts: a string ending in "-3-9" sets month index 2 and day
     * 9. Fewer than three parts, or a part that is not a number, makes it throw. It changes and
     * returns the given calendar with the time at midnight.
     */
    public Calendar parseDate(String strDate, Calendar calendar) {
        String[] dateItems = strDate.split("-");
        calendar.set(Integer.parseInt(dateItems[0]),
            Integer.parseInt(dateItems[1]) - 1,
            Integer.parseInt(dateItems[2]),
            0, 0, 0);
        return calendar;
    }

    // Updates the review of the matching order instead of adding it
    @Override
    public void addItem(OrderInfo orderInfo) {
        // Matches by id, so only the first match is updated before observers are notified; an
        // order with no match is dropped and not appended.
        for (OrderInfo info : items) {
            if (info.getId() == orderInfo.getId()) {
                info.setReviewStatus(orderInfo.getReviewStatus());
                info.setReview(orderInfo.getReview());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Appends without calling notifyDataSetChanged or buildDateGrid.
     */
    public void addOrders(ArrayList<OrderInfo> orders) {
        items.addAll(orders);
    }

    /**
     * Puts the current items after the given orders and makes the given list the backing list, so
     * the new orders come first and the caller's list object is now held by the adapter. No notify
     * or grid rebuild happens here.
     */
    public void setOrders(ArrayList<OrderInfo> orders) {
        orders.addAll(items);
        items = orders;
    }

    /**
     * Created fresh on each bind with its own lookups of the row's title, subtitle and frame,
     * which it recolors when the cover load ends.
     */
    class ImageLoadingListener implements URLImageView.OnLoadingBitmapListener {
        Context context;
        TextView title;
        TextView subtitle;
        ImageView frame;

        public ImageLoadingListener(Context context, View view, ZWBaseAdapter.ViewHolder holder) {
            this.context = context;
            title = holder.findView(view, R.id.list_title);
            subtitle = holder.findView(view, R.id.list_subtitle);
            frame = holder.findView(view, R.id.img_frame);
        }

        @Override
        public void onBitmapAbsent() {
            frame.setVisibility(View.GONE);
            title.setTextColor(context.getResources().getColor(R.color.main_blue));
            subtitle.setTextColor(context.getResources().getColor(R.color.main_blue));
        }

        @Override
        public void onBitmapLoaded() {
            frame.setVisibility(View.VISIBLE);
            title.setTextColor(context.getResources().getColor(android.R.color.white));
            subtitle.setTextColor(context.getResources().getColor(android.R.color.white));
        }
    }
}
