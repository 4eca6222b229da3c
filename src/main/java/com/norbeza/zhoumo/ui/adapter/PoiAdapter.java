/*
 * Binds a list of POI records to rows that show a picture, a title, an optional intro and an
 * optional city/activity line, plus a follow button with a count. getView fills each row from pois
 * through a cached ViewHolder and then calls updateFollowWithAnimation. That method either
 * animates the heart icon and then calls updateFollowIcon, or calls it directly. updateFollowIcon
 * attaches a FollowViewOnclick, which sends a follow or unfollow request and, on success, edits
 * the POI in place and posts a notification. The favorPending and pendingPoiId fields are shared
 * by all rows: the first lets only one follow request run at a time, and the second marks a change
 * this adapter made so updatePoi can skip it.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.util.ViewUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.POIClient;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.ui.activity.POIDetailActivity;
import com.norbeza.zhoumo.widget.ProgressiveURLImageView;
import com.norbeza.zhoumo.widget.URLImageViewWithProgressbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for POI list.
 */
public class PoiAdapter extends BaseImgAdapter implements AdapterView.OnItemClickListener {

    protected Context context;
    ArrayList<POI> pois;
    /**
     * Zero or less means a plain POI list. A positive value picks the topic layout, shows the
     * intro and bottom line, resizes the picture and frame, and adds topic_id to tracked events.
     */
    long topicId;
    /**
     * Id of the POI whose follow state this adapter last changed; updatePoi compares incoming POIs
     * against it and always resets it to 0.
     */
    int pendingPoiId;
    /**
     * Set when a follow click starts a request and cleared in the response handler whether the
     * request succeeded or failed. While it is true, follow clicks on every row are ignored.
     */
    boolean favorPending = false;
    /**
     * When true, each row shows the city and activity-count line; when false, that view is hidden.
     */
    boolean showActInfo;

    public PoiAdapter(Context context) {
        this.context = context;
        pois = new ArrayList<POI>();
    }

    /**
     * Passing a topicId above 0 makes this a topic list; the one-argument constructor leaves it at
     * 0.
     */
    public PoiAdapter(Context context, long topicId) {
        this(context);
        this.topicId = topicId;
    }

    public void setShowActInfo(boolean showActInfo) {
        this.showActInfo = showActInfo;
    }
    public void clear() {
        pois.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list rather than replacing it, so callers add each new page and call
     * clear() to start over.
     */
    public void addPois(List<POI> pois) {
        this.pois.addAll(pois);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pois != null ? pois.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // position is not range-checked; outside 0..getCount()-1 the ArrayList throws
        // IndexOutOfBoundsException.
        return pois != null ? pois.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /* Cache for view item. */
    protected class ViewHolder {
        ProgressiveURLImageView poiPic;
        View likeButton;
        ImageView followIcon;
        TextView followCount;
        TextView titleView;
        TextView introView;
        View frameView;
        TextView cityActInfoView;
        /**
         * The POI the row is currently bound to. Network callbacks compare it by reference to tell
         * whether a recycled row still shows the same POI.
         */
        POI poi;
    }

    /* image loading listener. */
    class ImageLoadingListener implements URLImageViewWithProgressbar.OnLoadingBitmapListener {

        ViewHolder holder;
        Context context;

        public ImageLoadingListener(Context context, ViewHolder holder) {
            this.context = context;
            this.holder = holder;
        }

        /**
         * Runs when an image load begins: the frame overlay is hidden and the title turns blue.
         * onLoadingFinished reverses both and makes the title white.
         */
        @Override
        public void onLoadingStarted() {
            holder.frameView.setVisibility(View.GONE);

            // update text color
            holder.titleView
                    .setTextColor(context.getResources().getColor(R.color.main_blue));
        }

        @Override
        public void onLoadingFinished() {
            holder.frameView.setVisibility(View.VISIBLE);

            // update text color
            holder.titleView
                    .setTextColor(context.getResources().getColor(android.R.color.white));
        }

    }

    /**
     * Passed to ViewUtil.setViewWidthRatio for the picture and frame, in topic rows only.
     */
    private static final float imageRatio = 0.4853f;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means a new row: the layout is inflated, its views are looked up once
        // into a ViewHolder, and the holder is stored as the tag. A recycled row reuses that tag.
        // The layout depends only on topicId, which is set only in the constructor, so a recycled
        // row always has the layout this adapter expects.
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, topicId > 0 ?
                            R.layout.item_poi_list_topic : R.layout.item_poi_list,
                    null);

            holder = new ViewHolder();
            holder.poiPic = (ProgressiveURLImageView) convertView.findViewById(R.id.poi_pic);
            holder.likeButton = convertView.findViewById(R.id.btn_like);
            holder.followIcon = (ImageView) convertView.findViewById(R.id.ic_follow);
            holder.followCount = (TextView) convertView.findViewById(R.id.follow_count);
            holder.titleView = (TextView) convertView.findViewById(R.id.poi_title);
            holder.introView = (TextView) convertView.findViewById(R.id.poi_intro);
            holder.frameView = convertView.findViewById(R.id.poi_frame);
            holder.cityActInfoView = (TextView) convertView.findViewById(R.id.poi_city_act_info);

            // set image ratio.
            if (topicId > 0) {
                ViewUtil.setViewWidthRatio(context, holder.poiPic, imageRatio);
                ViewUtil.setViewWidthRatio(context, holder.frameView, imageRatio);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebinding holder.poi here is what lets a pending follow callback for the previous POI
        // see that the row has moved on.
        POI poi = pois.get(position);
        holder.poi = poi;
        if (topicId <= 0) {
            // Hide the frame outside topic lists
            holder.frameView.setVisibility(View.GONE);
        }

        // fill in image.
        if (!loaded && showPlaceholder) {
            // While loaded is false and showPlaceholder is true, no URL is fetched. Otherwise the
            // first picture is loaded with FIT_XY, or the placeholder is used when the POI has no
            // pictures.
            holder.poiPic.getURLImageView().setImageResource(R.drawable.default_loading_bg_with_divider);
        } else if (poi.getPics() != null && poi.getPics().size() != 0) {
            holder.poiPic.getURLImageView().loadImageUrlWithScale(poi.getPics().get(0),
                            R.drawable.default_loading_bg_with_divider, ImageView.ScaleType.FIT_XY,
                            ImageView.ScaleType.FIT_XY);
        } else {
            holder.poiPic.getURLImageView().setImageResource(R.drawable.default_loading_bg_with_divider);
        }

        // add image loading listener.
        holder.poiPic.getURLImageView().setLoadingBitmapListener(new ImageLoadingListener(
                this.context, holder));

        // fill in title.
        holder.titleView.setText(poi.getTitle());

        // fill in like button state.
        updateFollowWithAnimation(poi, holder, false);

        // fill introduction.
        if (topicId > 0) {
            // The intro and bottom line are only ever made visible here. Rows of a topic adapter
            // always take this branch.
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(poi.getIntro());

            // bottom_line is looked up on every bind rather than cached in the holder.
            View bottomLine = convertView.findViewById(R.id.bottom_line);
            bottomLine.setVisibility(View.VISIBLE);
        }

        // city activity info.
        holder.cityActInfoView.setVisibility(showActInfo ? View.VISIBLE : View.GONE);
        if (showActInfo) {
            // Joins the city and the activity number inside a fixed literal. For example, a POI
            // with 3 activities shows its city name followed by the number 3.
            String format = String.format("%s \u2022 %d\u6d3b\u52a8", poi.getCity(), poi.getActivityNum());
            holder.cityActInfoView.setText(format);
        }

        return convertView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // Does nothing when the list is empty.
        if (pois == null || pois.size() == 0) {
            return;
        }
        // The item is taken from the parent's adapter, so position is read by whatever adapter the
        // list view holds rather than by indexing pois directly.
        POI poi = (POI) parent.getAdapter().getItem(position);
        if (poi != null) {
            Map<String, String> map = new HashMap<String, String>() {{
                put("id", "" + poi.getId());
            }};
            // Topic lists track a different event name and add topic_id; plain lists send only the
            // id.
            if (topicId > 0) {
                map.put("topic_id", "" + topicId);
                EventUtils.trackEvent(context, "topiclist.poi.click", map);
            } else {
                EventUtils.trackEvent(context, "poilist.poi.click", map);
            }

            // The detail screen receives the id as a string, and the title under the key name.
            Intent intent = new Intent(context, POIDetailActivity.class);
            intent.putExtra("id", "" + poi.getId());
            intent.putExtra("name", poi.getTitle());
            context.startActivity(intent);
        }

    }


    /**
     * Update follow icon's image and gravity.
     *
     * @param poi
     * @param holder
     */
    private void updateFollowIcon(POI poi, ViewHolder holder) {
        // The count is shown only when it is positive. With a count, the small icon sits at the
        // top centre; without one, the big icon is centred. The gravity is changed on the icon's
        // existing FrameLayout params.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) holder.followIcon.getLayoutParams();
        // Clearing any running follow animation first keeps a rebind or a second update from
        // leaving the icon partly scaled or shifted.
        holder.followIcon.clearAnimation();
        if (poi.getFollowNum() > 0) {
            holder.followCount.setVisibility(View.VISIBLE);
            holder.followCount.setText("" + poi.getFollowNum());
            holder.followIcon.setImageResource(R.drawable.ic_follow_small);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            holder.followCount.setVisibility(View.GONE);
            holder.followIcon.setImageResource(R.drawable.ic_follow_big);
            params.gravity = Gravity.CENTER;
        }

        // Image level 1 is used for a followed POI and 0 otherwise; what each level looks like
        // depends on the drawable resources.
        if (poi.isFollow()) {
            holder.followIcon.setImageLevel(1);
        } else {
            holder.followIcon.setImageLevel(0);
        }

        // A new listener is attached on every update, so a click always acts on the POI and holder
        // passed here.
        holder.likeButton.setOnClickListener(new FollowViewOnclick(poi, holder));
    }

    class FollowViewOnclick implements View.OnClickListener {

        POI poi;
        ViewHolder holder;

        public FollowViewOnclick(POI poi, ViewHolder holder) {
            this.poi = poi;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive while any request is pending, on any row, are dropped without
            // feedback.
            if (!favorPending) {
                favorPending = true;

                // action records what the click is about to do: unfavor when the POI is already
                // followed, favor otherwise.
                Map<String, String> map = new HashMap<String, String>() {{
                    put("id", "" + poi.getId());
                    put("action", poi.isFollow() ? "unfavor" : "favor");
                }};
                if (topicId > 0) {
                    map.put("topic_id", "" + topicId);
                    EventUtils.trackEvent(context, "topicdetail.poi.favor.click", map);
                } else {
                    EventUtils.trackEvent(context, "poilist.poi.favor.click", map);
                }

                if (poi.isFollow()) {
                    // cancel follow.
                    POIClient.cancelFollowPoi(poi.getId(), new ZWResponseHandler() {

                        @Override
                        public void onResponse(ZWRequest request, ZWResponse response) {
                            // Cleared before the result is checked, so a failed request also
                            // allows the next click. On failure, the POI and the row stay
                            // unchanged.
                            favorPending = false;
                            if (!response.isError()) {
                                poi.setFollow(false);
                                // The POI is edited in place; for example, a count of 5 becomes 4
                                // and isFollow becomes false.
                                poi.setFollowNum(poi.getFollowNum() - 1);
                                // Marks this id as already applied, so a later updatePoi call with
                                // the same id only clears the marker.
                                pendingPoiId = poi.getId();
                                // The row may have been recycled for another POI while the request
                                // was running. In that case only the data changes, and the next
                                // getView shows it.
                                if (holder.poi == poi) {
                                    updateFollowWithAnimation(poi, holder, true);
                                }
                                // notify to other components.
                                NSNotification noti = new NSNotification();
                                // Other listeners of NSNotificationCenter receive the id as code
                                // and the edited POI as object.
                                noti.name = "poi.cancelfollow";
                                noti.code = poi.getId();
                                noti.object = poi;
                                NSNotificationCenter.getInstance().postNotification(noti);
                            }
                        }
                    });
                } else {
                    // follow.
                    POIClient.followPoi(poi.getId(), new ZWResponseHandler() {

                        @Override
                        public void onResponse(ZWRequest request, ZWResponse response) {
                            favorPending = false;
                            if (!response.isError()) {
                                poi.setFollow(true);
                                pendingPoiId = poi.getId();
                                // The count goes up by one. A POI with 0 followers reaches 1,
                                // which triggers the shrink animation when the count view was
                                // hidden.
                                poi.setFollowNum(poi.getFollowNum() + 1);
                                pendingPoiId = poi.getId();
                                if (holder.poi == poi) {
                                    updateFollowWithAnimation(poi, holder, true);
                                }
                                // notify to other components.
                                NSNotification noti = new NSNotification();
                                noti.name = "poi.follow";
                                noti.code = poi.getId();
                                noti.object = poi;
                                NSNotificationCenter.getInstance().postNotification(noti);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Update follow count with animation.
     *
     * @param poi
     * @param holder
     * @param animated
     */
    protected void updateFollowWithAnimation(POI poi, ViewHolder holder, boolean animated) {
        // ratio decides whether the heart switches between its big centred form and its small top
        // form. A count of 0 while the count is still visible means the last follower left: the
        // heart grows to 1.4 and moves down. A count of 1 while the count is hidden means the
        // first follower arrived: it shrinks to 0.72 and moves up. Any other case keeps 1.0 and
        // refreshes without animation.
        float ratio = 1.0f;
        if (poi.getFollowNum() == 0 && holder.followCount.getVisibility() == View.VISIBLE) {
            ratio = 1.4f;
        } else if (holder.followCount.getVisibility() == View.GONE && poi.getFollowNum() == 1) {
            ratio = 0.72f;
        }

        // The follow responses pass animated as true. getView passes false, so a recycled row,
        // whose count visibility may belong to another POI, is refreshed directly.
        if (animated && ratio != 1.f) {
            AnimationSet animationSet = new AnimationSet(true);
            // Fill-after is off, so the icon returns to its untransformed state at the end.
            // onAnimationEnd then swaps the image and gravity so the final look matches where the
            // animation was heading.
            animationSet.setFillAfter(false);
            // 500 ms, which the set applies to both child animations.
            animationSet.setDuration(500);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, ratio, 1.f,
                    ratio, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            // For example, with a padding of 10 px, growing moves the icon 10 px down and
            // shrinking moves it 10 px up, while scaling pivots on the icon's centre.
            int dimension = context.getResources().getDimensionPixelSize(R.dimen.follow_heart_padding);
            float margin = ratio > 1.f ? dimension : -dimension;
            TranslateAnimation translateAnimation = new TranslateAnimation(0.f, 0.f, 0.f, margin);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The icon, gravity, count and click listener are refreshed only after the
                    // animation finishes.
                    updateFollowIcon(poi, holder);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            holder.followIcon.startAnimation(animationSet);
        } else {
            updateFollowIcon(poi, holder);
        }
    }

    /**
     * @param poi
     */
    public void updatePoi(POI poi) {
        // The favored flag and the follow count are copied. Any other id also resets
        // pendingPoiId. A matching id means this adapter already applied the change, so only the
        // marker is cleared.
        if (pendingPoiId != poi.getId()) {
            pendingPoiId = 0;
            // Only the first POI with a matching id is updated, and then the whole list is
            // redrawn. If no POI has that id, nothing changes.
            for (POI tmpPoi : pois) {
                if (tmpPoi.getId() == poi.getId()) {
                    tmpPoi.setFollow(poi.isFollow());
                    tmpPoi.setFollowNum(poi.getFollowNum());
                    this.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            pendingPoiId = 0;
        }
    }
}
