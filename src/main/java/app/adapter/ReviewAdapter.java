/*
 * Binds reviews into list rows in one of two forms, fixed for the whole adapter. viewType 0 uses
 * item_review with the reviewer's avatar and name; any other value uses item_order_review with an
 * append button driven by the order's review status. bindView then always calls bindReviewContent,
 * which fills the like and comment counts, rating, time, text, photo grid and any appended review.
 * It also shows either the related activity block or a share icon. Clicks go to separate listener
 * classes built with this adapter and the item, and updateCommentCount and updateUseful change
 * matching items in place and redraw the list.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.detail.listeners.LikeClickListener;
import app.detail.listeners.ReviewClickListener;
import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.Schedule;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.ExpandableTextView;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:评论列表
 */
public class ReviewAdapter extends ItemListAdapter<Review> {

    public FragmentManager fragmentManager;

    public Act act;

    /**
     * 0 selects the reviewer-info row and any other value selects the order row. bindReviewContent
     * treats exactly 1 as the case that shows the related activity block.
     */
    public int viewType;

    public boolean compact = false;

    /**
     * When true, the holder view is hidden, and the related activity block is shown even for
     * viewType 0.
     */
    public boolean hideHolder = false;

    public ReviewAdapter(Context context, FragmentManager fragmentManager, int viewType, boolean hideHolder) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.viewType = viewType;
        this.hideHolder = hideHolder;
    }

    public ReviewAdapter(Context context, FragmentManager fragmentManager, Act act, int viewType) {
        super(context);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.act = act;
        this.viewType = viewType;
    }

    public ReviewAdapter(Context context, FragmentManager fragmentManager,
                         int viewType) {
        this(context, fragmentManager, null, viewType);
        this.compact = true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new ReviewLayoutTypes(this);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent,
                         RowHolder holder) {

        Review item = getItem(position);

        // The header part depends only on the adapter's viewType, never on the item.
        if (viewType == 0) {
            bindUserInfo(item, convertView, holder);
        } else {
            bindAppendButton(convertView, item , holder);
        }

        bindReviewContent(convertView, item, holder);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so recycled views always come from the one layout
        // this adapter uses.
        if (viewType == 0) {
            return indexOfViewType(R.layout.item_review);
        } else {
            return indexOfViewType(R.layout.item_order_review);
        }
    }

    /**
     * 绑定用户信息
     */
    public void bindUserInfo(Review model, View view, final RowHolder holder) {

        final View spacing_view = holder.findView(view, R.id.spacing_view);
        final View holderView = holder.findView(view, R.id.holder_view);
        final RoundImageView userAvatar = (RoundImageView) holder.findView(view, R.id.user_avatar);
        final TextView userName = (TextView) holder.findView(view, R.id.user_name);
        final View line = view.findViewById(R.id.line);
        final View moreLine1 = view.findViewById(R.id.more_line1);
        final View moreLine2 = view.findViewById(R.id.more_line2);
        final RelativeLayout otherReviews = (RelativeLayout) view.findViewById(R.id.see_all_reviews);

        // A value of 1 shows the see-all row between the two extra lines and hides the plain
        // divider; any other value does the reverse. Visibility is set in both branches because
        // the row view may be recycled.
        if (model.getOtherReview() == 1) {
            moreLine1.setVisibility(View.VISIBLE);
            moreLine2.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            otherReviews.setVisibility(View.VISIBLE);
            otherReviews.setOnClickListener(new OtherReviewClickListener(this, model));
        } else {
            line.setVisibility(View.VISIBLE);
            moreLine1.setVisibility(View.GONE);
            moreLine2.setVisibility(View.GONE);
            otherReviews.setVisibility(View.GONE);
        }

        if (hideHolder) {
            holderView.setVisibility(View.GONE);
        } else {
            holderView.setVisibility(View.VISIBLE);
        }

        // The spacing view appears only when the review has a star rating.
        if (model.getStars() > 0) {
            spacing_view.setVisibility(View.VISIBLE);
        } else {
            spacing_view.setVisibility(View.GONE);
        }

        /**
         * 用户图像
         */
        if (context != null) {
            // The review's user must be non-null here; a missing or failed avatar falls back to
            // the small default avatar.
            GlideManager.getRequestManager(context)
                    .load(model.getUser().getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_avatar_s)
                    .error(R.drawable.default_avatar_s)
                    .into(userAvatar);
        }
        /**
         * 用户姓名
         */
        String title = model.getUser().getName();
        if (!TextUtils.isEmpty(title)) {
            userName.setText(title);
        }

    }

    /**
     * 绑定评论内容.
     */
    public void bindReviewContent(View view, final Review item, final RowHolder holder) {
        final LinearLayout reviewActLayout = (LinearLayout) holder.findView(view, R.id.review_act_layout);
        final RelativeLayout reviewOperationLayout = (RelativeLayout) holder.findView(view, R.id.review_operation_layout);
        final TextView userfulPlus =
                (TextView) holder.findView(view, R.id.useful_plus);
        final TextView textSupportCount = (TextView) holder.findView(view, R.id.text_support_review_count);
        // The heart is red when the review is marked useful. LikeClickListener receives the review
        // and both text views.
        if (item.isUsefulMarked()) {
            textSupportCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.love_red, 0, 0, 0);
        } else {
            textSupportCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.love, 0, 0, 0);
        }
        textSupportCount
                .setOnClickListener(new LikeClickListener(context, item, userfulPlus,
                        textSupportCount));
        final TextView textCommentCount = (TextView) holder.findView(view, R.id.text_comment_review_count);

        textSupportCount.setText(String.valueOf(item.getUseful()));
        textCommentCount.setText(String.valueOf(item.getCommentCount()));
        //已分享图标
        ImageView shareIcon = (ImageView) holder.findView(view, R.id.btn_share_review);

        // viewType 1 or hideHolder shows the related activity block and leaves the share icon as
        // the layout set it; otherwise the activity block is hidden and the share icon is shown.
        // In the first branch the review's act and order must be non-null, and a missing schedule
        // or date leaves the old time text.
        if (1 == viewType || hideHolder) {
            /**
             * 相关活动
             */
            ImageView reviewActImg = (ImageView) holder.findView(view, R.id.review_act_img);
            TextView reviewActTitle = (TextView) holder.findView(view, R.id.review_act_title);
            TextView reviewActParticipateTime = (TextView) holder.findView(view, R.id.review_act_participate_time);
            reviewActLayout.setOnClickListener(new ReviewActClickListener(this,item));
            if (context != null) {
                GlideManager.getRequestManager(context)
                        .load(item.getAct().getCompatibleListImage())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_loading)
                        .error(R.drawable.default_loading)
                        .into(reviewActImg);
            }

            String actTitle = item.getAct().title;
            if (!TextUtils.isEmpty(actTitle)) {
                reviewActTitle.setText(actTitle);
            }

            Schedule schedule = item.getOrder().getSchedule();
            if (schedule != null && !TextUtils.isEmpty(schedule.getDate())) {
                reviewActParticipateTime.setText(schedule.getDate());
            }

            reviewActLayout.setVisibility(View.VISIBLE);
            reviewOperationLayout.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
            reviewActLayout.setVisibility(View.GONE);
            reviewOperationLayout.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(new ReviewShareClickListener(this,item));
        }


        RatingBar reviewRatingBar = (RatingBar) holder.findView(view, R.id.review_rating_bar);
        TextView reviewTime = (TextView) holder.findView(view, R.id.review_time);
        final LinearLayout reviewContentLayout = (LinearLayout) holder.findView(view, R.id.review_content_layout);
        final LinearLayout reviewTextContentLayout = (LinearLayout) holder.findView(view, R.id.review_text_content_layout);
        final ExpandableTextView reviewContent = (ExpandableTextView) holder.findView(view, R.id.review_content);
        final TextView expandTV = (TextView) holder.findView(view, R.id.expand_tv);
        // The text is cleared before content is set so a recycled row starts empty, and the
        // pre-change listener links each text to its own expand label.
        reviewContent.init();
        reviewContent.setText("");
        reviewContent.setOnPreChangeListener(new ExpandTextListener(this,reviewContent,expandTV));

        final ExpandableGridView reviewGridView = (ExpandableGridView) holder.findView(view, R.id.review_grid_img);
        // Taps on empty parts of either photo grid go to ReviewClickListener with this review.
        reviewGridView.setTouchBlankAreaListener(new ReviewClickListener(context,item));

        final LinearLayout reviewAppendContentLayout = (LinearLayout) holder.findView(view, R.id.append_review_content_layout);
        TextView appendReviewTime = (TextView) holder.findView(view, R.id.append_review_time);
        final ExpandableTextView appendReviewContent = (ExpandableTextView) holder.findView(view, R.id.append_review_content);
        final TextView expandAppendTV = (TextView) holder.findView(view, R.id.expand_append_tv);
        appendReviewContent.init();
        appendReviewContent.setText("");
        appendReviewContent.setOnPreChangeListener(new ExpandTextListener(this,appendReviewContent,expandAppendTV));
        final ExpandableGridView appendReviewGridView = (ExpandableGridView) holder.findView(view, R.id.append_review_grid_img);
        appendReviewGridView.setTouchBlankAreaListener(new ReviewClickListener(context, item));


        final int stars = item.getStars();
        // A rating of zero or less hides the bar; a rating of 4 shows four stars.
        if (stars > 0) {
            reviewRatingBar.setVisibility(View.VISIBLE);
            reviewRatingBar.setRating(stars);
        } else {
            reviewRatingBar.setVisibility(View.GONE);
        }

        String createTime = item.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            reviewTime.setText(createTime);
        }

        String content = item.getComment();
        List<String> images = item.getPicList();
        PhotoGridAdapter gridAdapter;

        if (!TextUtils.isEmpty(content)) {
            reviewTextContentLayout.setVisibility(View.VISIBLE);
            reviewContent.setText(content);
        } else {
            reviewTextContentLayout.setVisibility(View.GONE);
        }
        // A new PhotoGridAdapter is built on every bind from the thumbnail and full-size lists;
        // its sixth argument is 91 for viewType 0 and 30 otherwise.
        if (images != null && images.size() > 0) {
            gridAdapter =
                    new PhotoGridAdapter(context, item.getThumbList(), item.getPicList(),
                            true, false, viewType == 0 ? 91 : 30, 4, -1);
            reviewGridView.setAdapter(gridAdapter);
            reviewGridView.setVisibility(View.VISIBLE);
            reviewContentLayout.setVisibility(View.VISIBLE);
        }else {
            reviewGridView.setVisibility(View.GONE);
        }
        // This overrides the visibility set above. View.VISIBLE is 0 and View.GONE is 8, so the
        // AND is 0 (visible) if either the text or the grid is visible, and 8 (gone) only when
        // both are gone. Example: text GONE and grid VISIBLE gives 8 & 0 = 0, so the block shows.
        reviewContentLayout.setVisibility(reviewTextContentLayout.getVisibility() & reviewGridView.getVisibility());

        Review appendReview = item.getAppendReview();
        // An appended review shows its own time, text and photos, each hidden when empty; with no
        // appended review the whole block is hidden.
        if (appendReview != null) {
            reviewAppendContentLayout.setVisibility(View.VISIBLE);
            String appendTime = appendReview.getAppendTime();
            String appendContent = appendReview.getComment();
            List<String> appendImages = appendReview.getPicList();

            if (!TextUtils.isEmpty(appendTime)) {
                // The append time is inserted into the format_review_append_time string.
                appendReviewTime
                        .setText(String.format(context
                                .getString(R.string.format_review_append_time), appendTime));
                appendReviewTime.setVisibility(View.VISIBLE);

            } else {
                appendReviewTime.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(appendContent)) {
                appendReviewContent.setText(appendContent);
                appendReviewContent.invalidate();
                appendReviewContent.setVisibility(View.VISIBLE);
            } else {
                appendReviewContent.setVisibility(View.GONE);
            }

            if (appendImages != null && appendImages.size() > 0) {
                gridAdapter =
                        new PhotoGridAdapter(context,
                                appendReview.getThumbList(), appendReview.getPicList(),
                                true, false, viewType == 0 ? 91 : 30, 4, -1);
                appendReviewGridView.setAdapter(gridAdapter);
                appendReviewGridView.setVisibility(View.VISIBLE);
            }else {
                appendReviewGridView.setVisibility(View.GONE);
            }
        } else {
            reviewAppendContentLayout.setVisibility(View.GONE);
        }
    }

    public void bindAppendButton(View view, final Review item, final RowHolder holder){
        Button appendBtn = (Button) holder.findView(view,R.id.btn_append_review);
        String status = item.getOrder().getReviewStatus();
        // The button shows only when the order's review status is exactly "append"; calling equals
        // on the literal also handles a null status.
        if ("append".equals(status)){
            appendBtn.setVisibility(View.VISIBLE);
            appendBtn.setOnClickListener(new ReviewAppendClickListener(ReviewAdapter.this,item));
        }else{
            appendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 根据评论id,更新评论数
     */
    public void updateCommentCount(long id, int count) {
        // Negative ids or counts are ignored, but id 0 is accepted, unlike in updateUseful. Every
        // item with a matching id is updated, and the list is notified once per match.
        if (id < 0 || count < 0) {
            return;
        } else {
            for (Review r : items) {
                if (id == r.getId()) {
                    r.setCommentCount(count);
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 根据评论id,更新赞数
     */
    public void updateUseful(long id, int count, boolean isUsefulMarked) {
        // Ids of zero or below are ignored. The count and the marked flag are both replaced, so
        // callers pass the new totals rather than a change.
        if (id <= 0) {
            return;
        } else {
            for (Review r : items) {
                if (id == r.getId()) {
                    r.setUseful(count);
                    r.setUsefulMarked(isUsefulMarked);
                    this.notifyDataSetChanged();
                }
            }
        }
    }
}
