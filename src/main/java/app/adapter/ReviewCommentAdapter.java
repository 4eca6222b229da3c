/*
 * Lists the comments under a review, or a single empty-state row when showEmpty is set. With
 * showEmpty on, getCount, getItemViewType, getItem and bindView all switch to one empty_text_view
 * row showing the no-comments string. Otherwise each row shows avatar, name, date and content,
 * with the index section only on the first row. Avatar and name clicks open a shop or user page
 * depending on the commenter's type. Replies get a colored prefix naming the replied user.
 */
package app.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.ReviewComment;
import com.norbeza.zhoumo.widget.RoundImageView;

import app.detail.listeners.InterestedUserClickListener;
import app.detail.listeners.ShopClickListener;
import app.util.GlideManager;
import app.util.ViewHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ReviewCommentAdapter extends ItemListAdapter<ReviewComment> {

    public Review review;
    /**
     * While true, this replaces the item list entirely, even when items exist. setShowEmpty does
     * not refresh the list by itself.
     */
    public boolean showEmpty;

    public ReviewCommentAdapter(Activity activity, Review review) {
        super(activity);
        this.review = review;
    }

    public boolean isShowEmpty() {
        return showEmpty;
    }

    @Override
    public int getCount() {
        // Exactly one row for the empty message, whatever the item count.
        if (showEmpty)
            return 1;
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The empty row uses the view type found for empty_text_view; every comment row is type 0.
        if (showEmpty)
            return indexOfViewType(R.layout.empty_text_view);

        return 0;
    }

    @Override
    public ReviewComment getItem(int position) {
        if (showEmpty)
            return null;

        return super.getItem(position);
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        // The empty layout's root is the TextView itself, so convertView is cast directly.
        if (showEmpty) {
            TextView textView = (TextView) convertView;
            textView.setText(R.string.no_comment_list);
            return textView;
        }

        RoundImageView user_avatar = (RoundImageView) holder.findView(convertView, R.id.user_avatar);
        TextView user_name = (TextView) holder.findView(convertView, R.id.user_name);
        TextView question_date = (TextView) holder.findView(convertView, R.id.question_date);
        TextView reply_content = (TextView) holder.findView(convertView, R.id.reply_content);
        LinearLayout review_index_show = (LinearLayout) holder.findView(convertView, R.id.review_index_show);

        // Only the first comment shows review_index_show. It is set in both branches because rows
        // are reused.
        if (position == 0)
            review_index_show.setVisibility(View.VISIBLE);
        else
            review_index_show.setVisibility(View.GONE);

        // Reads items directly rather than through the overridden getItem. getCommentUser must be
        // non-null for the avatar, name and click target.
        ReviewComment reviewComment = items.get(position);
        if (context != null) {
            GlideManager.getRequestManager(context)
                    .load(reviewComment.getCommentUser().getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_avatar_s)
                    .into(user_avatar);
        }

        user_name.setText(reviewComment.getCommentUser().getName());

        // Type "shop" routes avatar and name clicks to the shop page. Any other type, including
        // null, routes to the user page.
        if ("shop".equals(reviewComment.getCommentUser().getType()))
            ViewHelper.setClickListenerOnViews(convertView, new ShopClickListener(reviewComment.getCommentUser().getId(), context), new View[]{user_avatar, user_name});
        else
            ViewHelper.setClickListenerOnViews(convertView, new InterestedUserClickListener(reviewComment.getCommentUser().getId(), context), new View[]{user_avatar, user_name});

        question_date.setText(reviewComment.getCreateTime());

        CharSequence content = reviewComment.getContent();
        // The prefix is added only when a reply user with a non-empty name exists; otherwise the
        // raw content is shown.
        if (reviewComment.getReplyUser() != null && !TextUtils.isEmpty(reviewComment.getReplyUser().getName())) {
            content = new SpannableString("回复 " + reviewComment.getReplyUser().getName() + ": " + reviewComment.getContent());
            // Example: with the name "Amy" (3 chars), colorSpan1 covers indexes 0 to 2, the two
            // prefix characters. colorSpan2 covers 2 to 6, the space plus "Amy". The rest, ": "
            // and the content, is left uncolored.
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.main_tips3));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.main_tips1));
            // color the reply prefix and the replied user's name differently
            ((SpannableString) content).setSpan(colorSpan1, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ((SpannableString) content).setSpan(colorSpan2, 2, (reviewComment.getReplyUser().getName().length() + 3), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        reply_content.setText(content);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes when items before it are added or removed.
        return position;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        // View types for this adapter come from ReviewViewTypes.
        return new ReviewViewTypes(this);
    }

}
