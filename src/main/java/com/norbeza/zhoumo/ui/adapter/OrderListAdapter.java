/*
 * Feeds a ScrollPanelListView of orders. While it is initially loading, has failed, is logged out
 * or is empty, it shows a single placeholder row; otherwise it shows one order row per item.
 * Callers flip the state flags through the setters and then refresh the list, and only
 * showNoJoinHint refreshes by itself. For order rows it keeps the hover-label views of the first
 * and last rows. onScrollPanelAwaken compares their screen positions with the list's floating
 * panel, so either the panel or an inline label shows a row's date, with the choice tracked in
 * labelVisible.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import app.util.DisplayUtils;
import com.norbeza.lib.util.ThemeUtils;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.Schedule;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.widget.ScrollPanelListView;

import java.util.ArrayList;

public class OrderListAdapter extends WeekendAdapter implements AbsListView.OnScrollListener, ScrollPanelListView.OnScrollPanelAwakenListener {
    private static final String TAG_INIT_LOADING = "initLoading";
    private static final String TAG_NO_LOGIN = "noLogin";
    private static final String TAG_EMPTY = "empty";
    private static final String TAG_ERROR = "error";
    /**
     * Hover labels of the rows bound at position 0 and at the last position. Each is null until
     * that row is bound, and is reset to null once its view is recycled to another row.
     */
    ViewGroup firstLabelLayout;
    ViewGroup lastLabelLayout;

    /**
     * True while the floating panel is shown; updateHoverLabel then hides inline labels so the
     * date does not appear twice.
     */
    boolean labelVisible;
    /**
     * Placeholder states. bindView checks them in the order initial loading, error, no login,
     * empty, so with several set the earliest wins. Initial loading stays on until
     * setLoading(false).
     */
    boolean initLoadingState = true;
    boolean noLoginState = false;
    boolean emptyState = false;
    boolean errorState = false;
    boolean hasOldOrder = false;
    /**
     * Also shrinks getCount to one, but no bindView branch checks it, so that single row binds as
     * the first order.
     */
    boolean pullLoading = false;

    Activity activity;
    /**
     * Set by showNoJoinHint. Once set, it replaces the text chosen from orderType in every later
     * empty row, as nothing shown here resets it.
     */
    SpannableStringBuilder emptyText;
    ScrollPanelListView listView;
    int orderType;
    int firstVisibleItem;
    int visibleItemCount;

    @Override
    public OrderInfo getItem(int position) {
        // Null in any placeholder state, because getOrderAt returns null there.
        return getOrderAt(position);
    }

    public OrderListAdapter(ArrayList<OrderInfo> items, Activity activity, ScrollPanelListView listView, int orderType) {
        super(items, activity);
        this.activity = activity;
        this.listView = listView;
        // Registering here routes the list's scroll callbacks to onScroll.
        this.listView.setOnOtherScrollListener(this);
        this.orderType = orderType;
    }

    @Override
    public void buildDateGrid() {

    }

    @Override
    public int getCount() {
        // Any placeholder state collapses the list to exactly one row; otherwise there is one row
        // per order.
        return (initLoadingState || noLoginState || emptyState || errorState || pullLoading) ? 1 : super.getCount();
    }

    public ArrayList<OrderInfo> getList() {
        return getItems();
    }

    /** The list's reset of the one-row pull-load state. */
    public void setNoMore(boolean pullLoading) {
        this.pullLoading = pullLoading;
    }

    public OrderInfo getOrderAt(int position) {
        // pullLoading is not checked here, so with only that flag set, position 0 still yields the
        // first order.
        return (initLoadingState || noLoginState || emptyState || errorState) ? null : (OrderInfo) super.getItem(position);
    }

    @Override
    public int getViewTypeCount() {
        // With one view type the list may hand bindView a recycled view of any layout. Each branch
        // therefore checks the holder tag and inflates a fresh view when the tag names another
        // layout.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_order_list;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {


        if (initLoadingState) {
            if (holder.getTag() == null || !holder.getTag().equals(TAG_INIT_LOADING)) {
                // Replacing both convertView and holder keeps a recycled order row or another
                // placeholder from being reused with the wrong layout.
                convertView = inflater.inflate(R.layout.empty_view_for_initial_loading, parent, false);
                holder = new ViewHolder();
                holder.setTag(TAG_INIT_LOADING);
                convertView.setTag(holder);
            }
            ProgressBar progressBar = holder.findView(convertView, R.id.empty_progress_bar);
            ThemeUtils.applyProgressTheme(context, progressBar);
        } else if (errorState) {
            if (holder.getTag() == null || !holder.getTag().equals(TAG_ERROR)) {
                convertView = inflater.inflate(R.layout.loading_error_for_listview, parent, false);
                holder = new ViewHolder();
                holder.setTag(TAG_ERROR);
                convertView.setTag(holder);
            }
        } else if (noLoginState) {
            if (holder.getTag() == null || !holder.getTag().equals(TAG_NO_LOGIN)) {
                convertView = inflater.inflate(R.layout.empty_no_login_view, parent, false);
                holder = new ViewHolder();
                holder.setTag(TAG_NO_LOGIN);
                convertView.setTag(holder);
            }
            // The listener is set on each bind, replacing the earlier one on a reused view. The
            // login screen is started for a result with request code 1001, so the activity's
            // result callback receives the outcome.
            convertView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivityForResult(intent, 1001);
                }
            });
        } else if (emptyState) {
            if (holder.getTag() == null || !holder.getTag().equals(TAG_EMPTY)) {
                convertView = inflater.inflate(R.layout.empty_order_list, parent, false);
                holder = new ViewHolder();
                holder.setTag(TAG_EMPTY);
                convertView.setTag(holder);
            }

            TextView tvEmpty = holder.findView(convertView, R.id.tv_empty);
            // orderType picks the empty text: 3, 2 and 1 each select their own string, and any
            // other value selects the general one.
            if (orderType == 3) {
                tvEmpty.setText(R.string.toast_history_orderlist_empty);
            } else if (orderType == 2) {
                tvEmpty.setText(R.string.toast_non_join_orderlist_empty);
            } else if (orderType == 1) {

                // Posted on each bind of the empty row when orderType is 1, so observers may
                // receive it more than once for the same empty state.
                NSNotification nsNotification = new NSNotification();
                nsNotification.name = "notification:orderList:nonPaymentEmpty";
                NSNotificationCenter.getInstance().postNotification(nsNotification);

                tvEmpty.setText(R.string.toast_non_payment_orderlist_empty);

            } else {
                tvEmpty.setText(R.string.toast_non_orderlist_empty);
            }
            // Applied after the orderType text so that a hint built by showNoJoinHint takes
            // precedence.
            if (emptyText != null) {
                tvEmpty.setText(emptyText);
            }

            // With old orders the pull-to-load tips animate. Otherwise they are hidden and their
            // animation cleared, which also ends the repeat loop in animatePullToLoadTips.
            if (hasOldOrder) {
                animatePullToLoadTips(convertView);
            } else {
                View tips = convertView.findViewById(R.id.pull_to_load_tips);
                tips.setVisibility(View.GONE);
                tips.clearAnimation();
            }
            TextView btnWeek = holder.findView(convertView, R.id.btn_week);
            btnWeek.setText(R.string.find_weekend_act);
            btnWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button acts only when hosted in MainActivity, by sending a back press
                    // there.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).onBackPressed();
                    }
                }
            });
        } else {
            if (holder.getTag() == null || !holder.getTag().equals("order")) {
                convertView = inflater.inflate(R.layout.item_order_list, parent, false);
                holder = new ViewHolder();
                holder.setTag("order");
                convertView.setTag(holder);
            }

            LinearLayout labelLayout = holder.findView(convertView, R.id.layout_hover_label);
            final OrderInfo orderInfo = getOrderAt(position);
            bindOrderInfo(orderInfo, convertView, holder);

            // A recycled view may still be the one remembered as first or last label. Dropping the
            // stale reference before rebinding keeps onScrollPanelAwaken from measuring a row that
            // now shows another order.
            if (labelLayout == firstLabelLayout) {
                firstLabelLayout = null;
            }
            if (labelLayout == lastLabelLayout) {
                lastLabelLayout = null;
            }
            // With a single order, position 0 is also the last position, but this branch wins, so
            // only firstLabelLayout is tracked. Middle rows never show their inline label.
            if (position == 0) {
                firstLabelLayout = labelLayout;
                updateHoverLabel(orderInfo, convertView, holder);
            } else if (position + 1 == items.size()) {
                lastLabelLayout = labelLayout;
                updateHoverLabel(orderInfo, convertView, holder);
            } else {
                labelLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Writes the schedule's list date into the label's second child, which onScrollPanelAwaken
     * also measures. When both first and last labels are tracked, visibility is left to
     * updateLabelVisibility; otherwise the inline label shows exactly when the floating panel is
     * hidden.
     */
    private void updateHoverLabel(OrderInfo orderInfo, View convertView, ViewHolder holder) {
        LinearLayout labelLayout = holder.findView(convertView, R.id.layout_hover_label);
        Schedule schedule = orderInfo.getSchedule();
        ((TextView) (labelLayout.getChildAt(1))).setText(schedule.getMyListDate());

        if (firstLabelLayout != null && lastLabelLayout != null) {
        } else {
            if (labelVisible)
                labelLayout.setVisibility(View.GONE);
            else
                labelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the tips and plays the animation. Each time it ends, a freshly loaded copy starts with
     * the same listener, looping until the tips are no longer visible.
     */
    private void animatePullToLoadTips(View convertView) {
        final View tips = convertView.findViewById(R.id.pull_to_load_tips);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pull_to_load_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tips.getVisibility() != View.VISIBLE) {
                    return;
                }
                Animation repeatAnimation = AnimationUtils.loadAnimation(activity, R.anim.pull_to_load_anim);
                repeatAnimation.setAnimationListener(this);
                tips.startAnimation(repeatAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tips.setVisibility(View.VISIBLE);
        tips.startAnimation(animation);
    }

    /**
     * Decides whether the floating panel or the inline labels show the date. In a placeholder
     * state the panel is hidden. With no label tracked, the panel shows when distance is zero or
     * more. Otherwise the screen Y of each tracked label's second child is compared with a point
     * 73 dp below the panel's top.
     */
    @Override
    public void onScrollPanelAwaken(View panel, int distance) {
        if (emptyState || noLoginState || errorState || initLoadingState) {
            panel.setVisibility(View.GONE);
            labelVisible = false;
            return;
        }
        if (firstLabelLayout == null && lastLabelLayout == null) {
            if (distance >= 0) {
                panel.setVisibility(View.VISIBLE);
                labelVisible = true;
            } else {
                panel.setVisibility(View.GONE);
                labelVisible = false;
            }
            return;
        }

        // The defaults put a missing first label at the lowest int and a missing last label at the
        // highest. An untracked label therefore imposes no bound, and only the tracked one limits
        // the range.
        final int INVALID_TOP = Integer.MIN_VALUE;
        int firstLabelTop[] = new int[]{INVALID_TOP, INVALID_TOP};
        int endLabelTop[] = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
        if (firstLabelLayout != null) {
            firstLabelLayout.getChildAt(1).getLocationOnScreen(firstLabelTop);
        }
        if (lastLabelLayout != null) {
            lastLabelLayout.getChildAt(1).getLocationOnScreen(endLabelTop);
        }

        int firstLabelY = firstLabelTop[1];
        int endLabelY = endLabelTop[1];
        int panelTop = panel.getTop() + DisplayUtils.dipToPx(context, 73f);
        // When getCount is 1, the reference point is 73 dp alone, ignoring the panel's top.
        // Example: panel top 20 px and 73 dp at density 2 gives 20 + 146 = 166 px. With first
        // label Y 100 and last label Y 900 the panel shows; with first label Y 300 it hides and
        // the first inline label shows.
        int dis = getCount() == 1 ? DisplayUtils.dipToPx(context, 73f) : panelTop;
        updateLabelVisibility(panel, dis, firstLabelY, endLabelY);

    }

    /**
     * The panel shows exactly when panelTop lies in [firstLabelY, endLabelY), and both inline
     * labels then hide. Otherwise the first label shows only when panelTop is above it, and the
     * last only when panelTop is at or below it.
     */
    public void updateLabelVisibility(View panel, int panelTop, int firstLabelY, int endLabelY) {// set label visible
        if (panelTop >= firstLabelY && panelTop < endLabelY) {
            panel.setVisibility(View.VISIBLE);
            labelVisible = true;
            if (firstLabelLayout != null) {
                firstLabelLayout.setVisibility(View.GONE);
            }
            if (lastLabelLayout != null) {
                lastLabelLayout.setVisibility(View.GONE);
            }
        } else {
            panel.setVisibility(View.GONE);
            labelVisible = false;

            if (firstLabelLayout != null) {
                if (panelTop < firstLabelY) {
                    firstLabelLayout.setVisibility(View.VISIBLE);
                } else {
                    firstLabelLayout.setVisibility(View.GONE);
                }
            }

            if (lastLabelLayout != null) {
                if (panelTop >= endLabelY) {
                    lastLabelLayout.setVisibility(View.VISIBLE);
                } else {
                    lastLabelLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public boolean isInitLoadingState() {
        return initLoadingState;
    }

    /**
     * Like the other state setters, it only sets the flag; the caller must refresh the list for
     * getCount and bindView to follow.
     */
    public void setLoading(boolean initLoadingState) {
        this.initLoadingState = initLoadingState;
    }

    public void setNoLoginState(boolean noLoginState) {
        this.noLoginState = noLoginState;
    }

    public void setEmpty(boolean emptyState) {
        this.emptyState = emptyState;
    }

    /**
     * Builds the empty hint, coloring characters 14 to 18 when there are old orders and 12 to 16
     * otherwise; each string resource must be at least that long or setSpan throws. Then stores
     * hasOldOrder for the tips animation, sets the empty flag and refreshes the list itself.
     */
    public void showNoJoinHint(boolean emptyState, ForegroundColorSpan fgSpan, boolean hasOldOrder) {
        emptyText = new SpannableStringBuilder();
        if (hasOldOrder) {
            emptyText.append(context.getString(R.string.no_join_act_has_old_order_text));
            emptyText.setSpan(fgSpan, 14, 18, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            emptyText.append(context.getString(R.string.no_join_act_text));
            emptyText.setSpan(fgSpan, 12, 16, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.hasOldOrder = hasOldOrder;
        setEmpty(emptyState);
        notifyDataSetChanged();
    }

    public boolean isNoLoginState() {
        return noLoginState;
    }

    public boolean isShowingEmpty() {
        return emptyState;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records the visible window on each scroll callback.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    public boolean isErrorState() {
        return errorState;
    }

    public void setError(boolean errorState) {
        this.errorState = errorState;
    }

    /**
     * These let the list set the panel state and the tracked labels directly, bypassing bindView's
     * bookkeeping.
     */
    public void setScrollPanelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public void updatePrevPanel(ViewGroup firstLabelLayout) {
        this.firstLabelLayout = firstLabelLayout;
    }

    public void updateNextPanel(ViewGroup lastLabelLayout) {
        this.lastLabelLayout = lastLabelLayout;
    }
}
