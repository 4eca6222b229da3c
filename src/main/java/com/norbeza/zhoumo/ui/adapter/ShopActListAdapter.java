/*
 * Binds a shop's acts into list rows, each with a date header, cover, title, time status and
 * either a review or a consult section, and can instead show a single placeholder row. bindView
 * fills a row, then hands off to bindPeopleRow and to bindReviews or bindConsults. bindPeopleRow
 * calls bindAvatars to add avatars or a total count, and the other two rebuild their panel's
 * children from the act's lists. Reviews take precedence: consults appear only for an act with no
 * reviews. The emptyMode flag is shared state read by getCount and bindView; setEmpty changes it
 * and refreshes, while addActs and clearActs reset it as items change.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtils;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.util.ViewUtil;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.ui.activity.ConsultListActivity;
import com.norbeza.zhoumo.ui.activity.ReviewListActivity;
import com.norbeza.zhoumo.ui.listener.ReviewClickListener;
import com.norbeza.zhoumo.ui.listener.UsefulClickListener;
import com.norbeza.zhoumo.ui.listener.UserClickListener;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ShopActListAdapter extends BaseImgAdapter<Act> {
    /**
     * Selectors for bindPeopleRow and bindAvatars; outside the first check in bindPeopleRow, those
     * methods test only for REVIEW_TYPE, so any other value takes the consult path.
     */
    public static final int REVIEW_TYPE = 0x10;
    public static final int CONSULT_TYPE = 0x11;
    public static final String EMPTY_TAG = "empty";

    /**
     * Id given to the constructor; it is sent as "id" with the act click event and compared with a
     * consult answerer's id to choose the shop placeholder avatar.
     */
    long userId;

    /**
     * Indexed by the act's time status alongside statusLabels, so both need an entry for every
     * status value; with three icons, a status outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] STATUS_ICONS = {
            R.drawable.label_yijieshu,
            R.drawable.label_jinxingzhong,
            R.drawable.label_jijiangkaishi
    };

    /**
     * Day of month with two digits, so day 7 renders as "07"; the month format gives year and
     * month joined by a dot. Both formatters are shared by every row.
     */
    DateFormat dayFormat = new SimpleDateFormat("dd");
    DateFormat monthFormat = new SimpleDateFormat("yyyy.MM");
    /**
     * Most slots in the people row; when the listed users fill it, the last slot shows the total
     * count instead of an avatar.
     */
    int avatarLimit;

    Activity activity;
    /**
     * Loaded once from R.array.activity_status and indexed by each act's time status.
     */
    String[] statusLabels;
    /**
     * When true, the adapter reports one row and draws only the placeholder text, whatever items
     * it holds.
     */
    boolean emptyMode;

    /**
     * The Activity is kept apart from the base context because reply clicks and the consult line
     * margins use it.
     */
    public ShopActListAdapter(Activity context, long userId, int avatarLimit) {
        super(context);
        this.activity = context;
        this.userId = userId;
        this.avatarLimit = avatarLimit;
        // Reads through the context stored by the superclass constructor, so it has to run after
        // super(context).
        this.statusLabels = this.context.getResources().getStringArray(R.array.activity_status);
    }

    @Override
    public int getCount() {
        // One row for the placeholder in empty mode, otherwise the base adapter's item count.
        return emptyMode ? 1 : super.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_shop_act_list;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ZWBaseAdapter.ViewHolder holder) {
        View view;
        if (emptyMode) {
            // The holder's tag records which layout its view came from, so a recycled view of the
            // other layout is discarded and a new one inflated with a fresh holder; e.g. after
            // leaving empty mode, a convertView tagged R.layout.empty_text_view fails this check
            // and item_shop_act_list is inflated.
            if (holder.getTag() == null || !holder.getTag().equals(R.layout.empty_text_view)) {
                view = inflater.inflate(R.layout.empty_text_view, parent, false);
                holder = new ZWBaseAdapter.ViewHolder();
                holder.setTag(R.layout.empty_text_view);
                view.setTag(holder);
            } else {
                view = convertView;
            }
            ((TextView) view).setText(R.string.no_act_list);
        } else {
            if (holder.getTag() == null || !holder.getTag().equals(R.layout.item_shop_act_list)) {
                view = inflater.inflate(R.layout.item_shop_act_list, parent, false);
                holder = new ZWBaseAdapter.ViewHolder();
                holder.setTag(R.layout.item_shop_act_list);
                view.setTag(holder);
            } else {
                view = convertView;
            }
            TextView dayView = (TextView) holder.findView(view, R.id.act_day);
            TextView dateView = (TextView) holder.findView(view, R.id.act_date);
            ImageView dateHeadLine = (ImageView) holder.findView(view, R.id.date_head_line);
            TextView recommendationView = (TextView) holder.findView(view, R.id.recommendation);
            URLImageView coverView = (URLImageView) holder.findView(view, R.id.cover);
            ImageView coverFrame = (ImageView) holder.findView(view, R.id.cover_frame);

            TextView titleView = (TextView) holder.findView(view, R.id.title);
            TextView statusView = (TextView) holder.findView(view, R.id.act_status);
            LinearLayout reviewPeopleLayout = (LinearLayout) holder.findView(view, R.id.layout_review_people);
            LinearLayout reviewsPanel = (LinearLayout) holder.findView(view, R.id.reviews_panel);
            LinearLayout consultsPanel = (LinearLayout) holder.findView(view, R.id.consults_panel);
            View divider = holder.findView(view, R.id.divider);

            // Every visibility, text and padding below is set on each bind because convertView may
            // still hold another act's state.
            final Act item = getItem(position);

            Calendar currentCalendar = Calendar.getInstance();
            // Start time is in seconds; widening to long before multiplying by 1000 keeps the
            // millisecond value from overflowing int, which any value above about 2.1 million
            // seconds would.
            currentCalendar.setTimeInMillis(((long) item.getStartTime()) * 1000);
            Calendar preCalendar = null;
            // Position 0 has no predecessor, so preCalendar stays null and the first row always
            // shows the header.
            if (position > 0) {
                preCalendar = Calendar.getInstance();
                preCalendar.setTimeInMillis(((long) getItem(position - 1).getStartTime()) * 1000);
            }
            // The date header is shown only for the first item of a day
            if (preCalendar != null
                    && currentCalendar.get(Calendar.YEAR) == preCalendar.get(Calendar.YEAR)
                    && currentCalendar.get(Calendar.DAY_OF_YEAR) == preCalendar.get(Calendar.DAY_OF_YEAR)) {
                dayView.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
                dateHeadLine.setVisibility(View.GONE);
            } else {
                // Grouping compares only with the previous row, so acts of one day split by an act
                // of another day get a header each time they resume.
                dayView.setText(dayFormat.format(currentCalendar.getTime()));
                dateView.setText(monthFormat.format(currentCalendar.getTime()));
                dayView.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);
                dateHeadLine.setVisibility(View.VISIBLE);
            }
            // TextUtils.isEmpty covers both null and "", hiding the recommendation line in either
            // case.
            if (!TextUtils.isEmpty(item.getRecommendation())) {
                recommendationView.setText(app.common.util.PriceFormatter.formatQuote(context, item.getRecommendation()));
                recommendationView.setVisibility(View.VISIBLE);
            } else {
                recommendationView.setVisibility(View.GONE);
            }
            coverView.loadImage(item.getCompatibleListImage(), R.drawable.default_loading_bg_with_divider, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);
            // A new listener per bind switches this row's cover frame and title colour once the
            // image loads or turns out absent.
            coverView.setLoadingBitmapListener(new ImageLoadingListener(context, view, holder));
            // The same handler is handed to ViewUtil with the cover, its frame and the title; it
            // logs an event carrying userId and the act id, then opens ActDetailActivity with the
            // act as the "act" extra.
            ViewUtil.setOnClickListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtils.trackEvent(context, "shopdetail.act.click", new HashMap<String, String>() {
                        {
                            put("id", "" + userId);
                            put("act_id", "" + item.getId());
                        }
                    });
                    Intent intent = new Intent(context, ActDetailActivity.class);
                    intent.putExtra("act", item);
                    context.startActivity(intent);
                }
            }, new View[]{coverView, coverFrame, titleView});
            titleView.setText(item.getTitle());
            int status = item.getTimeStatus();
            statusView.setText(statusLabels[status]);
            statusView.setCompoundDrawablesWithIntrinsicBounds(STATUS_ICONS[status], 0, 0, 0);
            // Reset to zero so a recycled row does not keep the 23dp bottom padding given below to
            // acts with neither reviews nor consults.
            statusView.setPadding(0, 0, 0, 0);
            // The people row's first child is its label; bindPeopleRow clears the row and re-adds
            // this same view before the avatars.
            TextView peopleTextView = (TextView) reviewPeopleLayout.getChildAt(0);

            // An act with both reviews and consults shows only reviews; the people row and divider
            // visibility are settled inside bindPeopleRow.
            if (item.getReviews().size() > 0) {
                bindPeopleRow(item, peopleTextView, view, holder, REVIEW_TYPE);
                bindReviews(item, view, holder);
                reviewsPanel.setVisibility(View.VISIBLE);
                consultsPanel.setVisibility(View.GONE);
            } else if (item.getConsults().size() > 0) {
                bindPeopleRow(item, peopleTextView, view, holder, CONSULT_TYPE);
                bindConsults(item, view, holder);
                consultsPanel.setVisibility(View.VISIBLE);
                reviewsPanel.setVisibility(View.GONE);
            } else {
                // With nothing to show, the people row, both panels and the divider are hidden and
                // the status gains 23dp of bottom padding in their place.
                reviewPeopleLayout.setVisibility(View.GONE);
                reviewsPanel.setVisibility(View.GONE);
                consultsPanel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                statusView.setPadding(0, 0, 0, DisplayUtils.dip2px(context, 23.0F));
            }
        }
        return view;
    }

    /**
     * Hides the row and divider when the chosen kind has no people listed, even if the act has
     * reviews or consults; otherwise it sets the label and tap target, rebuilds the row as label
     * then avatars, and shows it.
     */
    void bindPeopleRow(final Act act, TextView textView, View view, ZWBaseAdapter.ViewHolder holder, int type) {
        LinearLayout peopleLayout = (LinearLayout) holder.findView(view, R.id.layout_review_people);
        View divider = holder.findView(view, R.id.divider);
        if ((type == REVIEW_TYPE && act.getReviewers().size() < 1) || (type == CONSULT_TYPE && act.getConsulters().size() < 1)) {
            peopleLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }
        if (type == REVIEW_TYPE) {
            // Opens ReviewListActivity with the act serialized under "act" and type 0, the same
            // extras used by review taps in bindReviews.
            textView.setText(R.string.review_people_text);
            peopleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReviewListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("act", act);
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else {
            textView.setText(R.string.consult_people_text);
            peopleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The consult list gets the act, its id and the string "act" as type, matching
                    // the consult child taps in bindConsults.
                    Intent intent = new Intent(context, ConsultListActivity.class);
                    intent.putExtra("act", act);
                    intent.putExtra("id", act.getId());
                    intent.putExtra("type", "act");
                    context.startActivity(intent);
                }
            });
        }
        // Removing all children drops avatars left by a recycled row; re-adding the label keeps it
        // first, ahead of the views bindAvatars appends.
        peopleLayout.removeAllViews();
        peopleLayout.addView(textView);
        bindAvatars(act, view, holder, type);
        peopleLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * totalCount comes from the act's count, not the list size, so the count slot can show more
     * than the number of users listed.
     */
    void bindAvatars(Act act, View view, ZWBaseAdapter.ViewHolder holder, int type) {
        LinearLayout reviewersLayout = (LinearLayout) holder.findView(view, R.id.layout_review_people);
        View child = null;
        int totalCount = 0;
        List<User> userList = null;
        if (type == REVIEW_TYPE) {
            userList = act.getReviewers();
            totalCount = act.getReviewersCount();
        } else {
            userList = act.getConsulters();
            totalCount = act.getConsultersCount();
        }

        // With avatarLimit 5: seven users and a total of 12 give four avatars and then a view
        // reading "12"; exactly five users also end in the count view; three users give three
        // avatars and no count; a limit of 0 adds nothing.
        int numReviewers = Math.min(avatarLimit, userList.size());
        for (int i = 0; i < numReviewers; i++) {
            // When the row is full, the last slot shows the total count instead of an avatar
            if (i + 1 == numReviewers && avatarLimit == numReviewers) {
                child = createCountView(totalCount, reviewersLayout);
            } else {
                child = createAvatarView(userList.get(i), reviewersLayout);
            }
            reviewersLayout.addView(child);
        }
    }

    private View createAvatarView(User user, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the parent only supplies layout params and
        // bindAvatars adds the view itself.
        RoundImageView avatar = (RoundImageView) inflater.inflate(R.layout.item_shop_reviewer_avatar, parent, false);
        avatar.loadImage(user.getIcon(), R.drawable.default_avatar_s);
        return avatar;
    }

    private View createCountView(int count, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView countView = (TextView) inflater.inflate(R.layout.item_shop_reviewer_count, parent, false);
        // Concatenating with "" passes text; setText(int) would treat the number as a string
        // resource id.
        countView.setText(count + "");
        return countView;
    }

    /**
     * Each review gets a freshly inflated child, so state such as the red useful icon never
     * carries over from an earlier bind. Clearing comes before the empty check so an act without
     * reviews leaves the panel empty rather than stale.
     */
    void bindReviews(final Act act, View view, ZWBaseAdapter.ViewHolder holder) {
        LinearLayout reviewsPanel = (LinearLayout) holder.findView(view, R.id.reviews_panel);
        List<Review> reviews = act.getReviews();
        reviewsPanel.removeAllViews();
        if (reviews.size() <= 0) return;

        for (Review review : reviews) {
            final long reviewerId = review.getUser().getId();
            View child = LayoutInflater.from(context).inflate(R.layout.item_shop_actlist_review, reviewsPanel, false);
            RoundImageView userAvatar = (RoundImageView) child.findViewById(R.id.user_avatar);
            userAvatar.loadImage(review.getUser().getIcon(), R.drawable.default_avatar_s);
            TextView userName = (TextView) child.findViewById(R.id.user_name);
            userName.setText(review.getUser().getName());
            // Reviews from "shop" leave avatar and name without a tap target; calling equals on
            // the literal also copes with a null source.
            if (!"shop".equals(review.getFrom())) {
                userAvatar.setOnClickListener(new UserClickListener(reviewerId, context));
                userName.setOnClickListener(new UserClickListener(reviewerId, context));
            }
            ((TextView) child.findViewById(R.id.question_date)).setText(review.getCreateTime());
            TextView reviewContent = (TextView) child.findViewById(R.id.review_content);
            if (TextUtils.isEmpty(review.getComment())) {
                reviewContent.setVisibility(View.GONE);
            } else {
                reviewContent.setText(review.getComment());
                reviewContent.setVisibility(View.VISIBLE);
            }
            ExpandableGridView gridView = (ExpandableGridView) child.findViewById(R.id.gridView_img);
            ArrayList<String> reviewImages = review.getThumbList();
            // The grid shows only for a non-null, non-empty thumbnail list, with the full picture
            // list passed alongside; touching a blank part of the grid opens the review list, as
            // tapping the review does.
            if (reviewImages != null && reviewImages.size() > 0) {
                gridView.setAdapter(new ImageGridAdapter(context, reviewImages, review.getPicList(), true, false, 70, 3, -1));
                gridView.setVisibility(View.VISIBLE);
                gridView.setTouchBlankAreaListener(new ExpandableGridView.OnTouchBlankPositionListener() {
                    @Override
                    public boolean onTouchBlankPosition() {
                        Intent intent = new Intent(context, ReviewListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("act", act);
                        bundle.putInt("type", 0);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        return true;
                    }
                });
            } else {
                gridView.setVisibility(View.GONE);
            }
            TextView usefulCount = (TextView) child.findViewById(R.id.useful_count);
            View plus = child.findViewById(R.id.zan_plus);
            usefulCount.setText(review.getUseful() + "");
            // Only the marked state changes the icon; otherwise the icon from the freshly inflated
            // layout stays.
            if (review.isUsefulMarked()) {
                usefulCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_red, 0, 0, 0);
            }
            usefulCount.setOnClickListener(new UsefulClickListener(context, review, plus, usefulCount));
            TextView replyCount = (TextView) child.findViewById(R.id.reply_count);
            replyCount.setText(review.getCommentCount() + "");
            replyCount.setOnClickListener(new ReviewClickListener(activity, review));
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReviewListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("act", act);
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            reviewsPanel.addView(child);
        }
        // The early return guarantees at least one child, so index size - 1 is the last review,
        // whose separator line is removed with GONE.
        reviewsPanel.getChildAt(reviews.size() - 1).findViewById(R.id.line).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the consults panel from scratch as bindReviews does, showing a reply section only
     * when reply text exists; unlike review authors, askers always get a tap target.
     */
    void bindConsults(final Act act, View view, ZWBaseAdapter.ViewHolder holder) {
        LinearLayout consultsPanel = (LinearLayout) holder.findView(view, R.id.consults_panel);
        List<Consult> consults = act.getConsults();
        consultsPanel.removeAllViews();
        if (consults.size() <= 0) return;

        for (Consult consult : consults) {
            final long askerId = consult.getAsker().getId();
            View child = LayoutInflater.from(context).inflate(R.layout.item_shop_actlist_consult, consultsPanel, false);
            RoundImageView askerAvatar = (RoundImageView) child.findViewById(R.id.asker_avatar);
            askerAvatar.loadImage(consult.getAsker().getIcon(), R.drawable.default_avatar_s);
            askerAvatar.setOnClickListener(new UserClickListener(askerId, context));
            TextView userName = (TextView) child.findViewById(R.id.asker_name);
            userName.setOnClickListener(new UserClickListener(askerId, context));
            userName.setText(consult.getAsker().getName());
            ((TextView) child.findViewById(R.id.question_date)).setText(consult.getQuestionTime());
            ((TextView) child.findViewById(R.id.question_content)).setText(consult.getQuestionContent());
            View replyPanel = child.findViewById(R.id.reply_panel);
            if (TextUtils.isEmpty(consult.getReplyContent())) {
                replyPanel.setVisibility(View.GONE);
            } else {
                replyPanel.setVisibility(View.VISIBLE);
                RoundImageView answerAvatar = (RoundImageView) child.findViewById(R.id.answer_avatar);
                // The placeholder depends on who answered: id 0 gets the copyreader placeholder,
                // the adapter's userId gets the shop placeholder, anyone else the standard avatar.
                if (0 == consult.getAnswer().getId()) {
                    answerAvatar.loadImage(consult.getAnswer().getIcon(), R.drawable.avatardefault_copyreader);
                } else if (userId == consult.getAnswer().getId()) {
                    answerAvatar.loadImage(consult.getAnswer().getIcon(), R.drawable.default_shop_avatar_s);
                } else {
                    answerAvatar.loadImage(consult.getAnswer().getIcon(), R.drawable.default_avatar_s);
                }
                ((TextView) child.findViewById(R.id.answer_name)).setText(consult.getAnswer().getName());
                ((TextView) child.findViewById(R.id.reply_date)).setText(consult.getReplyTime());
                ((TextView) child.findViewById(R.id.reply_content)).setText(consult.getReplyContent());
            }
            View line = child.findViewById(R.id.line);
            // Fresh params copied from the line's current ones, with 12dp side margins and an 18dp
            // top margin; the last line is later made INVISIBLE, which unlike GONE keeps its space
            // and margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(line.getLayoutParams());
            params.setMargins(DisplayUtils.dip2px(activity, 12.0F), DisplayUtils.dip2px(activity, 18.0F), DisplayUtils.dip2px(activity, 12.0F), 0);
            line.setLayoutParams(params);

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ConsultListActivity.class);
                    intent.putExtra("act", act);
                    intent.putExtra("id", act.getId());
                    intent.putExtra("type", "act");
                    context.startActivity(intent);
                }
            });
            consultsPanel.addView(child);
        }
        consultsPanel.getChildAt(consults.size() - 1).findViewById(R.id.line).setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up the frame and title through the row's holder so it styles that row only: with no
     * bitmap the frame is hidden and the title turns main_blue; with a loaded bitmap the frame
     * shows and the title turns white.
     */
    class ImageLoadingListener implements URLImageView.OnLoadingBitmapListener {

        Context context;
        ImageView coverFrame;
        TextView titleView;

        public ImageLoadingListener(Context context, View view, ZWBaseAdapter.ViewHolder holder) {
            this.context = context;
            this.coverFrame = (ImageView) holder.findView(view, R.id.cover_frame);
            this.titleView = (TextView) holder.findView(view, R.id.title);
        }

        @Override
        public void onBitmapAbsent() {
            coverFrame.setVisibility(View.GONE);
            titleView.setTextColor(context.getResources().getColor(R.color.main_blue));

        }

        @Override
        public void onBitmapLoaded() {
            coverFrame.setVisibility(View.VISIBLE);
            titleView.setTextColor(context.getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Changes the flag without notifying; setEmpty is the variant that also refreshes the list.
     */
    public void setEmptyMode(boolean emptyMode) {
        this.emptyMode = emptyMode;
    }

    /** Appends a page of acts; any acts leave the empty mode. */
    public void addActs(List<Act> acts) {
        // An empty page keeps whatever mode is set, so a placeholder already shown stays.
        if (!acts.isEmpty()) {
            emptyMode = false;
        }
        addItems(acts);
    }

    public void setEmpty(boolean empty) {
        setEmptyMode(empty);
        notifyDataSetChanged();
    }

    public void clearActs() {
        // Leaving empty mode before clearing means getCount falls back to the base count instead
        // of staying at one placeholder row.
        emptyMode = false;
        clear();
    }
}
