/*
 * Binds Review items into list rows using one of two layouts fixed at construction: a plain review
 * row with author, avatar and a like counter, or an order review row with a delete button and,
 * when built without an Act, a tappable act title. bindView first makes sure the row carries a
 * ViewHolder tagged with the current layout id, inflating a fresh row otherwise, then fills the
 * fields both layouts share: date, text, image grid, reply count and share button. Deleting asks
 * for confirmation, removes the row locally and posts notifications for other listeners, while
 * updateCommentCount patches a review's reply count in place.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.util.ShareUtil;
import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.OrderClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.ui.listener.ReviewClickListener;
import com.norbeza.zhoumo.ui.listener.ShopClickListener;
import com.norbeza.zhoumo.ui.listener.UsefulClickListener;
import com.norbeza.zhoumo.ui.listener.UserClickListener;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.List;

public class ReviewListAdapter extends ZWBaseAdapter<Review> {
    public static final int TYPE_REVIEW = 0;
    public static final int TYPE_ORDER_REVIEW = 1;

    /**
     * Used as an index into layoutIds, so it must be TYPE_REVIEW (0) or TYPE_ORDER_REVIEW (1); any
     * other value throws ArrayIndexOutOfBoundsException in getItemLayoutId and bindView.
     */
    int viewType = 0;

    private final int[] layoutIds = { R.layout.item_review, R.layout.item_order_review };

    Activity activity;
    /**
     * Fallback source of the shared title when a review has no Act of its own; null when built
     * through the three-argument constructor.
     */
    Act act;
    FragmentManager fragmentManager;
    boolean showActTitle = false;

    public ReviewListAdapter(Activity activity, FragmentManager fragmentManager, Act act, int viewType) {
        super(activity);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.act = act;
        this.viewType = viewType;
    }

    /**
     * With no Act to fall back on, showActTitle makes order rows display each review's own act
     * title instead.
     */
    public ReviewListAdapter(Activity activity, FragmentManager fragmentManager, int viewType) {
        this(activity, fragmentManager, null, viewType);
        showActTitle = true;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for later rows whenever a row is removed.
        return position;
    }

    @Override
    public int getItemLayoutId(int position) {
        return layoutIds[viewType];
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        final Review review = getItem(position);

        if (TYPE_REVIEW == viewType)
        {
            // The tag records which layout the holder's view was inflated from; a missing or
            // different tag means the recycled view cannot be reused, so a new row and holder are
            // made and linked to each other.
            if (holder.getTag() == null || !holder.getTag().equals(layoutIds[viewType])) {
                convertView = inflater.inflate(layoutIds[viewType], parent, false);
                holder = new ViewHolder();
                holder.setTag(layoutIds[viewType]);
                convertView.setTag(holder);
            }
            bindUserInfo(review, convertView, holder);
        }
        else
        {
            if (holder.getTag() == null || !holder.getTag().equals(layoutIds[viewType])) {
                convertView = inflater.inflate(layoutIds[viewType], parent, false);
                holder = new ViewHolder();
                holder.setTag(layoutIds[viewType]);
                convertView.setTag(holder);
            }

            // Only order review rows get the delete button; plain rows get author info instead.
            bindDeleteButton(position, convertView, review, holder);
        }

        TextView content = (TextView) holder.findView(convertView, R.id.review_content);
        TextView date = (TextView) holder.findView(convertView, R.id.question_date);
        ExpandableGridView gridView = (ExpandableGridView) holder.findView(convertView, R.id.gridView_img);
        TextView replyCount = (TextView) holder.findView(convertView, R.id.reply_count);
        ImageView btnShare = (ImageView) holder.findView(convertView, R.id.btn_share_review);

        date.setText(review.getCreateTime());

        if (TextUtils.isEmpty(review.getComment())) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(review.getComment());
            content.setVisibility(View.VISIBLE);
        }

        // The grid is shown only when there is at least one thumbnail; both the thumbnail and
        // picture lists go to ImageGridAdapter.
        if (review.getThumbList() != null && review.getThumbList().size() > 0) {
            gridView.setAdapter(new ImageGridAdapter(this.context, review.getThumbList(), review.getPicList()));
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }

        // Set even when the grid is hidden, so taps on the grid's empty area open the review.
        gridView.setTouchBlankAreaListener(new ReviewClickListener(activity, review));

        // Appending "" turns the count into a String, so setText shows it as text.
        replyCount.setText(review.getCommentCount() + "");

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first thumbnail is shared as the image; with no thumbnails an empty string
                // is passed.
                String imageUrl = "";
                if (review.getThumbList() != null && review.getThumbList().size() > 0) {
                    imageUrl = review.getThumbList().get(0);
                }

                Act act = review.getAct();
                String content = review.getComment();

                // The title comes from the review's own Act when it has one, otherwise from the
                // adapter's act.
                ShareUtil.startShareDialog(activity,
                        content, imageUrl, Constants.SHARE_REVIEW, review.getId(),
                        act != null ? act.getTitle() : ReviewListAdapter.this.act.getTitle(), null, null);
            }
        });

        // Only order rows built without an Act show the title line; tapping the title opens
        // ActDetailActivity with the review's Act under the extra "act".
        if (TYPE_ORDER_REVIEW == viewType && showActTitle) {
            TextView actTitle =  (TextView)holder.findView(convertView, R.id.act_title);
            View titleLine = holder.findView(convertView, R.id.title_line);
            actTitle.setText(review.getAct().getTitle());

            actTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActDetailActivity.class);
                    intent.putExtra("act", review.getAct());
                    activity.startActivity(intent);
                }
            });

            actTitle.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * The position and review id are captured when the row is bound, and the click handler uses
     * them later once the dialog is confirmed.
     */
    void bindDeleteButton(final int position, View convertView, Review review, ZWBaseAdapter.ViewHolder holder) {
        final long reviewId = review.getId();
        final ReviewListAdapter adapter = this;
        ImageView btnDelete = (ImageView) holder.findView(convertView, R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog dialog = new CustomDialog();
                dialog.setMessage("\u662f\u5426\u5220\u9664\u6652\u6d3b\u52a8\uff1f");
                dialog.setPositiveButton(adapter.context.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request goes out with a null callback, and the row is removed
                        // right away without waiting for its outcome.
                        OrderClient.deleteReview(reviewId, null);

                        NSNotification notification = new NSNotification();
                        // Posted on every confirmed delete so listeners of "review_delete" can
                        // react.
                        notification.name = "review_delete";
                        NSNotificationCenter.getInstance().postNotification(notification);

                        adapter.removeItemAt(position);

                        // When this delete empties the list, "list_clear" is posted as well, for
                        // example after removing the one remaining review.
                        if(adapter.getCount() == 0){
                            NSNotification notification2 = new NSNotification();
                            notification2.name = "list_clear";
                            NSNotificationCenter.getInstance().postNotification(notification2);
                        }
                    }
                });
                dialog.setNegativeButton(adapter.context.getString(R.string.cancel), null);
                dialog.show(adapter.fragmentManager);
            }
        });

    }

    /**
     * Fills the author avatar and name and the useful counter; a review whose getFrom is "shop"
     * links to a shop page, any other value to a user page.
     */
    void bindUserInfo(Review review, View convertView, ViewHolder holder) {
        RoundImageView avatar = (RoundImageView) holder.findView(convertView, R.id.user_avatar);

        TextView userName = (TextView) holder.findView(convertView, R.id.user_name);
        TextView topRow = (TextView) holder.findView(convertView, R.id.useful_count);

        TextView zanPlus = (TextView) holder.findView(convertView, R.id.zan_plus);

        // The same id goes to either listener; only the listener type depends on the source.
        final long from = review.getUser().getId();

        avatar.loadImage(review.getUser().getIcon(), R.drawable.default_avatar_s);
        userName.setText(review.getUser().getName());

        if ("shop".equals(review.getFrom())) {
            avatar.setOnClickListener(new ShopClickListener(from, context));
            userName.setOnClickListener(new ShopClickListener(from, context));
        } else {
            avatar.setOnClickListener(new UserClickListener(from, context));
            userName.setOnClickListener(new UserClickListener(from, context));
        }
        topRow.setText(review.getUseful() + "");

        // The grey icon means the current user has not marked the review useful, the red one that
        // they have.
        if (!review.isUsefulMarked()) {
            topRow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan, 0, 0, 0);
        } else {
            topRow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_red, 0, 0, 0);
        }
        // The listener receives both the counter and zanPlus, so it can update them after a tap.
        topRow.setOnClickListener(new UsefulClickListener(activity, review, zanPlus, topRow));
    }


    /**
     * Ignores a negative id or count; every review with a matching id is updated, with a refresh
     * after each match.
     */
    public void updateCommentCount(long reviewId, int commentCount) {
        if (reviewId < 0 || commentCount < 0)
            return;
        List<Review> reviewList = items;
        for (Review review : reviewList) {
            if (reviewId == review.getId()) {
                review.setCommentCount(commentCount);
                this.notifyDataSetChanged();
            }
        }
    }

}
