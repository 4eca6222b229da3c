/*
 * Lays out orders as a timeline grouped by calendar week. computeRows walks the items in list
 * order and parses each schedule date into the shared calendar. From that it fills rowInfo with a
 * week key, a group-start flag, a colour slot and a month-week key. bindView reads rowInfo to pick
 * colours, insert a week header at group starts and size the connector line, then hands the order
 * details to bindOrderItemWithMode. rowInfo must be recomputed after the items change and before
 * the list binds, because bindView indexes it by position.
 */
package app.adapter;

import android.content.Context;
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
import app.util.GlideManager;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class WeekendOrderAdapter extends ItemListAdapter<OrderInfo> {

    /**
     * Four parallel tables, all indexed by the colour slot rowInfo[i][2], which computeRows keeps
     * between 0 and 3.
     */
    public static final int[] pointImages = {R.drawable.my_weekend_point_blue, R.drawable.my_weekend_point_red,
            R.drawable.my_weekend_point_green, R.drawable.my_weekend_point_yellow};

    public static final int[] lineImages = {R.drawable.my_weekend_line_blue, R.drawable.my_weekend_line_red,
            R.drawable.my_weekend_line_green, R.drawable.my_weekend_line_yellow};

    public static final int[] colorRes = {R.color.main_blue, R.color.main_red,
            R.color.order_green, R.color.order_yellow};

    public static final int[] labelImages = {R.drawable.my_weekend_label_blue, R.drawable.my_weekend_label_red,
            R.drawable.my_weekend_label_green, R.drawable.my_weekend_label_yellow};

    /**
     * Month and day-with-weekday patterns. Both format the shared calendar after setDateOn has
     * loaded an order date.
     */
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("M月");
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("d日 EE");

    public Calendar calendar;
    /**
     * One entry per item: [0] is year*100 + week of year, [1] is 1 when the item starts a week
     * group, [2] is the colour slot and [3] is month*100 + week of month. It is null until
     * computeRows runs.
     */
    public int[][] rowInfo;

    /**
     * Position bound last. bindView compares against it to decide whether a header is visible.
     */
    public int lastPosition;
    public int colorIndex;

    public View headView;

    public WeekendOrderAdapter(ArrayList<OrderInfo> items, Context context) {
        super(context);
        prependOrders(items);

        // Making Monday the first day changes how WEEK_OF_YEAR and WEEK_OF_MONTH are counted, both
        // in computeRows and in the header text.
        calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Log.i("WeekendAdapter", calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        final LinearLayout dateArea = holder.findView(convertView, R.id.weekend_list_container);
        final ImageView point = holder.findView(convertView, R.id.img_point);
        final TextView timeText = holder.findView(convertView, R.id.text_order_time);
        final ImageView line = holder.findView(convertView, R.id.img_line);

        OrderInfo orderInfo = getItem(position);
        // Loads this order's date into the shared calendar so the header label below reflects it.
        setDateOn(orderInfo.getSchedule().getDate(), calendar);
        // Recycled rows may still carry position 0's 5dp top padding, so every other position
        // resets it to 0.
        if (position == 0) convertView.setPadding(convertView.getPaddingLeft(),
                DisplayUtils.dpToPx(context, 5.0F), convertView.getPaddingRight(), convertView.getPaddingBottom());
        else convertView.setPadding(convertView.getPaddingLeft(),
                0, convertView.getPaddingRight(), convertView.getPaddingBottom());

        // layout fix (line image height)
        if (position != getCount() - 1 && rowInfo[position + 1][1] != 1) {
            // The next row continues the same week group, so the line is 265dp to reach it.
            // Otherwise the group ends here, the item wraps its content and the line is 252dp. The
            // first check keeps position + 1 inside rowInfo.
            line.getLayoutParams().height = DisplayUtils.dpToPx(context, 265.0F);
        } else {
            holder.findView(convertView, R.id.layout_weekend_item).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            line.getLayoutParams().height = DisplayUtils.dpToPx(context, 252.0F);
        }

        // the first row of a week group gets the header view
        if (rowInfo[position][1] == 1) {
            ViewGroup headContainer;
            // The header is added once per row view, at index 0 of dateArea, and found again by
            // its tag. Recycled views then reach it through getChildAt(0).
            if (convertView.findViewWithTag("head") == null) {
                headContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_weekend_head, parent, false);
                dateArea.addView(headContainer, 0);
                headContainer.setTag("head");
            } else {
                headContainer = (ViewGroup) dateArea.getChildAt(0);
            }

            // Position 0 gets the first-label drawable and is stored as headView. Its header
            // always ends INVISIBLE, because 0 is never greater than lastPosition, which starts at
            // 0.
            if (position == 0) {
                ((ImageView) headContainer.getChildAt(0)).setImageResource(R.drawable.my_weekend_label_fist);
                headContainer.setVisibility(View.INVISIBLE);
                headView = headContainer;
            } else {
                ((ImageView) headContainer.getChildAt(0)).setImageResource(labelImages[rowInfo[position][2]]);
            }

            // Header label combines the month pattern with the calendar's week of month.
            String textMonth = monthFormat.format(calendar.getTime()) + " " + "第" + calendar.get(Calendar.WEEK_OF_MONTH) + "周";
            ((TextView) headContainer.getChildAt(1)).setText(textMonth);
            // The header shows only when binding moves to a higher position than the last one
            // bound. Rebinding the same or an earlier position hides it.
            if (position > lastPosition) {
                headContainer.setVisibility(View.VISIBLE);
            } else {
                headContainer.setVisibility(View.INVISIBLE);
            }

        }

        // The colour slot from computeRows picks the point, line and time-text colour from the
        // parallel tables.
        point.setImageResource(pointImages[rowInfo[position][2]]);
        line.setImageResource(lineImages[rowInfo[position][2]]);
        timeText.setTextColor(context.getResources().getColor(colorRes[rowInfo[position][2]]));
        // Reloads the order date into the shared calendar before the day label is formatted.
        setDateOn(orderInfo.getSchedule().getDate(), calendar);

        // With no end time the label is the day plus the start time; otherwise it is start and end
        // joined by a dash.
        if (TextUtils.isEmpty(orderInfo.getSchedule().getTimeEnd())) {
            timeText.setText(dayFormat.format(calendar.getTime()) + "  " + orderInfo.getSchedule().getTimeStart());
        } else {
            timeText.setText(dayFormat.format(calendar.getTime()) + "  " + orderInfo.getSchedule().getTimeStart() + "-" +
                    orderInfo.getSchedule().getTimeEnd());
        }

        bindOrderItem(orderInfo, convertView, holder);
        lastPosition = position;

        return convertView;
    }

    /**
     * Adds to the end without notifying or recomputing. computeRows and notifyDataSetChanged must
     * follow before the list binds the new positions, or rowInfo is too short.
     */
    public void appendOrders(ArrayList<OrderInfo> items) {
        this.items.addAll(items);
    }

    /**
     * Appends the current items onto the passed list and adopts that list as the backing list. The
     * given orders end up first, and the caller's list object becomes the adapter's.
     */
    public void prependOrders(ArrayList<OrderInfo> items) {
        items.addAll(this.items);
        this.items = items;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new WeekendViewTypes(this);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for positions outside rowInfo instead of throwing.
     */
    public int[] getRowInfo(int position) {
        if (position >= 0 && position < rowInfo.length) {
            return rowInfo[position];
        } else {
            return null;
        }
    }

    public void computeRows() {
        // With no items, rowInfo is left as it was.
        if (getCount() <= 0) return;

        // Colour slots restart at 0 on every recompute, so the first group is always slot 0.
        if (colorIndex != 0) {
            colorIndex = 0;
        }

        rowInfo = new int[getCount()][4];
        int count = getCount();
        int lastMonth = -1;

        for (int i = 0; i < count; i++) {
            OrderInfo order = this.getItem(i);
            setDateOn(order.getSchedule().getDate(), calendar);
            int year = calendar.get(Calendar.YEAR);
            int row = calendar.get(Calendar.WEEK_OF_YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int week = calendar.get(Calendar.WEEK_OF_MONTH);

            // Example: week 11 of the year maps to year*100 + 11, so each year and week pair gets
            // its own key.
            rowInfo[i][0] = year * 100 + row;
            if (i == 0) {
                rowInfo[i][1] = 1;
                rowInfo[i][2] = colorIndex;
            } else {
                // The row key is year * 100 + week of year; the month is compared too because the week of year wraps around at a year end.
                if (rowInfo[i][0] == rowInfo[i - 1][0] && month <= lastMonth) {
                    // Same week key and a month not later than the previous item's keeps the
                    // group. A later month under the same key starts a new group, so a week
                    // spanning a month change splits in two.
                    rowInfo[i][1] = 0;
                    rowInfo[i][2] = colorIndex;
                } else {
                    rowInfo[i][1] = 1;
                    // Each new group advances the slot and wraps after 3, so groups cycle 0, 1, 2,
                    // 3, 0 and the fifth group reuses slot 0.
                    colorIndex++;
                    if (colorIndex > 3) {
                        colorIndex = 0;
                    }
                    rowInfo[i][2] = colorIndex;
                }
            }
            rowInfo[i][3] = month * 100 + week;
            // Holds this item's month for the comparison on the next iteration.
            lastMonth = month;
        }
    }

    public View getHeadView() {
        return headView;
    }

    /**
     * Timeline rows use mode 2, which hides the status text.
     */
    public void bindOrderItem(OrderInfo item, View convertView, RowHolder holder) {
        bindOrderItemWithMode(item, convertView, holder, 2);
    }

    public void bindOrderItemWithMode(OrderInfo item, View convertView, RowHolder holder, int mode) {
        TextView listTitle = holder.findView(convertView, R.id.list_title);
        TextView listSubTitle = holder.findView(convertView, R.id.list_subtitle);
        RoundImageView listCover = holder.findView(convertView, R.id.list_cover);
        TextView orderStatus = holder.findView(convertView, R.id.order_status);
        Button orderButton = holder.findView(convertView, R.id.order_button);

        // The order's act supplies the cover, title, place and distance.
        Act mAct = item.getAct();
        // act image
        if (this.context != null) {
            GlideManager.getRequestManager(context).load(mAct.getCover())
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading_bg).into(listCover);
        }

        listTitle.setText(mAct.title);
        listSubTitle.setText(mAct.getCompatiblePOITitle() + " " + mAct.getDistanceShow());

        // bind status and review
        int status = item.getStatus();
        // review
        String reviewStatus = item.getReviewStatus();
        boolean toAppend = ("append".equals(reviewStatus));
        // Status 1 wins, making the button the pay action even when a review is possible.
        // Otherwise a review status of valid or append shows the review button, with the append
        // label for append. In every other case the button is INVISIBLE, so it keeps its space.
        if (1 == status) {
            orderButton.setOnClickListener(new WeekendOrderClickListener(this, item, item));
            orderButton.setText(R.string.go_to_pay);
            orderButton.setVisibility(View.VISIBLE);
        } else if ("valid".equals(reviewStatus) || toAppend) {
            orderButton.setOnClickListener(new OrderReviewClickListener(this, item, mode));
            if (toAppend)
                orderButton.setText(R.string.review_append);
            else
                orderButton.setText(R.string.review_act);
            orderButton.setVisibility(View.VISIBLE);
        } else {
            orderButton.setVisibility(View.INVISIBLE);
        }

        // bind status
        orderStatus.setBackgroundResource(R.drawable.shape_button_blue_bg_r2);
        // Blue background by default and gray for statuses 0, 5 and 6. It is set on every bind
        // because rows are recycled.
        if (status == 5 ||
                status == 6 ||
                status == 0) {
            orderStatus.setBackgroundResource(R.drawable.shape_button_gray_bg_r2);
        }
        // Only modes 8 and 9 show the status text.
        if (8 == mode || 9 == mode) {
            orderStatus.setText(item.getStatusTxt());
            orderStatus.setVisibility(View.VISIBLE);
        } else {
            orderStatus.setVisibility(View.GONE);
        }

    }

    //并非线程安全！
    public Calendar setDateOn(String day, Calendar mC) {
        // Expects year, month and day separated by dashes. The month is decremented because
        // Calendar months are 0-based, so a middle field of 3 becomes index 2, and the time is set
        // to midnight. Malformed input throws from parseInt or from the array access.
        String[] ds = day.split("-");
        mC.set(Integer.parseInt(ds[0]), Integer.parseInt(ds[1]) - 1, Integer.parseInt(ds[2]), 0, 0, 0);
        return mC;
    }

    // Updates the review of the matching order instead of adding the item
    @Override
    public void addItem(OrderInfo order) {
        // Matches by order number and copies the review status and review onto the existing item.
        // An order with no match is dropped, so this never adds an item.
        for (OrderInfo item : items) {
            if (item.getOrderNum().equals(order.getOrderNum())) {
                item.setReviewStatus(order.getReviewStatus());
                item.setReview(order.getReview());
                notifyDataSetChanged();
                break;
            }
        }
    }
}
