/*
 * Backs a list of the user's own acts. Three public flags (loading, loadError, empty) are checked
 * by getCount, getItemViewType, getItem and bindView. While any flag is set, the list becomes a
 * single placeholder row; otherwise each row binds one Act. Each act row gets a status badge, a
 * cover loaded through Glide, a title and counts, and then either an edit button or up to three
 * action buttons. Nested listeners open a review list or a web view for an action, and recolor the
 * row text once the cover arrives. The flags are read on every call, so a change shows the next
 * time the list queries the adapter.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.util.AnalyticsTracker;
import app.common.util.ThemeHelper;
import app.config.InAppRouter;
import app.startup.AppConfig;
import app.util.FontManager;
import app.util.GlideManager;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Action;
import com.norbeza.zhoumo.review.ReviewListActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.activity.WebViewActivity;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActManageAdapter extends BaseListAdapter<Act> {

    public static final String STATE_INIT = "init";
    public static final String STATE_EMPTY = "empty";
    public static final String STATE_ERROR = "error";

    /**
     * loading starts true, so the first render shows the progress placeholder before any items are
     * set.
     */
    public boolean loading;
    public boolean empty;
    public boolean loadError;

    public ActManageAdapter(Context context) {
        super(context);
        this.loading = true;
        this.empty = false;
        this.loadError = false;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new ActListViewTypes(this);
    }

    public boolean isEmptyState() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    @Override
    public int getCount() {
        // Any one flag collapses the list to exactly one row, however many items are held.
        if (loading || empty || loadError)
            return 1;
        return super.getCount();
    }

    /**
     * Checked in the same order as bindView, so the bound layout matches the type. If loading and
     * empty are both true, the loading layout wins.
     */
    public int getItemViewType(int position) {
        if (loading)
            return indexOfViewType(R.layout.empty_view_for_initial_loading);
        if (loadError)
            return indexOfViewType(R.layout.loading_error_for_listview);
        if (empty)
            return indexOfViewType(R.layout.empty_view_order_list);
        return indexOfViewType(R.layout.item_act_manage_list);
    }

    @Override
    public Act getItem(int position) {
        // Null here keeps callers from reaching items while only a placeholder row is shown.
        if (loading || empty || loadError)
            return null;
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        if (loading) {
            ProgressBar pb = (ProgressBar) holder.findView(convertView, R.id.empty_progress_bar);
            ThemeHelper.applyProgressBarTheme(context, pb);
            return convertView;
        }
        if (loadError) {
            return convertView;
        }
        if (empty) {
            TextView emptyText = (TextView) holder.findView(convertView, R.id.tv_empty);
            emptyText.setText("还没有发布过活动哟！~");
            // Only the empty placeholder is clickable; the tap goes to ReloadClickListener, which
            // receives this adapter.
            convertView.setOnClickListener(new ReloadClickListener(this));
            return convertView;
        }

        TextView tvStatus = (TextView) holder.findView(convertView, R.id.tv_act_status);
        ImageView bgStatus = (ImageView) holder.findView(convertView, R.id.bg_act_status);
        RoundImageView actCover = (RoundImageView) holder.findView(convertView, R.id.act_cover);
        TextView tvTitle = (TextView) holder.findView(convertView, R.id.tv_act_title);
        TextView tvSummary = (TextView) holder.findView(convertView, R.id.tv_act_summary);

        View modifyButton = holder.findView(convertView, R.id.button_act_edit);
        LinearLayout actionLayout = (LinearLayout) holder.findView(convertView, R.id.layout_action);
        TextView tvAction1 = (TextView) holder.findView(convertView, R.id.tv_act_action_1);
        TextView tvAction2 = (TextView) holder.findView(convertView, R.id.tv_act_action_2);
        TextView tvAction3 = (TextView) holder.findView(convertView, R.id.tv_act_action_3);
        View verticalDivider1 = holder.findView(convertView, R.id.vertical_divider_1);
        View verticalDivider2 = holder.findView(convertView, R.id.vertical_divider_2);

        // Reads items directly; this is reached only after all three placeholder flags were found
        // false.
        Act act = items.get(position);
        int status = act.getStatus();

        // Online, draft, checking and pending-online acts get the red badge; every other status,
        // including rejected, gets grey.
        if (status == Act.ACT_STATUS_ONLINE || status == Act.ACT_STATUS_DRAFT ||
                status == Act.ACT_STATUS_CHECKING || status == Act.ACT_STATUS_PENDING_ONLINE) {
            bgStatus.setImageResource(R.drawable.activity_status_bg_red);
        } else {
            bgStatus.setImageResource(R.drawable.activity_status_bg_grey);
        }

        tvStatus.setText(act.getStatusTxt());

        if (context != null) {
            // A new ActCoverLoadListener is built on every bind, and its constructor resets the
            // row to blue text with no frame. A recycled row therefore never keeps the white
            // styling of the previous act's cover. With a null context, neither the load nor that
            // reset happens.
            GlideManager.getRequestManager(context).load(act.getCompatibleListImage()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading).centerCrop().listener(new ActCoverLoadListener(context, convertView, holder)).into(actCover);
        }

        tvTitle.setText(act.title);
        tvSummary.setText("收藏 " + act.getJoinNum() + "  浏览 " + act.getBrowseNum());

        // Draft, checking, rejected and pending-online acts get only the edit button. Online acts
        // and all other statuses get the action bar.
        if (status == Act.ACT_STATUS_DRAFT || status == Act.ACT_STATUS_CHECKING ||
                status == Act.ACT_STATUS_REJECT || status == Act.ACT_STATUS_PENDING_ONLINE) {
            modifyButton.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
        } else {
            modifyButton.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);

            List<Action> actions = act.getActions();
            // Hides every child of the bar first, so a recycled row shows only the current act's
            // actions.
            for (int j = 0; j < actionLayout.getChildCount(); j++) {
                actionLayout.getChildAt(j).setVisibility(View.GONE);
            }
            // With no actions, the whole bar is hidden rather than left as an empty strip.
            if (actions.size() == 0) {
                actionLayout.setVisibility(View.GONE);
            } else {
                // Only three slots exist, so this loop relies on the act carrying at most three
                // actions.
                TextView[] tvActionArray = {tvAction1, tvAction2, tvAction3};
                for (int j = 0; j < actions.size(); j++) {
                    tvActionArray[j].setText(actions.get(j).getTitle());
                    tvActionArray[j].setOnClickListener(new ActActionClickListener(context, actions.get(j), act));
                    tvActionArray[j].setVisibility(View.VISIBLE);
                    // A divider appears before the second and third buttons only. With two
                    // actions, the row shows buttons one and two plus divider 1.
                    if (j == 1) {
                        verticalDivider1.setVisibility(View.VISIBLE);
                    }
                    if (j == 2) {
                        verticalDivider2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The row's own tap is handled by ActClickListener with the act's status captured at bind
        // time.
        convertView.setOnClickListener(new ActClickListener(this, status, act));
        return convertView;
    }

    class ActActionClickListener implements android.view.View.OnClickListener {
        public Act act;
        public Action action;
        public Context context;

        public ActActionClickListener(Context context, Action action, Act act) {
            this.context = context;
            this.action = action;
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            // Any exception, such as a link without a host or a non-numeric id, is printed and no
            // screen opens.
            try {
                Intent intent = null;
                // An empty link makes the tap do nothing at all, not even the analytics event.
                if (!TextUtils.isEmpty(action.getLink())) {
                    HashMap<String, String> map = new HashMap<String, String>(2);
                    map.put("id", act.id + "");
                    map.put("title", action.getTitle());
                    AnalyticsTracker.trackEvent("shop.actaction.click", map);
                    Uri uri = Uri.parse(action.getLink());
                    String host = uri.getHost().toLowerCase();
                    // Only a "reviewlist" host with a positive id creates a review-list intent.
                    // Every other host opens the link in the web view, with the session appended on the app's own host.
                    if ("reviewlist".equals(host)) {
                        // parseLong throws on a missing or non-numeric id, which lands in the
                        // catch below.
                        long id = Long.parseLong(uri.getQueryParameter("id"));
                        if (id > 0) {
                            // This local Act shadows the field and carries only the id taken from
                            // the link.
                            Act act = new Act();
                            act.id = id;
                            intent = new Intent(context, ReviewListActivity.class);
                            intent.putExtra("act", act);
                        }
                    }
                    else {
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("uri", InAppRouter.appendSession(context, uri));
                        // The character class removes every parenthesis and digit, so "Reviews
                        // (12)" becomes "Reviews " with its space kept.
                        intent.putExtra("extra_title", action.getTitle().replaceAll("[(0-9)]", ""));
                        intent.putExtra("is_shop", true);
                    }
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ActCoverLoadListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
        public Context context;
        public TextView title;
        public TextView summary;
        public ImageView frame;

        public ActCoverLoadListener(Context ctx, View convertView, BaseViewHolder holder) {
            this.context = ctx;
            title = (TextView) holder.findView(convertView, R.id.tv_act_title);
            summary = (TextView) holder.findView(convertView, R.id.tv_act_summary);
            frame = (ImageView) holder.findView(convertView, R.id.img_frame);
            // Sets the no-cover look: frame hidden and title and summary in blue. It stays this
            // way unless the image loads.
            frame.setVisibility(View.GONE);
            title.setTextColor(ctx.getResources().getColor(R.color.main_blue));
            summary.setTextColor(ctx.getResources().getColor(R.color.main_blue));
        }

        @Override
        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide, so the placeholder remains and the
            // text stays blue.
            return false;
        }

        @Override
        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // On success, the frame overlay appears and the text turns white to read over the
            // image. Returning false lets Glide still set the drawable on the target.
            frame.setVisibility(View.VISIBLE);
            title.setTextColor(context.getResources().getColor(android.R.color.white));
            summary.setTextColor(context.getResources().getColor(android.R.color.white));
            return false;
        }
    }

    private void showWebModifyDialog() {
        // The cast assumes the adapter was created with a BaseActionBarActivity; any other context
        // throws ClassCastException here.
        BaseActionBarActivity currentActivity = (BaseActionBarActivity) context;
        CustomDialog dialog = new CustomDialog();
        View contentView = currentActivity.getLayoutInflater().inflate(R.layout.dialog_shop_web, null);
        TextView ctTail = (TextView) contentView.findViewById(R.id.web_prompt);
        TextView phoneTail = (TextView) contentView.findViewById(R.id.phone_prompt);
        ctTail.setText(currentActivity.getString(R.string.shop_web_modify_prompt));
        phoneTail.setText("如需帮助,请联系" + AppConfig.contact.mServicePhone);

        // The typeface is applied to the whole inflated view before it becomes the dialog content.
        FontManager.applyTypeface(currentActivity, contentView);
        dialog.setPositiveButton("知道了", null);
        dialog.setCustomView(contentView);
        dialog.show(currentActivity.getSupportFragmentManager());
    }

    /**
     * Public static entry point to the private dialog method, for callers holding an adapter
     * reference.
     */
    public static void showModifyPrompt(ActManageAdapter adapter) {
        adapter.showWebModifyDialog();
    }

}
