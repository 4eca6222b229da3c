/*
 * Order list adapter that shows either one placeholder row for the current state (initial loading,
 * error, not logged in, empty) or the real order rows drawn by WeekendOrderAdapter's binding. The
 * four flags are set through setters and showNoJoinMessage; while any of them is true, getCount is
 * 1 and getItem returns null. getItemViewType and bindView check the flags in the same order:
 * initLoading first, then error, noLogin and empty. If several are true, the earliest one wins.
 * The adapter also records the visible range the list reports while scrolling.
 */
package app.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.util.ThemeHelper;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.OrderInfo;

import java.util.ArrayList;

public class OrderListAdapter extends WeekendOrderAdapter implements AbsListView.OnScrollListener {
    public static final String STATE_INIT_LOADING = "initLoading";
    public static final String STATE_NO_LOGIN = "noLogin";
    public static final String STATE_EMPTY = "empty";
    public static final String STATE_ERROR = "error";
    public Activity activity;
    public RefreshAndLoadMoreListView listView;
    /**
     * Starts true, so a new adapter shows only the loading row until setInitLoading(false) is
     * called.
     */
    public boolean initLoading = true;
    public boolean noLogin = false;
    public boolean empty = false;
    public boolean error = false;
    public boolean showOldOrderHint = false;
    /**
     * Empty-state text built by showNoJoinMessage; while it is null, the default empty string
     * resource is shown.
     */
    public SpannableStringBuilder noJoinText;

    public boolean allLoaded = false;

    public int orderListType;

    public OrderListAdapter(ArrayList<OrderInfo> items, Activity context, RefreshAndLoadMoreListView listView, int orderListType) {
        super(items, context);
        this.activity = context;
        this.listView = listView;
        this.orderListType = orderListType;
    }

    @Override
    public View bindView(final int position, View convertView, final ViewGroup parent, RowHolder holder) {
        if (initLoading) {
            ProgressBar progressBar = holder.findView(convertView, R.id.empty_progress_bar);
            // The loading layout only needs its progress bar themed, and no item data is read.
            ThemeHelper.applyProgressBarTheme(context, progressBar);
            return convertView;
        }
        if (error) {
            return convertView;
        }
        if (noLogin) {
            return convertView;
        }
        if (empty) {
            ImageView noImageView = holder.findView(convertView, R.id.no_image);
            TextView textView = holder.findView(convertView, R.id.tv_empty);
            if (noJoinText != null) {
                textView.setText(noJoinText);
            } else {
                textView.setText(R.string.toast_non_orderlist_empty);
            }
            // 类型 7 的列表使用无评价的空视图
            if (7 == orderListType) {
                // This runs after the text was set, so for list type 7 the no-review string
                // replaces noJoinText as well.
                noImageView.setImageResource(R.drawable.nocomment);
                textView.setText(R.string.no_review_order);
            }
            if (showOldOrderHint) {
                // Runs on every bind of the empty row, so the tip animation restarts each time the
                // list redraws that row.
                showPullToLoadTips(convertView);
            }
            return convertView;
        }
        OrderInfo info = getItem(position);
        bindOrderItemWithMode(info, convertView, holder, orderListType);
        return convertView;
    }

    /**
     * The setters only change a flag; callers must call notifyDataSetChanged for the list to
     * switch rows.
     */
    public void setError(boolean error) {
        this.error = error;
    }

    public void setInitLoading(boolean initLoading) {
        this.initLoading = initLoading;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new OrderLayoutList(this);
    }

    /**
     * Left empty, so the superclass version never runs for this adapter.
     */
    @Override
    public void computeRows() {

    }

    public boolean isEmptyState() {
        return empty;
    }

    @Override
    public int getCount() {
        if (initLoading || noLogin || empty || error) {
            return 1;
        }
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (initLoading) {
            return indexOfViewType(R.layout.empty_view_for_initial_loading);
        } else if (error) {
            return indexOfViewType(R.layout.loading_error_for_listview);
        } else if (noLogin) {
            return indexOfViewType(R.layout.empty_no_login_view);
        } else if (empty) {
            return indexOfViewType(R.layout.empty_order_list);
        }
        // Every position that is not a placeholder uses view type 0.
        return 0;
    }

    public boolean isError() {
        return error;
    }

    public boolean isInitLoading() {
        return initLoading;
    }

    public boolean isNoLogin() {
        return noLogin;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public int firstVisibleItem;
    public int visibleItemCount;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the latest visible range reported by the list; totalItemCount is not kept.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    public ViewGroup footerView;

    public void setFooterView(ViewGroup footerView) {
        this.footerView = footerView;
    }

    public void setNoLogin(boolean noLogin) {
        this.noLogin = noLogin;
    }

    @Override
    public OrderInfo getItem(int position) {
        if (initLoading || noLogin || empty || error) {
            return null;
        }
        return super.getItem(position);
    }

    public ViewGroup headerView;

    /**
     * Expects the bound empty layout to contain pull_to_load_tips. PullAnimationListener gets this
     * adapter and the tips view for the animation's callbacks.
     */
    private void showPullToLoadTips(View convertView) {
        View tips = convertView.findViewById(R.id.pull_to_load_tips);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pull_to_load_anim);
        animation.setAnimationListener(new PullAnimationListener(this, tips));
        tips.setVisibility(View.VISIBLE);
        tips.startAnimation(animation);
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /**
     * Builds the empty text, colours part of it with from, stores the hint flag, sets empty and
     * refreshes the list. The text is rebuilt even when empty is false.
     */
    public void showNoJoinMessage(boolean empty, ForegroundColorSpan from, boolean showOldOrderHint) {
        noJoinText = new SpannableStringBuilder();
        if (showOldOrderHint) {
            noJoinText.append(context.getString(R.string.no_join_act_has_old_order_text));
            // Colours characters 14 through 17 of the old-order string, since end 18 is exclusive.
            // The string must be at least 18 characters long or setSpan throws.
            noJoinText.setSpan(from, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            noJoinText.append(context.getString(R.string.no_join_act_text));
            // Same here with characters 12 through 15, which needs at least 16 characters.
            noJoinText.setSpan(from, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.showOldOrderHint = showOldOrderHint;
        setEmpty(empty);
        notifyDataSetChanged();
    }

    public void setHeaderView(ViewGroup headerView) {
        this.headerView = headerView;
    }
}
