/*
 * Backs an activity list: it holds WeekItem rows, binds each one as an Act and opens the detail
 * screen on tap. Each row shows a cover, a title, a recommendation, an address line with inline
 * icons and a follow heart. Tapping the heart sends a follow or unfollow request through
 * ActClient. The response updates the Act in place, rebinds the row with a scale animation when
 * the row still shows that Act, and records the id in lastChangedId. updateAct later applies
 * follow changes made elsewhere, but skips the one this adapter just made.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.util.Util;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ActClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.widget.ProgressiveURLImageView;
import com.norbeza.zhoumo.widget.URLImageViewWithProgressbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActAdapter extends BaseImgAdapter implements AdapterView.OnItemClickListener {
    public static final String TAG = "ActAdapter";

    protected Context context;
    protected ArrayList<WeekItem> items = new ArrayList<WeekItem>();
    /**
     * Sum of the sizes of every list passed to addItems since the last clear, counted before
     * duplicates are dropped, so it can exceed getCount().
     */
    int totalCount;

    LayoutInflater inflater;

    public ActAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ActAdapter(Context context, boolean hide) {
        this(context);
        this.hideAddress = hide;
    }

    public ActAdapter(Context context, boolean hide, long topicId) {
        this(context, hide);
        this.topicId = topicId;
    }

    /**
     * Appends the list, then rebuilds items from a LinkedHashSet, so a copy equal to an earlier
     * item (by WeekItem's equals and hashCode) is removed and the earlier one keeps its place; the
     * raw list's elements are taken as WeekItems without a check.
     */
    public void addItems(List list) {
        items.addAll(list);
        totalCount += list.size();
        // drop duplicates while keeping the order
        Set<WeekItem> set = new LinkedHashSet<WeekItem>(items);
        items.clear();
        items.addAll(set);
        notifyDataSetChanged();
    }

    public void clear() {
        totalCount = 0;
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList<WeekItem> getItems() {
        return items;
    }

    /**
     * Passed as the source value in every tracking event and follow request from this adapter; it
     * is null until setSource is called.
     */
    String source;

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    boolean canFavor;

    public void setCanFavor(boolean canFavor) {
        this.canFavor = canFavor;
    }


    boolean showShop = true;

    public void setShowShop(boolean showShop) {
        this.showShop = showShop;
    }

    boolean cityAvailable;

    public void setCityAvailable(boolean cityAvailable) {
        this.cityAvailable = cityAvailable;
    }

    /**
     * When true, getView hides the address line and skips building its spans.
     */
    boolean hideAddress;
    /**
     * Above zero, selects the topic row layout, shows the intro and bottom line, and adds topic_id
     * to the tracking events.
     */
    long topicId;

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if(items == null){
            return null;
        }else{
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views in the convertView tag, so a recycled row is rebound without
     * repeated findViewById calls.
     */
    protected class ActViewHolder {
        ProgressiveURLImageView cover;
        TextView address;
        TextView title;
        TextView titleVice;
        View likeButton;
        ImageView followIcon;
        TextView followCount;
        View frame;

        TextView intro;
        /**
         * The Act this row was last bound to; a follow response compares it with its own Act to
         * learn whether the row has since been recycled for another item.
         */
        Act boundAct;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(topicId > 0 ? R.layout.item_act_list_topic : R.layout.item_act_list, parent, false);
            holder = new ActViewHolder();
            holder.cover = (ProgressiveURLImageView) convertView.findViewById(R.id.events_pic);
            holder.address = (TextView) convertView.findViewById(R.id.events_address);
            holder.title = (TextView) convertView.findViewById(R.id.events_title);
            holder.titleVice = (TextView) convertView.findViewById(R.id.events_title_vice);
            holder.likeButton = convertView.findViewById(R.id.btn_like);
            holder.followIcon = (ImageView) convertView.findViewById(R.id.ic_follow);
            holder.followCount = (TextView) convertView.findViewById(R.id.follow_count);
            holder.frame = convertView.findViewById(R.id.frame);
            holder.intro = (TextView) convertView.findViewById(R.id.events_intro);
            convertView.setTag(holder);
        } else {
            holder = (ActViewHolder) convertView.getTag();
        }

        // Every item is read as an Act here, although items is typed as WeekItem.
        Act act = (Act) getItem(position);

        // The frame is hidden on every bind and is shown only by ImageLoadingListener once a cover
        // finishes loading, so a recycled row does not keep the previous cover's frame.
        holder.frame.setVisibility(View.GONE);

        // loaded and showPlaceholder come from BaseImgAdapter; while loaded is false and
        // placeholders are on, rows show the loading drawable and no URL is requested.
        if (!loaded && showPlaceholder) {
            holder.cover.getURLImageView().setImageResource(R.drawable.default_loading_bg_with_divider);
        } else {
            if (act.getPicListShow() != null && act.getPicListShow().size() != 0) {
                // Only the first picture is used, with the loading drawable as placeholder and
                // FIT_XY and CENTER_CROP as the two scale types.
                holder.cover.getURLImageView().loadImageUrlWithScale(
                        act.getPicListShow().get(0), R.drawable.default_loading_bg_with_divider,
                        ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.cover.getURLImageView().setImageResource(R.drawable.default_loading_bg_with_divider);
                holder.title.setTextColor(context.getResources().getColor(R.color.main_blue));
                holder.titleVice.setTextColor(context.getResources().getColor(R.color.main_blue));
            }
        }

        // A new listener is attached on each bind, so its callbacks change this holder's frame and
        // title colours.
        holder.cover.getURLImageView().setLoadingBitmapListener(new ImageLoadingListener(context, holder));
        holder.title.setText(act.getTitle());

        if (act.getRecommendation() != null
                && act.getRecommendation().length() != 0) {
            holder.titleVice.setVisibility(View.VISIBLE);
            holder.titleVice.setText(act.getRecommendation());
        } else {
            holder.titleVice.setVisibility(View.GONE);
        }

        if (hideAddress) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setVisibility(View.VISIBLE);
            // The first five characters, "local", are text that the add drawable replaces through
            // an ImageSpan below; the space after them separates the icon from the address.
            String address = "local " + act.getAddress();
            if (!TextUtils.isEmpty(act.getCompatiblePOITitle())) {
                address += ", " + act.getCompatiblePOITitle();
            }
            String fullAddress = address;
            boolean hasDot = false;
            if(!TextUtils.isEmpty(act.getTimeText())){
                // Four spaces and then the four-character word "icon", which the list_time
                // drawable replaces; hasDot records that this second span is needed.
                fullAddress = address + "    icon " + act.getTimeText();
                hasDot = true;
            }
            SpannableString text = new SpannableString(fullAddress);
            if(hasDot){
                Drawable d = context.getResources().getDrawable(R.drawable.list_time);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                // The span covers just the word "icon": for the address "local Park" (length 10),
                // the spaces sit at 10 to 13 and the span runs from 14 to 18.
                text.setSpan(span, address.length() + 4, address.length() + 8,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Drawable d = context.getResources().getDrawable(R.drawable.add);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            text.setSpan(span, 0, 5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.address.setText(text);
        }

        bindFavor(act, holder, false);

        // The intro and bottom line are only made visible here and never hidden, so they depend on
        // the topic layout being used whenever topicId is above zero.
        if (topicId > 0) {
            holder.intro.setVisibility(View.VISIBLE);
            holder.intro.setText(act.getIntro());
            convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (items == null || items.size() == 0) {
            return;
        }

        // The item is read through the parent's adapter rather than items, so the position is
        // resolved in the list view's own numbering; a null item, as for a header row in a
        // wrapping adapter, ends the method.
        final Act lastTry = (Act) parent.getAdapter().getItem(position);
        if (lastTry == null) {
            return;
        }
        Map<String, String> parameters = new HashMap<String, String>() {
            {
                put("id", lastTry.getId() + "");
                put("source", source);
            }
        };
        // Topic lists add topic_id and use a separate event name, so the two kinds of list are
        // counted apart.
        if (topicId > 0) {
            parameters.put("topic_id", topicId + "");
            EventUtils.trackEvent(context, "topicdetail.act.click", parameters);
        } else {
            EventUtils.trackEvent(context, "actlist.act.click", parameters);
        }
        Intent i = new Intent(context, ActDetailActivity.class);
        i.putExtra("act", lastTry);
        context.startActivity(i);
    }

    /**
     * Sets the heart's final look: drawable level 1 when followed and 0 when not, then the small
     * icon at top centre with the count when joinNum is above zero, or the big icon centred with
     * the count hidden. The followCount visibility left here is what bindFavor reads next time to
     * choose an animation.
     */
    private void bindFavorIcon(Act act, ActViewHolder holder) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.followIcon.getLayoutParams();
        // Cancels any heart animation still running from an earlier bind, so a recycled row shows
        // the new state unscaled.
        holder.followIcon.clearAnimation();
        if (act.isFollow()) {
            holder.followIcon.setImageLevel(1);
        } else {
            holder.followIcon.setImageLevel(0);
        }
        if (act.getJoinNum() > 0) {
            holder.followCount.setVisibility(View.VISIBLE);
            holder.followCount.setText("" + act.getJoinNum());
            holder.followIcon.setImageResource(R.drawable.ic_follow_small);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            holder.followCount.setVisibility(View.GONE);
            holder.followIcon.setImageResource(R.drawable.ic_follow_big);
            params.gravity = Gravity.CENTER;
        }
    }

    /**
     * Stores the Act in the holder. When favouring is allowed, it shows the heart, binds it
     * (animating from the current look if asked) and sets a click handler for this Act; otherwise
     * it hides the heart.
     */
    protected void bindFavor(final Act act, final ActViewHolder holder, boolean animated) {
        holder.boundAct = act;
        if (canFavor) {
            holder.likeButton.setVisibility(View.VISIBLE);
            // the heart grows when the count label disappears and shrinks when it appears
            float goalScale = 1.0f;
            // followCount visibility still reflects the previous bind. After a first follow
            // (joinNum 0 to 1) the label is still GONE, giving 0.72. After the last unfollow (1 to
            // 0) it is still VISIBLE, giving 1.4. Any other change keeps 1.0 and skips the
            // animation.
            if (act.getJoinNum() == 0 && holder.followCount.getVisibility() == View.VISIBLE) {
                goalScale = 1.4f;
            } else if (holder.followCount.getVisibility() == View.GONE && act.getJoinNum() == 1) {
                goalScale = 0.72f;
            }
            if (animated && goalScale != 1.0f) {
                AnimationSet animationSet = new AnimationSet(true);
                // With fillAfter off, the heart returns to its unscaled place when the animation
                // ends; onAnimationEnd then applies the new icon, gravity and count.
                animationSet.setFillAfter(false);
                animationSet.setDuration(500);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, goalScale, 1.0f, goalScale,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // Growing moves the heart down by follow_heart_padding and shrinking moves it up
                // by the same amount, in step with the switch between centred and top gravity.
                float translate = context.getResources().getDimensionPixelSize(R.dimen.follow_heart_padding);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0, 0, 0,
                        goalScale > 1.0f ? translate : -translate
                );
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bindFavorIcon(act, holder);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                holder.followIcon.startAnimation(animationSet);
            } else {
                bindFavorIcon(act, holder);
            }
            // A new handler on each bind ties the click to the Act now shown, not the one the
            // recycled row held before.
            holder.likeButton.setOnClickListener(new FollowViewOnclick(context, act, holder));
        } else {
            holder.likeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by every row: while one follow or unfollow request is in flight, taps on any heart
     * are ignored; each response clears it, whether it succeeded or not.
     */
    boolean requesting = false;

    /**
     * Handles a heart tap for one Act and the holder it was bound to; by the time the response
     * arrives, the holder may show another Act.
     */
    class FollowViewOnclick implements View.OnClickListener {
        Context context;
        Act act;
        ActViewHolder holder;

        public FollowViewOnclick(Context context, Act act, ActViewHolder holder) {
            this.context = context;
            this.act = act;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (requesting) {
                return;
            }
            requesting = true;

            Map<String, String> parameters = new HashMap<String, String>() {
                {
                    put("id", act.getId() + "");
                    put("action", act.isFollow() ? "unfavor" : "favor");
                    put("source", source);
                }
            };
            if (topicId > 0) {
                parameters.put("topic_id", topicId + "");
                EventUtils.trackEvent(context, "topicdetail.act.favor.click", parameters);
            } else {
                EventUtils.trackEvent(context, "actlist.act.favor.click", parameters);
            }

            // A followed Act sends a cancel request, otherwise a follow request; both responses
            // change the same Act object that items holds, so the change survives later rebinds.
            if (act.isFollow()) {
                ActClient.cancelFollowActivity(act.getId(), source, new ApiListener() {
                    @Override
                    public void onResponse(ApiParams request, ApiResponse response) {
                        requesting = false;
                        if (!response.isError()) {
                            act.setFollow(false);
                            act.setJoinNum(act.getJoinNum() - 1);
                            // Marks this id, so the next updateAct call for it returns true
                            // without changing items again.
                            lastChangedId = act.getId();
                            // If the row still shows this Act it is rebound with animation;
                            // otherwise the row was recycled, and a full refresh redraws whichever
                            // row now shows the Act.
                            if (holder.boundAct == act) {
                                bindFavor(act, holder, true);
                            } else {
                                notifyDataSetChanged();
                            }

                            Util.notifyCancelFollow(act);
                        }
                    }
                }).send();
            } else {
                ActClient.followActivity(act.getId(), source, new ApiListener() {
                    @Override
                    public void onResponse(ApiParams request, ApiResponse response) {
                        requesting = false;
                        if (!response.isError()) {
                            act.setFollow(true);
                            act.setJoinNum(act.getJoinNum() + 1);
                            lastChangedId = act.getId();
                            if (holder.boundAct == act) {
                                bindFavor(act, holder, true);
                            } else {
                                notifyDataSetChanged();
                            }

                            Util.notifyFollow(act);
                        } else {
                            // A failed follow shows the response's error message as a short toast
                            // and leaves the Act unchanged.
                            Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).send();
            }
        }
    }

    /**
     * Id of the Act last changed by this adapter's own heart button, or 0 when none is pending;
     * updateAct resets it on every call.
     */
    long lastChangedId;

    /**
     * Applies a follow change made elsewhere and returns whether it was handled. For example,
     * after this adapter follows id 42, lastChangedId is 42. updateAct for 42 then returns true
     * without touching items and resets the marker, so a second call for 42 would search items.
     */
    public boolean updateAct(Act act) {
        if (lastChangedId != act.getId()) {
            lastChangedId = 0;
            for (WeekItem item : items) {
                // Only items whose type is activity are cast to Act; the first match takes the new
                // follow flag and joinNum, and the search stops there.
                if (item.getWeekItemType() == WeekItem.WeekItemType.activity && ((Act) item).getId() == act.getId()) {
                    ((Act) item).setFollow(act.isFollow());
                    ((Act) item).setJoinNum(act.getJoinNum());
                    notifyDataSetChanged();
                    return true;
                }
            }
            return false;
        } else {
            lastChangedId = 0;
            return true; // change came from this adapter's follow button
        }
    }

    /**
     * Recolours a row around cover loading: titles turn blue and the frame hides while a load
     * runs, then titles turn white and the frame appears when it finishes.
     */
    class ImageLoadingListener implements URLImageViewWithProgressbar.OnLoadingBitmapListener {
        Context context;
        ActViewHolder holder;

        public ImageLoadingListener(Context context, ActViewHolder holder) {
            this.context = context;
            this.holder = holder;
        }


        @Override
        public void onLoadingStarted() {
            holder.frame.setVisibility(View.GONE);

            holder.title.setTextColor(context.getResources().getColor(R.color.main_blue));
            holder.titleVice.setTextColor(context.getResources().getColor(R.color.main_blue));
        }


        @Override
        public void onLoadingFinished() {
            holder.frame.setVisibility(View.VISIBLE);

            holder.title.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.titleVice.setTextColor(context.getResources().getColor(android.R.color.white));
        }
    }

}
