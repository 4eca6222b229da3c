/*
 * Feeds a list of WeekItem rows, mostly Act entries, into an AdapterView and turns taps on them
 * into analytics events and screen launches. getItemViewType and bindView both test topicId above
 * zero first and book status 1 second to choose a row's layout and the method that fills it.
 * Follow toggles go through favorService with callbacks. Follow changes posted on the EventBus
 * under the two follow event names return through onEvent into updateFollowState, which patches
 * the matching item and refreshes the list.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.KeywordNotice;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.widget.RoundImageView;

import app.common.util.AnalyticsTracker;
import app.common.util.PriceFormatter;
import app.config.InAppRouter;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.util.DisplayUtils;
import app.util.GlideManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseListAdapter for items, context, getItem and the view-type index lookups. It also
 * serves as the list's item click listener and as an EventBus subscriber, with the subscription
 * made in the int/Context constructor.
 */
public class ActListAdapter extends BaseListAdapter<WeekItem> implements AdapterView.OnItemClickListener, EventListener {
    /**
     * listType value that makes onItemClick log a discovery click carrying only the act id.
     */
    public static final int ACT_TYPE = 1;
    /**
     * Above zero, this switches rows to the topic layout and binder and uncaps the recommendation
     * text. It also adds this id to the analytics events.
     */
    public long topicId;
    /**
     * Counts every item passed to addItems before duplicates are dropped, so it can exceed
     * items.size(); clearItems resets it.
     */
    public int loadedCount;
    public int listType;
    // 这个第二数据图片高度
    public int imageHeight = 0;
    /**
     * When false, bindIndexedItem shows only the separator dot in the distance field.
     */
    public boolean showDistance = true;

    /**
     * Sent as the source value in click analytics and in follow and unfollow requests.
     */
    public String source;
    /**
     * When not null, merged into the detail screen intent after the act is added.
     */
    public Bundle extras;

    /**
     * An act id whose next follow event updateFollowState consumes without changes; every call to
     * that method resets it to 0.
     */
    public long pendingFollowId;

    /**
     * Layout for non-activity items and for bookable acts outside topic mode.
     */
    public int defaultLayout;

    public int getLoadedCount() {
        return loadedCount;
    }

    public String getSource() {
        return source;
    }

    public void setShowDistance(boolean show) {
        this.showDistance = show;
    }

    /**
     * An image height of 0 keeps the row image at its layout height.
     */
    public ActListAdapter(Context context) {
        this(0, context);
    }

    /**
     * The non-zero topicId puts every act row into topic mode.
     */
    public ActListAdapter(Context context, long topicId, int imgHeight) {
        this(imgHeight, context);
        this.topicId = topicId;
    }

    /**
     * updateType is stored as listType; only ACT_TYPE changes behaviour, in onItemClick.
     */
    public ActListAdapter(Context context, int updateType, int imgHeight) {
        this(imgHeight, context);
        this.listType = updateType;
    }

    /**
     * Every other constructor delegates here, so each instance subscribes to both follow events.
     * imgHeight is in dp.
     */
    public ActListAdapter(int imgHeight, Context context) {
        super(context);
        this.imageHeight = imgHeight;
        this.defaultLayout = R.layout.item_main_list_act;
        EventBus.getInstance().subscribe(this, "/activity/cancelfollow", "/activity/follow");
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        // indexOfViewType and hasViewType positions refer to this list.
        return new TopicActLayoutList(this);
    }

    @Override
    public int getItemViewType(int position) {
        // Null and non-activity items get the default layout. For acts, topic mode wins over book
        // status; otherwise id 0 or book status 1 gives the default layout and any other status
        // the can-not-book layout. For example, topicId 0 and book status 2 gives
        // item_can_not_book_act.
        WeekItem item = getItem(position);
        if (item != null && item.getWeekItemType().equals(WeekItem.WeekItemType.activity)) {
            Act act = (Act) item;
            if(topicId > 0) {
                return indexOfViewType(R.layout.item_topic_act);
            } else if(act.id == 0 || 1 == act.getBookStatus()) {
                return indexOfViewType(defaultLayout);
            } else {
                return indexOfViewType(R.layout.item_can_not_book_act);
            }
        }
        return indexOfViewType(defaultLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing while the adapter holds no items.
        if (items == null || items.size() == 0) return;

        // The position counts in the parent's adapter, which may wrap this one, so the item is
        // read from there.
        WeekItem item = (WeekItem) parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }

        // Keyword notices log their title and route their link in-app, search recommendations do
        // nothing, and anything else is cast to Act.
        if (item.getWeekItemType().equals(WeekItem.WeekItemType.keywordnotice)) {
            KeywordNotice notice = (KeywordNotice) item;
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("keyword", notice.title);
            AnalyticsTracker.trackEvent("searchkeyword.citypoi.click", map);
            InAppRouter.handleUri(context, Uri.parse(notice.link), notice.title);
        } else if (!item.getWeekItemType().equals(WeekItem.WeekItemType.search_recommend)) {
            Act act = (Act) item;
            Map<String, String> map = new HashMap<String, String>(3);
            map.put("id", "" + act.id);
            map.put("source", source);
            // Only the first match logs, in this order: history layout present, then topic mode,
            // then ACT_TYPE, then the plain list event.
            if (hasViewType(R.layout.item_history_act)) {
                AnalyticsTracker.trackEvent("activityhistory.activity.click", map);
            } else if(topicId > 0) {
            	map.put("topic_id", "" + topicId);
                AnalyticsTracker.trackEvent("topicdetail.act.click", map);
            } else if(listType == ACT_TYPE) {
            	// The discovery event uses its own map with act_id in place of id and source.
            	Map<String, String> pm = new HashMap<>(1);
            	pm.put("act_id", "" + act.id);
            	AnalyticsTracker.trackEvent("discovery.act.click", pm);
            } else {
                AnalyticsTracker.trackEvent("actlist.act.click", map);
            }
            // extras are added after "act", so a key of the same name in extras replaces it.
            Intent intent = new Intent(context, ActDetailActivity.class);
            intent.putExtra("act", act);
            if(extras != null)
                intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    @Override
    public void addItems(List<? extends WeekItem> listData) {
        // Appends the batch and counts its raw size, then rebuilds items through a LinkedHashSet.
        // That keeps first occurrences in order and drops later items equal under WeekItem's
        // equals and hashCode. Example: items [A, B] plus [B, C] adds 2 to loadedCount and leaves
        // [A, B, C].
        items.addAll(listData);
        loadedCount += listData.size();

        LinkedHashSet<WeekItem> set = new LinkedHashSet<WeekItem>(items);
        items.clear();
        items.addAll(set);
        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        // Reset alongside the list clear so the count starts again from zero.
        loadedCount = 0;
        super.clearItems();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when rows before it are added or removed.
        return position;
    }

    /**
     * Public field used for follow and unfollow calls; listeners reach it through getFavorService.
     */
    public ActRepository favorService = new ActivityRequests();

    public static ActRepository getFavorService(ActListAdapter adapter) {
        return adapter.favorService;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, final BaseViewHolder holder) {
    	// item must not be null here; only activity items are filled, and any other type returns
    	// convertView untouched.
    	final WeekItem item = getItem(position);

        if(item.getWeekItemType().equals(WeekItem.WeekItemType.activity)) {        	
            Act act = (Act) item;
            boolean isBooked = 1 == act.getBookStatus();

            // Topic mode is tested first; outside it, book status 1 goes to bindIndexedItem and
            // every other status to bindFollowItem.
            if(topicId > 0) {
                bindTopicItem(act, convertView, holder);
            } else if (isBooked) {
                bindIndexedItem(act, convertView, holder);
            } else {
                bindFollowItem(act, convertView, holder);
            }
        }
        return convertView;
    }

    public void bindIndexedItem(Act act, View convertView, BaseViewHolder holder) {
        // A null act or one with id 0 returns before any view is set.
        if (act == null || act.id == 0) {
            return;
        }

        TextView indexView = (TextView) holder.findView(convertView, R.id.index);
        ImageView imageView = (ImageView) holder.findView(convertView, R.id.pic);
        TextView title = (TextView) holder.findView(convertView, R.id.title);
        TextView address = (TextView) holder.findView(convertView, R.id.address);
        TextView recommendationView = (TextView) holder.findView(convertView, R.id.recommendation);
        TextView timeText = (TextView) holder.findView(convertView, R.id.act_time);
        TextView distanceText = (TextView) holder.findView(convertView, R.id.distance);
        TextView tagText = (TextView) holder.findView(convertView, R.id.tv_tag);
        RoundImageView shopAvatar = (RoundImageView) holder.findView(convertView, R.id.shop_avatar);
        TextView shopName = (TextView) holder.findView(convertView, R.id.shop_title);
        View shop = holder.findView(convertView, R.id.layout_shop_avatar);

        // imageHeight is converted from dp to pixels; 0 leaves the layout height alone.
        if (this.imageHeight > 0) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = DisplayUtils.dpToPx(context, this.imageHeight);
            imageView.setLayoutParams(lp);
        }

        // The index view serves only as a nearby-city label and is hidden for acts in the current
        // city.
        if (act.isNotCurrentCity()) {
            indexView.setText(R.string.nearby_city_activity);
            indexView.setVisibility(View.VISIBLE);
        } else {
            indexView.setVisibility(View.GONE);
        }

        String strTopicTag = act.getTopicTag();
        if(TextUtils.isEmpty(strTopicTag)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setText(strTopicTag);
            tagText.setVisibility(View.VISIBLE);
        }

        // 列表内容
        String imgUri = act.getCompatibleListImage();
        // With no URL or no context, Glide.clear cancels any request still bound to this recycled
        // view before the placeholder is set, so a late load cannot replace it.
        if (!TextUtils.isEmpty(imgUri) && context != null) {
            GlideManager.getRequestManager(context)
                    .load(imgUri)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .placeholder(R.drawable.default_loading)
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.clear(imageView);
            imageView.setImageResource(R.drawable.default_loading);
        }
        title.setText(act.title.trim());

        timeText.setText(act.getDateTag());

        // Without a distance, only the separator dot shows.
        if (showDistance && !TextUtils.isEmpty(act.getDistanceShow())) {
            distanceText.setText("·" + act.getDistanceShow());
        } else {
            distanceText.setText("·");
        }

        address.setText(act.getCompatiblePOITitle());

        // The shop block and name are shown or hidden together; a tap on the avatar goes through
        // ActShopClickListener.
        if (act.getShop() != null) {

            shop.setVisibility(View.VISIBLE);
            shopName.setVisibility(View.VISIBLE);
            shopName.setText(act.getShop().getTitle());
            if (context != null) {
                GlideManager.getRequestManager(context)
                        .load(act.getShop().getIcon())
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.collect_head_poi)
                        .into(shopAvatar);
            }
            shopAvatar.setOnClickListener(new ActShopClickListener(this, act));
        } else {
            shop.setVisibility(View.GONE);
            shopName.setVisibility(View.GONE);
        }


        // Topic mode shows the full intro, while other lists show one line of the weekly
        // recommendation.
        int maxLineCount = topicId > 0 ? Integer.MAX_VALUE : 1;

        recommendationView.setMaxLines(maxLineCount);
        String intro = topicId > 0 ? act.getIntro() : act.getRecommendationWeek();
        // The chosen text must not be null; trimming first means whitespace-only text hides the
        // view.
        intro = intro.trim();

        if (TextUtils.isEmpty(intro)) {
            recommendationView.setVisibility(View.GONE);
        } else {
            // the leading "*" is replaced by the quotation mark image
            final SpannableStringBuilder sb = new SpannableStringBuilder("* " + intro);
            ImageSpan span = new ImageSpan(context, R.drawable.quotation_mark, ImageSpan.ALIGN_BASELINE);
            // The span covers only index 0, the '*' placeholder, and the following space separates
            // the image from the text.
            sb.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The line count and layout are read after setText, so they describe the new text.
            // An unlaid view has no layout and reports 0 lines,
            // which skips the cut. The cut keeps 3 characters fewer than the visible end of the
            // last allowed line. For example, if the line ends at 40, characters from 37 onward
            // become "…".
            recommendationView.setText(sb);
            if (recommendationView.getLineCount() > maxLineCount) {
                int index = recommendationView.getLayout().getLineVisibleEnd(maxLineCount - 1);
                index -= 3;
                // The bounds check skips the cut when the visible end is below 3 or past the text
                // length.
                if (index >= 0 && index < sb.length()) {
                    sb.replace(index, sb.length(), "…");
                    recommendationView.setText(sb);
                }
            }
            recommendationView.setVisibility(View.VISIBLE);
        }

        // Price and the follow heart are bound for every indexed row, after the text fields.
        bindPrice(act, convertView, holder);

        bindFollowButton(act, convertView, holder);
    }

    /**
     * Fills rows for acts that are not bookable: image, title, place with distance, price and
     * status. The heart shows only while the act is followed, and its tap goes through
     * ActFavorClickListener rather than FavorClickListener.
     */
    private void bindFollowItem(Act act, View convertView, BaseViewHolder holder) {
        if (act == null) {
            return;
        }

        ImageView imageView = (ImageView) holder.findView(convertView, R.id.pic);
        TextView title = (TextView) holder.findView(convertView, R.id.title);
        TextView address = (TextView) holder.findView(convertView, R.id.address);

        String imgUri = act.getCompatibleListImage();
        if (!TextUtils.isEmpty(imgUri) && context != null) {
            GlideManager.getRequestManager(context)
                    .load(imgUri)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .placeholder(R.drawable.default_loading)
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.clear(imageView);
            imageView.setImageResource(R.drawable.default_loading);
        }

        title.setText(act.title.trim());

        // The distance follows after two spaces only when present. Example: place "Park" and
        // distance "2km" give "Park  2km".
        StringBuilder sb = new StringBuilder(act.getCompatiblePOITitle());
        if (!TextUtils.isEmpty(act.getDistanceShow())) {
            sb.append("  ");
            sb.append(act.getDistanceShow());
        }
        address.setText(sb.toString());

        bindPrice(act, convertView, holder);

        bindStatus(act, convertView, holder);

        LottieAnimationView follow = (LottieAnimationView) holder.findView(convertView, R.id.ic_follow);
        if (act.isFollow()) {
            follow.setVisibility(View.VISIBLE);
            follow.setOnClickListener(new ActFavorClickListener(this, act, follow));
        } else {
            follow.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by all three row binders; each layout must hold a TextView with the price id.
     */
    public void bindPrice(Act act, View convertView, BaseViewHolder holder) {
        bindPriceText(act, (TextView) holder.findView(convertView, R.id.price));
    }

    /**
     * The shade view is passed through as found; bindStatusText accepts null for it.
     */
    public void bindStatus(Act act, View convertView, BaseViewHolder holder) {
        bindStatusText(act, (TextView) holder.findView(convertView, R.id.status),
                holder.findView(convertView, R.id.shadow_shade));
    }

    /**
     * Topic rows use the background placeholder and show the full intro in its own block, followed
     * by status, price, the follow heart and the marketing tag.
     */
    private void bindTopicItem(Act act, View convertView, BaseViewHolder holder) {
        if(act == null)
            return;
        ImageView actImageView = (ImageView) holder.findView(convertView, R.id.pic);
        TextView titleTV = (TextView) holder.findView(convertView, R.id.title);
        TextView addressTV = (TextView) holder.findView(convertView, R.id.address);
        TextView timeTV = (TextView) holder.findView(convertView, R.id.act_time);
        
        View recommendLY = holder.findView(convertView, R.id.layout_recommend);
        TextView recommendTV = (TextView) holder.findView(convertView, R.id.recommend_text);
        
        String imgUri = act.getCompatibleListImage();
        if(!TextUtils.isEmpty(imgUri) && context != null) {
            GlideManager.getRequestManager(context).load(imgUri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.default_loading_bg).into(actImageView);
        } else {
            com.bumptech.glide.Glide.clear(actImageView);
            actImageView.setImageResource(R.drawable.default_loading_bg);
        }
        
        titleTV.setText(act.title.trim());
        
        StringBuilder sb = new StringBuilder(act.getCompatiblePOITitle());
        if(!TextUtils.isEmpty(act.getDistanceShow())){
        	sb.append("  ").append(act.getDistanceShow());
        }
        addressTV.setText(sb.toString());
        
        timeTV.setText(act.getDateTag());
        
        // The intro is trimmed only for the emptiness test; the untrimmed text is what gets shown.
        if(TextUtils.isEmpty(act.getIntro().trim()))
            recommendLY.setVisibility(View.GONE);
        else {
            recommendLY.setVisibility(View.VISIBLE);
            recommendTV.setText(act.getIntro());
        }
       
        bindStatus(act, convertView, holder);
        
        bindPrice(act, convertView, holder);
        
        bindFollowButton(act, convertView, holder);

        bindMarketingTag(act, convertView, holder);
    }

    /**
     * Hidden when the act has no marketing tag.
     */
    public void bindMarketingTag(Act act, View convertView, BaseViewHolder holder) {
        TextView tvTagName = (TextView)holder.findView(convertView, R.id.marketing_tag);
        String tagName = act.getMarketingTag();
        if(TextUtils.isEmpty(tagName)){
            tvTagName.setVisibility(View.GONE);
        }else{
            tvTagName.setText(tagName);
            tvTagName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ic_follow view must be a LottieAnimationView in each layout that calls this.
     */
    public void bindFollowButton(Act act, View convertView, BaseViewHolder holder) {
        View containerHolder = holder.findView(convertView, R.id.ic_follow);
        LottieAnimationView favorButton = (LottieAnimationView) containerHolder;
        bindFollowIcon(act, favorButton);
    }

    /**
     * Any running animation is stopped first, so a recycled view does not keep playing the
     * previous row's heart. Followed acts play the lottie heart once, and other acts show the
     * static bordered heart.
     */
    private void updateFollowIcon(Act act, LottieAnimationView follow) {
        follow.clearAnimation();
        follow.cancelAnimation();
        if (act.isFollow()) {
            follow.setAnimation("lottie/data.json");
            follow.loop(false);
            follow.addAnimatorListener(new FollowAnimationListener(this, follow));
            if (!follow.isAnimating()) {
                follow.playAnimation();
            }
        } else {
            follow.setImageResource(R.drawable.icon_heart_white_border_with_shadow);
        }
    }

    /**
     * A discount takes precedence over the normal price. If the chosen price is null, the view
     * is hidden.
     */
    public void bindPriceText(Act act, TextView priceText) {
        final boolean hasDiscount = act.isDiscountExist();
        final ActPrice price = hasDiscount ? act.getDiscount() : act.getPrice();
        if (price == null) {
            priceText.setVisibility(View.GONE);
            return;
        }

        // A range whose low and high prices differ is reduced to its low end by zeroing high
        // before formatting. Example: low 50 and high 120 become low 50 and high 0.
        if (price.getL() > 0 && price.getH() > 0 && price.getL() != price.getH()) {
            price.setH(0);
        }

        // Discounts use formatPrice and regular prices use formatPriceOrFree, both at size 15. An
        // empty result hides the view, but the text is still set.
        SpannableString priceInfo = hasDiscount ? PriceFormatter.formatPrice(context, price, 15) : PriceFormatter.formatPriceOrFree(context, price, 15);
        if (TextUtils.isEmpty(priceInfo)) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
        }
        priceText.setText(priceInfo);
        // The discount tag drawable is set or cleared on each bind because row views are recycled.
        if (hasDiscount) {
            priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discount_tag, 0, 0, 0);
        } else {
            priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * The pending-online status is checked first, then the two offline statuses show the down
     * label; only the remaining statuses look at book status. Every shown label also shows the
     * shade when one is given, and the default case hides both.
     */
    public void bindStatusText(Act act, TextView status, @android.support.annotation.Nullable View shade) {
        if (act.getStatus() == Act.ACT_STATUS_PENDING_ONLINE) {
            status.setText(R.string.pending_online);
            if (shade != null) {
                shade.setVisibility(View.VISIBLE);
            }
            status.setVisibility(View.VISIBLE);
        } else if (act.getStatus() != Act.ACT_STATUS_OFFLINE && act.getStatus() != Act.ACT_STATUS_MANAGER_OFFLINE) {
            switch (act.getBookStatus()) {
                case Act.BOOK_STATUS_BOOK_CLOSED:
                    status.setText(R.string.book_close);
                    status.setVisibility(View.VISIBLE);
                    if (shade != null) {
                        shade.setVisibility(View.VISIBLE);
                    }
                    break;
                case Act.BOOK_STATUS_SOLD_OUT:
                  status.setText(R.string.book_out_of_bound);
                  status.setVisibility(View.VISIBLE);
                  if (shade != null) {
                      shade.setVisibility(View.VISIBLE);
                  }
                  break;
                case Act.BOOK_STATUS_ACT_CLOSED:
                  status.setText(R.string.act_close);
                  status.setVisibility(View.VISIBLE);
                  if (shade != null) {
                      shade.setVisibility(View.VISIBLE);
                  } break;
                // Book status 5 shows the same text as BOOK_STATUS_SOLD_OUT.
                case 5:
                  status.setText(R.string.book_out_of_bound);
                  status.setVisibility(View.VISIBLE);
                  if (shade != null) {
                      shade.setVisibility(View.VISIBLE);
                  }
                  break;
                default:
                    status.setVisibility(View.GONE);
                    if (shade != null) {
                        shade.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            status.setText(R.string.down);
            status.setVisibility(View.VISIBLE);
            if (shade != null) {
                shade.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike bindFollowItem, this shows the heart whatever the follow state, and a new click
     * listener replaces the old one on each bind.
     */
    public void bindFollowIcon(Act act, LottieAnimationView favorIcon) {
        favorIcon.setVisibility(View.VISIBLE);
        updateFollowIcon(act, favorIcon);
        favorIcon.setOnClickListener(new FavorClickListener(context, act, favorIcon));
    }

    /**
     * Toggles follow for one act: it logs an analytics event, then calls unfollow or follow on
     * favorService with a callback that receives this listener. It reads the adapter's
     * favorPending, source and topicId.
     */
    public class FavorClickListener implements View.OnClickListener {
        public final ActListAdapter owner = ActListAdapter.this;
        public Act act;
        public LottieAnimationView followIcon;
        public Context context;

        public FavorClickListener(Context context, Act act, LottieAnimationView favorIcon) {
            this.context = context;
            this.act = act;
            this.followIcon = favorIcon;
        }

        @Override
        public void onClick(View v) {
            // favorPending is one flag for the whole adapter, so while it is set, taps on every
            // row's heart are ignored.
            if (favorPending) {
                return;
            }
            favorPending = true;

            Map<String, String> pm = new HashMap<String, String>(4);
            pm.put("id", "" + act.id);
            // The action reflects the follow state before the toggle.
            pm.put("action", act.isFollow() ? "unfavor" : "favor");
            pm.put("source", source);
            // Compares the history layout's index with 0, so the history event fires when that
            // layout is first in the view-type list.
            if (indexOfViewType(R.layout.item_history_act) == 0) {
                AnalyticsTracker.trackEvent("activityhistory.act.favor.click", pm);
            } else if(topicId > 0) {
            	pm.put("topic_id", "" + topicId);
                AnalyticsTracker.trackEvent("topicdetail.act.favor.click", pm);
            }else{
                AnalyticsTracker.trackEvent("actlist.act.favor.click", pm);
            }

            if (act.isFollow()) {
                getFavorService(ActListAdapter.this).cancelFollowActivity(act.id, source, new UnfollowCallback(this));
            } else {
                getFavorService(ActListAdapter.this).followActivity(act.id, source, new FollowCallback(this));
            }
        }
    }

    /**
     * Set to true by FavorClickListener when it sends a request.
     */
    public boolean favorPending = false;

    /**
     * Applies a follow event to the first activity item with the same id: it copies the follow
     * flag and moves joinNum up or down by one. Example: a follow event for an item with joinNum 7
     * sets it to 8. When pendingFollowId matches, the event is consumed with no change. The method
     * returns whether the event was handled.
     */
    public boolean updateFollowState(Act act) {
        if (pendingFollowId == act.id) {
            pendingFollowId = 0;
            return true;
        }

        pendingFollowId = 0;
        for (WeekItem item : items) {
            if (item.getWeekItemType() == WeekItem.WeekItemType.activity) {
                Act target = (Act) item;
                if (target.id == act.id) {
                    target.setFollow(act.isFollow());
                    target.setJoinNum(act.isFollow() ? target.getJoinNum() + 1 : target.getJoinNum() - 1);
                    notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the shop on the first act whose shop id matches and refreshes the list; any later
     * acts with that shop keep their old object.
     */
    public boolean updateShop(Shop shop) {
        for (WeekItem item : items) {
            if (item.getWeekItemType() == WeekItem.WeekItemType.activity) {
                Act target = (Act) item;
                if (target.getShop() != null && target.getShop().getId() == shop.getId()) {
                    target.setShop(shop);
                    notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onEvent(BusEvent event) {
        // Event names are compared case-insensitively, and the payload must be an Act.
        if ("/activity/cancelfollow".equalsIgnoreCase(event.name)
                || "/activity/follow".equalsIgnoreCase(event.name)) {
            Act act = (Act) event.payload;
            updateFollowState(act);
        }
    }


}
