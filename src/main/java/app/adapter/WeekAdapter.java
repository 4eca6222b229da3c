/*
 * Feeds the weekend home list with a mix of row kinds: plain activity rows handled by the parent
 * adapter, and operation blocks such as banners, act strips, notices, a message row, entrance
 * grids, topics, ads, a five-slot recommendation block and special sections. getItemViewType and
 * bindView both switch on each WeekItem's type, so the two must stay in step with the layouts
 * registered in getViewTypes. Banner views are built once, kept in viewCache by the hash of their
 * OPItems, and advanced every SLIDE_DELAY ms by LoopHandler. activityIndex and the inserted
 * message row both depend on item positions, so each change to the list resets activityIndex.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.lib.widget.CirclePageIndicator;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.Booth;
import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.OPActs;
import com.norbeza.zhoumo.data.OPEntrances;
import com.norbeza.zhoumo.data.OPItems;
import com.norbeza.zhoumo.data.OPRecommend;
import com.norbeza.zhoumo.data.OPSpecial;
import com.norbeza.zhoumo.data.OPTopics;
import com.norbeza.zhoumo.data.Recommend;
import com.norbeza.zhoumo.data.WeekAD;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.data.Xiaomo;
import com.norbeza.zhoumo.ui.adapter.GalleryImageAdapter;
import com.norbeza.zhoumo.ui.adapter.WeekOPItemsAdapter;
import com.norbeza.zhoumo.widget.CircularPagerAdapter;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.RoundImageView;

import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.image.BorderTransformation;
import app.image.RoundedCornerTransformation;
import app.util.DisplayUtils;
import com.bumptech.glide.Glide;
import app.adapter.BaseListAdapter.BaseViewHolder;
import app.detail.listeners.LinkClickListener;
import app.common.util.PriceFormatter;

/**
 * Extends ActListAdapter and adds one view type per operation layout. It shares the inherited
 * items, context and inflater fields with the parent.
 */
public class WeekAdapter extends ActListAdapter {

    /**
     * Delay in milliseconds between automatic banner page turns; LoopPageChangeListener uses the
     * same value when a swipe settles.
     */
    public static final int SLIDE_DELAY = 5000;
    /**
     * Banner rows keyed by OPItems.hashCode(). LoopHandler walks these entries on each tick, and
     * clearItems empties the map when the list is reloaded.
     */
    public SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Source of the message row; bindView always shows element 0, and insertExtraItem adds no row
     * while the list is empty.
     */
    public List<Xiaomo> messages = new ArrayList<>();
    /**
     * Schedules and performs the automatic page turns; message what=0 is the only code it sends or
     * removes.
     */
    public LoopHandler loopHandler;
    /**
     * Guards insertExtraItem so the message row is added at most once per load; resetExtraItem
     * clears it.
     */
    public boolean extraAdded = false;

    /**
     * Sets the request source to the week query from getSource before creating the loop handler,
     * so the parent adapter has the query from the start.
     */
    public WeekAdapter(Context context) {
        super(context);
        setSource(getSource());
        loopHandler = new LoopHandler(this);
    }

    /**
     * Appends this adapter's layouts after the parent's types. getItemViewType maps each row to
     * the index of its layout in this list through indexOfViewType, so a layout used there must be
     * added here.
     */
    @Override
    public ArrayList<Integer> getViewTypes() {
        ArrayList<Integer> viewTypes = super.getViewTypes();
        viewTypes.add(R.layout.item_main_op);
        viewTypes.add(R.layout.item_main_act_list);
        viewTypes.add(R.layout.item_main_list_notice);
        viewTypes.add(R.layout.item_main_xiaomo_list);
        viewTypes.add(R.layout.item_main_fixed_grid);
        viewTypes.add(R.layout.item_main_topic_list);
        viewTypes.add(R.layout.item_main_ad);
        viewTypes.add(R.layout.item_master_recommend);
        viewTypes.add(R.layout.item_banner_second);
        viewTypes.add(R.layout.item_banner_third);
        viewTypes.add(R.layout.item_special_grid);
        viewTypes.add(R.layout.item_special_scroll);
        return viewTypes;
    }

    /**
     * Builds the request descriptor as JSON, giving {"type":"week","sort":"default","genre_id":0}.
     */
    @Override
    public String getSource() {
        JSONObject root = new JSONObject();
        try {
            root.put("type", "week");
            root.put("sort", "default");
            root.put("genre_id", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * The single message row, created lazily on first insertion and reused after later reloads.
     */
    public WeekItem extraItem;

    /**
     * Inserts the message row right after the last list or fixed_entrance item. It does nothing if
     * the row is already in or if there are no messages.
     */
    public void insertExtraItem() {
        if (!extraAdded && !messages.isEmpty()) {
            if (extraItem == null) {
                extraItem = new MessageWeekItem(this);
            }
            // If no list or fixed_entrance item exists, the index stays -1 and the row is added at
            // position 0. Example: types [list, activity, fixed_entrance, activity] give
            // insertIndex 2, so the row lands at position 3.
            int insertIndex = -1;
            int len = items.size();
            for (int i = 0; i < len; i++) {
                WeekItem item = items.get(i);
                WeekItem.WeekItemType type = item.getWeekItemType();
                if (WeekItem.WeekItemType.list == type || WeekItem.WeekItemType.fixed_entrance == type) {
                    insertIndex = i;
                }
            }
            items.add(insertIndex + 1, extraItem);
            // Positions after the insertion point shift by one, so the cached first activity
            // position is dropped and looked up again in the next bindView.
            activityIndex = -1;
            extraAdded = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Maps each row's WeekItem type to a view-type index. The three banner kinds, list,
     * banner_second and banner_third, each get their own layout index even though bindView builds
     * all three through getBannerView.
     */
    @Override
    public int getItemViewType(int pos) {
        int type = 0;
        WeekItem item = getItem(pos);
        switch (item.getWeekItemType()) {
            case activity:
                type = super.getItemViewType(pos);
                break;
            case list:
                type = indexOfViewType(R.layout.item_main_op);
                break;
            case act_list:
                type = indexOfViewType(R.layout.item_main_act_list);
                break;
            case notice:
                type = indexOfViewType(R.layout.item_main_list_notice);
                break;
            case message:
                type = indexOfViewType(R.layout.item_main_xiaomo_list);
                break;
            case fixed_entrance:
                type = indexOfViewType(R.layout.item_main_fixed_grid);
                break;
            case topic_entrance:
                type = indexOfViewType(R.layout.item_main_topic_list);
                break;
            case ad:
                type = indexOfViewType(R.layout.item_main_ad);
                break;
            case master_recommend:
                type = indexOfViewType(R.layout.item_master_recommend);
                break;
            case banner_second:
                type = indexOfViewType(R.layout.item_banner_second);
                break;
            case banner_third:
                type = indexOfViewType(R.layout.item_banner_third);
                break;
            // A special item is a slide strip or a grid depending on its mode; any other mode
            // leaves type at 0.
            case special:
                if (OPItems.Companion.getMODE_SLIDE().equals(((OPSpecial) item).getMode())) {
                    type = indexOfViewType(R.layout.item_special_scroll);
                } else if (OPItems.Companion.getMODE_GRID().equals(((OPSpecial) item).getMode())) {
                    type = indexOfViewType(R.layout.item_special_grid);
                }
                break;
            default:
                type = super.getItemViewType(pos);
        }
        return type;
    }

    /**
     * Takes the message row out of the list and allows insertExtraItem to add it again; the first
     * activity position is forgotten because positions may shift.
     */
    public void resetExtraItem() {
        extraAdded = false;
        removeItem(extraItem);
        activityIndex = -1;
    }

    /**
     * Resets everything tied to the old content. Cached banner views are dropped and pending page
     * turns are cancelled, so LoopHandler finds nothing to advance until new banners are bound.
     */
    @Override
    public void clearItems() {
        super.clearItems();
        viewCache.clear();
        loopHandler.removeMessages(0);
        resetExtraItem();
        activityIndex = -1;
    }

    /**
     * Lets the parent append the page, then tries to add the message row. If messages are filled
     * after this call, insertExtraItem has to be called again for the row to appear.
     */
    @Override
    public void addItems(List items) {
        super.addItems(items);
        insertExtraItem();
    }

    /**
     * Position of the first activity row, or -1 when unknown. It is set lazily in bindView and
     * cleared by every method that adds, removes or clears items.
     */
    public int activityIndex = -1;

    // Remembers the position of the first activity item, which gets the section header
    private void findActivityIndex() {
        // Scans from the top and stops at the first match. If no activity row exists, the field
        // stays -1 and the scan runs again on every bind.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (WeekItem.WeekItemType.activity == getItem(i).getWeekItemType()) {
                activityIndex = i;
                break;
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public View bindView(final int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        // Lookup happens before binding, so the position is correct for the whole pass after any
        // list change.
        if (activityIndex < 0) {
            findActivityIndex();
        }
        WeekItem item = getItem(position);
        switch (item.getWeekItemType()) {
            // Activity rows are bound by the parent; this case only adjusts the section label on
            // the recycled view.
            case activity:
                super.bindView(position, convertView, parent, holder);
                TextView indexButton = (TextView) convertView.findViewById(R.id.index);
                // Only the first activity row shows the featured label; later rows hide their
                // label.
                if (activityIndex == position) {
                    String label = context.getString(R.string.weekend_featured);
                    SpannableString spannableString = new SpannableString(label);
                    // Both spans start at the end of the label text and end at the length of the
                    // same string.
                    spannableString.setSpan(new AbsoluteSizeSpan(14, true), label.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_tips1)), label.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (null != indexButton) {
                        indexButton.setText(spannableString);
                        indexButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Recycled rows can still show an old label. It is hidden unless its text
                    // equals the nearby-city label, which is left visible.
                    if (null != indexButton) {
                        String text = context.getString(R.string.nearby_city_activity);
                        if (!text.equals(indexButton.getText())) {
                            indexButton.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case list:
                // Banner rows do not use convertView; getBannerView returns the cached view, or
                // builds a new one, for this OPItems.
                convertView = getBannerView((OPItems) item, parent);
                break;
            case act_list:
                convertView = bindActList((OPActs) item, convertView, parent);
                break;
            case notice:
                convertView = bindNotice((Notice) item, convertView, holder);
                break;
            case message:
                // The message row always shows the first queued message, not data held by the row
                // item itself.
                convertView = bindMessage(messages.get(0), convertView, holder);
                break;
            case fixed_entrance:
                convertView = bindEntrances((OPEntrances) item, convertView, parent);
                break;
            case topic_entrance:
                convertView = bindTopics((OPTopics) item, convertView, parent);
                break;
            case ad:
                convertView = bindAd((WeekAD) item, convertView, parent);
                break;
            case master_recommend:
                convertView = bindRecommend((OPRecommend) item, convertView, holder, parent);
                break;
            case banner_second:
                convertView = getBannerView((OPItems) item, parent);
                break;
            case banner_third:
                convertView = getBannerView((OPItems) item, parent);
                break;
            case special:
                convertView = bindSpecial((OPSpecial) item, convertView, parent, holder);
                break;
            default:
                super.bindView(position, convertView, parent, holder);
        }
        return convertView;
    }

    /**
     * Sends a special section to the slide gallery or to the four-cell grid by its mode. With any
     * other mode the view is returned unbound, matching the type-0 fallback in getItemViewType.
     */
    private View bindSpecial(OPSpecial opSpecial, View convertView, ViewGroup parent, BaseViewHolder holder) {
        if (OPItems.Companion.getMODE_SLIDE().equals(opSpecial.getMode())) {
            bindSpecialGallery(opSpecial, convertView, parent, holder);
        } else if (OPItems.Companion.getMODE_GRID().equals(opSpecial.getMode())) {
            bindSpecialActs(opSpecial, convertView, parent, holder);
        }

        return convertView;
    }

    /**
     * Drops a dismissed notice from the list (its id is already stored, so the next load skips it too).
     */
    public void hideNotice(Notice notice) {
        // Changes the position of every later row, so the cached first activity position is reset
        // before the redraw.
        items.remove(notice);
        activityIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Fills a notice row with its icon and title. The close button and the row itself get separate
     * listeners, and both are given this adapter and the notice.
     */
    private View bindNotice(Notice notice, View convertView, BaseViewHolder holder) {
        ImageView icon = (ImageView) holder.findView(convertView, R.id.icon);
        TextView title = (TextView) holder.findView(convertView, R.id.notice_title);
        // Image loading is skipped when no context is set, and the title and listeners are still
        // bound.
        if (context != null) {
            Glide.with(context)
                    .load(notice.getIcon())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(icon);
        }
        title.setText(notice.getTitle());

        holder.findView(convertView, R.id.btn_close).setOnClickListener(new NoticeCloseClickListener(this, notice));

        convertView.setOnClickListener(new NoticeCheckCloseClickListener(this, context, notice.getLink(), notice));
        return convertView;
    }

    /**
     * Binds one message into the message row. When the message has no content, the title may use
     * two lines and the content view is hidden; otherwise the title is limited to one line.
     */
    private View bindMessage(Xiaomo message, View convertView, BaseViewHolder holder) {
        TextView title = (TextView) holder.findView(convertView, R.id.tv_title);
        TextView content = (TextView) holder.findView(convertView, R.id.tv_content);
        ImageView image = (ImageView) holder.findView(convertView, R.id.iv_image);

        String text = message.getContent();
        if (TextUtils.isEmpty(text)) {
            title.setMaxLines(2);
            content.setVisibility(View.GONE);
        } else {
            title.setMaxLines(1);
            content.setVisibility(View.VISIBLE);
            content.setText(text);
        }
        title.setText(message.getTitle());

        if (context != null) {
            Glide.with(context)
                    .load(message.getIcon())
                    .dontAnimate()
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornerTransformation(context, DisplayUtils.dipToPx(context, 2.0F), 0)})
                    .error(R.drawable.default_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .into(image);
        }

        convertView.setOnClickListener(new XiaomoClickListener(this, message));

        return convertView;
    }

    /**
     * Fills a fixed five-slot recommendation block. The recommends list must hold at least five
     * entries, since indexes 0 to 4 are read directly and a shorter list throws.
     */
    private View bindRecommend(final OPRecommend recommend, View convertView, BaseViewHolder holder, final ViewGroup parent) {
        TextView title = (TextView) holder.findView(convertView, R.id.master_recommend_title);
        LinearLayout first = (LinearLayout) holder.findView(convertView, R.id.first_frame);
        LinearLayout second = (LinearLayout) holder.findView(convertView, R.id.second_frame);
        LinearLayout third = (LinearLayout) holder.findView(convertView, R.id.third_frame);
        LinearLayout fourth = (LinearLayout) holder.findView(convertView, R.id.fourth_frame);
        LinearLayout fifth = (LinearLayout) holder.findView(convertView, R.id.fifth_frame);
        LinearLayout moreClick = (LinearLayout) holder.findView(convertView, R.id.recommend_title_frame);

        ImageView firstIcon = (ImageView) holder.findView(convertView, R.id.first_icon);
        LinearLayout firstTags = (LinearLayout) holder.findView(convertView, R.id.first_tags);
        TextView firstTitle = (TextView) holder.findView(convertView, R.id.first_title);
        TextView firstAuthor = (TextView) holder.findView(convertView, R.id.first_author);
        TextView firstMasterTags = (TextView) holder.findView(convertView, R.id.first_author_tags);


        ImageView secondIcon = (ImageView) holder.findView(convertView, R.id.second_icon);
        LinearLayout secondTags = (LinearLayout) holder.findView(convertView, R.id.second_tags);
        TextView secondTitle = (TextView) holder.findView(convertView, R.id.second_title);
        TextView secondAuthor = (TextView) holder.findView(convertView, R.id.second_author);


        ImageView thirdIcon = (ImageView) holder.findView(convertView, R.id.third_icon);
        LinearLayout thirdTags = (LinearLayout) holder.findView(convertView, R.id.third_tags);
        TextView thirdTitle = (TextView) holder.findView(convertView, R.id.third_title);
        TextView thirdAuthor = (TextView) holder.findView(convertView, R.id.third_author);

        ImageView fourthIcon = (ImageView) holder.findView(convertView, R.id.fourth_icon);
        LinearLayout fourthTags = (LinearLayout) holder.findView(convertView, R.id.fourth_tags);
        TextView fourthTitle = (TextView) holder.findView(convertView, R.id.fourth_title);
        TextView fourthAuthor = (TextView) holder.findView(convertView, R.id.fourth_author);

        ImageView fifthIcon = (ImageView) holder.findView(convertView, R.id.fifth_icon);
        LinearLayout fifthTags = (LinearLayout) holder.findView(convertView, R.id.fifth_tags);
        TextView fifthTitle = (TextView) holder.findView(convertView, R.id.fifth_title);
        TextView fifthAuthor = (TextView) holder.findView(convertView, R.id.fifth_author);

        ImageView firstPoster = (ImageView) holder.findView(convertView, R.id.iv_first_poster);
        ImageView secondPoster = (ImageView) holder.findView(convertView, R.id.iv_second_poster);
        ImageView thirdPoster = (ImageView) holder.findView(convertView, R.id.iv_third_poster);
        ImageView fourthPoster = (ImageView) holder.findView(convertView, R.id.iv_fourth_poster);
        ImageView fifthPoster = (ImageView) holder.findView(convertView, R.id.iv_fifth_poster);

        // The raw list elements are cast to Recommend, so any other element type fails with
        // ClassCastException here.
        final Recommend recommendFirst = (Recommend) recommend.getRecommends().get(0);
        final Recommend recommendSecond = (Recommend) recommend.getRecommends().get(1);
        final Recommend recommendThird = (Recommend) recommend.getRecommends().get(2);
        final Recommend recommendFourth = (Recommend) recommend.getRecommends().get(3);
        final Recommend recommendFifth = (Recommend) recommend.getRecommends().get(4);

        title.setText(recommend.getTitle());
        if (context != null) {
            Glide.with(context)
                    .load(recommendFirst.getIcon())
                    .centerCrop()
                    .error(R.drawable.default_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .into(firstIcon);
            com.bumptech.glide.Glide.with(context)
                    .load(recommendFirst.getMaster().getIcon())
                    .centerCrop()
                    .placeholder(R.drawable.default_loading)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderTransformation(context, 1, context.getResources().getColor(R.color.white))})
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(firstPoster);
        }
        // Tag chips are rebuilt from scratch because a recycled row still holds the chips of the
        // item it showed before.
        firstTags.removeAllViews();
        if (recommendFirst.getTags() != null && recommendFirst.getTags().size() > 0) {
            firstTags.setVisibility(View.VISIBLE);
            // One layout_recommend_tag view is inflated per tag; with parent given and attach set
            // to false, it gets the parent's layout params without being attached to it.
            for (String tag :
                    recommendFirst.getTags()) {
                LinearLayout tagView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_recommend_tag, parent, false);
                TextView tagText = (TextView) tagView.findViewById(R.id.tag_text);
                tagText.setText(tag);
                firstTags.addView(tagView);
            }
        } else {
            firstTags.setVisibility(View.GONE);
        }
        firstTitle.setText(recommendFirst.getTitle());
        firstAuthor.setText(recommendFirst.getMaster().getName());

        // The master's tags are joined with no separator, and the result is shown after " | " only
        // when it is not empty. For example ["a","b"] gives " | ab".
        String temp = "";
        for (String tag :
                recommendFirst.getMaster().getTags()) {
            temp += tag;
        }
        if (!TextUtils.isEmpty(temp)) {
            firstMasterTags.setText(" | " + temp);
        }


        if (context != null) {
            Glide.with(context)
                    .load(recommendSecond.getIcon())
                    .centerCrop()
                    .error(R.drawable.default_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .into(secondIcon);

            com.bumptech.glide.Glide.with(context)
                    .load(recommendSecond.getMaster().getIcon())
                    .centerCrop()
                    .placeholder(R.drawable.default_loading)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderTransformation(context, 1, context.getResources().getColor(R.color.white))})
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(secondPoster);
        }
        secondTags.removeAllViews();
        if (recommendSecond.getTags() != null && recommendSecond.getTags().size() > 0) {
            secondTags.setVisibility(View.VISIBLE);
            for (String tag :
                    recommendSecond.getTags()) {
                LinearLayout tagView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_recommend_tag, parent, false);
                TextView tagText = (TextView) tagView.findViewById(R.id.tag_text);
                tagText.setText(tag);
                secondTags.addView(tagView);
            }
        } else {
            secondTags.setVisibility(View.GONE);
        }
        secondTitle.setText(recommendSecond.getTitle());
        secondAuthor.setText(recommendSecond.getMaster().getName());
        // The second master's tags are joined into temp in the same way.
        temp = "";
        for (String tag :
                recommendSecond.getMaster().getTags()) {
            temp += tag;
        }

        if (context != null) {
            Glide.with(context)
                    .load(recommendThird.getIcon())
                    .centerCrop()
                    .error(R.drawable.default_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .into(thirdIcon);
            com.bumptech.glide.Glide.with(context)
                    .load(recommendThird.getMaster().getIcon())
                    .centerCrop()
                    .placeholder(R.drawable.default_loading)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderTransformation(context, 1, context.getResources().getColor(R.color.white))})
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(thirdPoster);
        }
        // Same tag rebuild as the first slot, for the third recommend.
        thirdTags.removeAllViews();
        if (recommendThird.getTags() != null && recommendThird.getTags().size() > 0) {
            thirdTags.setVisibility(View.VISIBLE);
            for (String tag :
                    recommendThird.getTags()) {
                LinearLayout tagView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_recommend_tag, parent, false);
                TextView tagText = (TextView) tagView.findViewById(R.id.tag_text);
                tagText.setText(tag);
                thirdTags.addView(tagView);
            }
        } else {
            thirdTags.setVisibility(View.GONE);
        }

        thirdTitle.setText(recommendThird.getTitle());
        thirdAuthor.setText(recommendThird.getMaster().getName());

        if (context != null) {
            Glide.with(context)
                    .load(recommendFourth.getIcon())
                    .centerCrop()
                    .error(R.drawable.default_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .into(fourthIcon);
            com.bumptech.glide.Glide.with(context)
                    .load(recommendFourth.getMaster().getIcon())
                    .centerCrop()
                    .placeholder(R.drawable.default_loading)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderTransformation(context, 1, context.getResources().getColor(R.color.white))})
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(fourthPoster);
        }
        // Same tag rebuild for the fourth recommend.
        fourthTags.removeAllViews();
        if (recommendFourth.getTags() != null && recommendFourth.getTags().size() > 0) {
            fourthTags.setVisibility(View.VISIBLE);
            for (String tag :
                    recommendFourth.getTags()) {
                LinearLayout tagView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_recommend_tag, parent, false);
                TextView tagText = (TextView) tagView.findViewById(R.id.tag_text);
                tagText.setText(tag);
                fourthTags.addView(tagView);
            }
        } else {
            fourthTags.setVisibility(View.GONE);
        }
        fourthTitle.setText(recommendFourth.getTitle());
        fourthAuthor.setText(recommendFourth.getMaster().getName());

        if (context != null) {
            Glide.with(context)
                    .load(recommendFifth.getIcon())
                    .centerCrop()
                    .error(R.drawable.default_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .into(fifthIcon);
            com.bumptech.glide.Glide.with(context)
                    .load(recommendFifth.getMaster().getIcon())
                    .centerCrop()
                    .placeholder(R.drawable.default_loading)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderTransformation(context, 1, context.getResources().getColor(R.color.white))})
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(fifthPoster);
        }

        // Same tag rebuild for the fifth recommend.
        fifthTags.removeAllViews();
        if (recommendFifth.getTags() != null && recommendFifth.getTags().size() > 0) {
            fifthTags.setVisibility(View.VISIBLE);
            for (String tag :
                    recommendFifth.getTags()) {
                LinearLayout tagView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_recommend_tag, parent, false);
                TextView tagText = (TextView) tagView.findViewById(R.id.tag_text);
                tagText.setText(tag);
                fifthTags.addView(tagView);
            }
        } else {
            fifthTags.setVisibility(View.GONE);
        }
        fifthTitle.setText(recommendFifth.getTitle());
        fifthAuthor.setText(recommendFifth.getMaster().getName());

        // Each frame gets its own listener holding its recommend; the first frame's listener
        // receives both the fifth and the first recommend.
        first.setOnClickListener(new RecommendBannerClickListener(this, recommendFifth, recommendFirst));
        second.setOnClickListener(new RecommendClickListener(this, recommendSecond));
        third.setOnClickListener(new RecommendSlotClickListener(this, recommendThird));
        fourth.setOnClickListener(new RecommendItemClickListener(this, recommendFourth));
        fifth.setOnClickListener(new RecommendFifthClickListener(this, recommendFifth));
        // The header area gets a listener for the whole recommend block.
        moreClick.setOnClickListener(new OpRecommendTitleClickListener(this, recommend));
        return convertView;
    }





    /**
     * Binds the slide form of a special section. Each bind builds a new gallery adapter and a new
     * horizontal list adapter, so nothing from the previous item is reused.
     */
    @SuppressWarnings("unchecked")
    private View bindSpecialGallery(OPSpecial special, View convertView, ViewGroup parent, BaseViewHolder holder) {
        LinearLayout titleFrame = (LinearLayout) holder.findView(convertView, R.id.special_title_frame);
        TextView speciaTitle = (TextView) holder.findView(convertView, R.id.special_title);
        TextView allTextView = (TextView) holder.findView(convertView, R.id.tv_all);

        ViewPager mViewPager = (ViewPager) holder.findView(convertView, R.id.vp_gallery);
        GalleryImageAdapter imageAdapter = new GalleryImageAdapter(parent.getContext(), special.getActs());
        imageAdapter.setActClickListener(new GalleryActClickListener(this));
        mViewPager.setAdapter(imageAdapter);

        // The offscreen limit equals the number of acts, so every gallery page stays in memory
        // once created.
        mViewPager.setOffscreenPageLimit(special.getActs().size());
        // Page spacing is half of 15dp converted to pixels.
        mViewPager.setPageMargin(DisplayUtils.dipToPx(parent.getContext(), 15.0F) / 2);
        // The outer gallery layout gets a touch listener holding the pager.
        convertView.findViewById(R.id.ll_gallery_outer).setOnTouchListener(new ViewPagerTouchListener(this, mViewPager));

        // The header and its "all" link show only when the section has a title.
        if (!TextUtils.isEmpty(special.getTitle())) {
            titleFrame.setVisibility(View.VISIBLE);
            speciaTitle.setText(special.getTitle());
            allTextView.setOnClickListener(new SpecialSlideMoreClickListener(this, special));
        } else {
            titleFrame.setVisibility(View.GONE);
        }

        HListView hListView = (HListView) convertView.findViewById(R.id.horizontal_list);
        // Recycled horizontal list children are passed to ScrapHeapListener.
        hListView.setRecyclerListener(new ScrapHeapListener(this));

        // The extra true and the event key configure this act adapter for the special gallery,
        // unlike the two-argument form in bindActList.
        CustomActAdapter hAdapter = new CustomActAdapter(context, special, true, "feature.special.click");
        hListView.setAdapter(hAdapter);

        return convertView;
    }

    /**
     * Binds the grid form of a special section, which has at most four cells. Only the first four
     * acts are shown; later acts are ignored.
     */
    private View bindSpecialActs(OPSpecial special, View convertView, ViewGroup parent, BaseViewHolder holder) {
        LinearLayout firstFrame = (LinearLayout) holder.findView(convertView, R.id.first_frame);
        LinearLayout secondFrame = (LinearLayout) holder.findView(convertView, R.id.second_frame);
        LinearLayout thirdFrame = (LinearLayout) holder.findView(convertView, R.id.third_frame);
        LinearLayout fourthFrame = (LinearLayout) holder.findView(convertView, R.id.fourth_frame);
        LinearLayout titleFrame = (LinearLayout) holder.findView(convertView, R.id.special_title_frame);

        ImageView first = (ImageView) holder.findView(convertView, R.id.first_icon);
        TextView firstTitle = (TextView) holder.findView(convertView, R.id.first_title);
        TextView firstAuthor = (TextView) holder.findView(convertView, R.id.first_author);
        TextView firstPrice = (TextView) holder.findView(convertView, R.id.first_price);
        TextView firstTag = (TextView) holder.findView(convertView, R.id.first_tag);
        TextView firstStatus = (TextView) holder.findView(convertView, R.id.first_status);

        ImageView second = (ImageView) holder.findView(convertView, R.id.second_icon);
        TextView secondTitle = (TextView) holder.findView(convertView, R.id.second_title);
        TextView secondAuthor = (TextView) holder.findView(convertView, R.id.second_author);
        TextView secondPrice = (TextView) holder.findView(convertView, R.id.second_price);
        TextView secondTag = (TextView) holder.findView(convertView, R.id.second_tag);
        TextView secondStatus = (TextView) holder.findView(convertView, R.id.second_status);

        ImageView third = (ImageView) holder.findView(convertView, R.id.third_icon);
        TextView thirdTitle = (TextView) holder.findView(convertView, R.id.third_title);
        TextView thirdAuthor = (TextView) holder.findView(convertView, R.id.third_author);
        TextView thirdPrice = (TextView) holder.findView(convertView, R.id.third_price);
        TextView thirdTag = (TextView) holder.findView(convertView, R.id.third_tag);
        TextView thirdStatus = (TextView) holder.findView(convertView, R.id.third_status);

        ImageView fourth = (ImageView) holder.findView(convertView, R.id.fourth_icon);
        TextView fourthTitle = (TextView) holder.findView(convertView, R.id.fourth_title);
        TextView fourthAuthor = (TextView) holder.findView(convertView, R.id.fourth_author);
        TextView fourthPrice = (TextView) holder.findView(convertView, R.id.fourth_price);
        TextView fourthTag = (TextView) holder.findView(convertView, R.id.fourth_tag);
        TextView fourthStatus = (TextView) holder.findView(convertView, R.id.fourth_status);

        TextView firstMarketingTag = (TextView) holder.findView(convertView, R.id.first_marketing_tag);
        TextView secondMarketingTag = (TextView) holder.findView(convertView, R.id.second_marketing_tag);
        TextView thirdMarketingTag = (TextView) holder.findView(convertView, R.id.third_marketing_tag);
        TextView fourthMarketingTag = (TextView) holder.findView(convertView, R.id.fourth_marketing_tag);


        // Each marketing tag is set inside the branch of its own act, from that act's marketing
        // tag.
        firstFrame.setVisibility(View.GONE);
        secondFrame.setVisibility(View.GONE);
        thirdFrame.setVisibility(View.GONE);
        fourthFrame.setVisibility(View.GONE);
        // Each of the four blocks below runs only when the act list is long enough. For example,
        // with 3 acts the first three frames are shown and the fourth stays hidden.
        if (special.getActs().size() >= 1) {
            firstFrame.setVisibility(View.VISIBLE);
            Act act = special.getActs().get(0);
            if (context != null) {
                Glide.with(context)
                        .load(act.getCompatibleListImage())
                        .centerCrop()
                        .error(R.drawable.default_loading)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_loading)
                        .into(first);
            }

            firstTitle.setText(act.title);
            firstAuthor.setText(act.getCompatiblePOITitle());
            String temp = act.getTopicTag();
            if (TextUtils.isEmpty(temp)) {
                firstTag.setVisibility(View.GONE);
            } else {
                firstTag.setText(temp);
                firstTag.setVisibility(View.VISIBLE);
            }

            // The price view is handled by this class's own bindPriceText, which may hide the
            // view.
            bindPriceText(act, firstPrice);
            bindStatusText(act, firstStatus, (View) null);

            firstFrame.setOnClickListener(new SpecialActClickListener(this, special, act));

            // The marketing tag is hidden when empty so a recycled cell does not keep the previous
            // tag.
            if (TextUtils.isEmpty(act.getMarketingTag())) {
                firstMarketingTag.setVisibility(View.GONE);
            } else {
                firstMarketingTag.setText(act.getMarketingTag());
                firstMarketingTag.setVisibility(View.VISIBLE);
            }

        }
        if (special.getActs().size() >= 2) {
            secondFrame.setVisibility(View.VISIBLE);
            Act act = special.getActs().get(1);
            if (context != null) {
                Glide.with(context)
                        .load(act.getCompatibleListImage())
                        .centerCrop()
                        .error(R.drawable.default_loading)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_loading)
                        .into(second);
            }
            secondTitle.setText(act.title);
            secondAuthor.setText(act.getCompatiblePOITitle());
            String temp = act.getTopicTag();
            if (TextUtils.isEmpty(temp)) {
                secondTag.setVisibility(View.GONE);
            } else {
                secondTag.setText(temp);
                secondTag.setVisibility(View.VISIBLE);
            }


            bindPriceText(act, secondPrice);
            bindStatusText(act, secondStatus, (View) null);
            secondFrame.setOnClickListener(new SpecialActSecondFrameClickListener(this, special, act));

            if (TextUtils.isEmpty(act.getMarketingTag())) {
                secondMarketingTag.setVisibility(View.GONE);
            } else {
                secondMarketingTag.setText(act.getMarketingTag());
                secondMarketingTag.setVisibility(View.VISIBLE);
            }
        }

        // Third cell, shown when there are at least three acts.
        if (special.getActs().size() >= 3) {
            thirdFrame.setVisibility(View.VISIBLE);
            Act act = special.getActs().get(2);
            if (context != null) {
                Glide.with(context)
                        .load(act.getCompatibleListImage())
                        .centerCrop()
                        .error(R.drawable.default_loading)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_loading)
                        .into(third);
            }
            thirdTitle.setText(act.title);
            thirdAuthor.setText(act.getCompatiblePOITitle());
            String temp = act.getTopicTag();
            if (TextUtils.isEmpty(temp)) {
                thirdTag.setVisibility(View.GONE);
            } else {
                thirdTag.setText(temp);
                thirdTag.setVisibility(View.VISIBLE);
            }


            bindPriceText(act, thirdPrice);
            bindStatusText(act, thirdStatus, (View) null);

            thirdFrame.setOnClickListener(new SpecialActThirdClickListener(this, special, act));

            if (TextUtils.isEmpty(act.getMarketingTag())) {
                thirdMarketingTag.setVisibility(View.GONE);
            } else {
                thirdMarketingTag.setText(act.getMarketingTag());
                thirdMarketingTag.setVisibility(View.VISIBLE);
            }
        }
        // Fourth cell, shown when there are at least four acts.
        if (special.getActs().size() >= 4) {
            fourthFrame.setVisibility(View.VISIBLE);
            Act act = special.getActs().get(3);
            if (context != null) {
                Glide.with(context)
                        .load(act.getCompatibleListImage())
                        .centerCrop()
                        .error(R.drawable.default_loading)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_loading)
                        .into(fourth);
            }
            fourthTitle.setText(act.title);
            fourthAuthor.setText(act.getCompatiblePOITitle());
            String temp = act.getTopicTag();
            if (TextUtils.isEmpty(temp)) {
                fourthTag.setVisibility(View.GONE);
            } else {
                fourthTag.setText(temp);
                fourthTag.setVisibility(View.VISIBLE);
            }


            bindPriceText(act, fourthPrice);
            bindStatusText(act, fourthStatus, (View) null);

            // Click listener built from the special section and the fourth act.
            fourthFrame.setOnClickListener(new SpecialActSecondClickListener(this, special, act));

            if (TextUtils.isEmpty(act.getMarketingTag())) {
                fourthMarketingTag.setVisibility(View.GONE);
            } else {
                fourthMarketingTag.setText(act.getMarketingTag());
                fourthMarketingTag.setVisibility(View.VISIBLE);
            }
        }

        TextView speciaTitle = (TextView) holder.findView(convertView, R.id.special_title);
        TextView allTextView = (TextView) holder.findView(convertView, R.id.tv_all);
        // The title header and its "all" link depend only on the section title, the same as in the
        // gallery form.
        if (!TextUtils.isEmpty(special.getTitle())) {
            titleFrame.setVisibility(View.VISIBLE);
            speciaTitle.setText(special.getTitle());
            allTextView.setOnClickListener(new SpecialMoreClickListener(this, special));
        } else {
            titleFrame.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shows an act's price and prefers the discount price when one exists. A missing price hides
     * the view.
     */
    @Override
    public void bindPriceText(Act act, TextView pirce) {
        ActPrice actPrice;
        boolean joinDiscount = act.isDiscountExist();
        if (joinDiscount) {
            actPrice = act.getDiscount();
        } else {
            actPrice = act.getPrice();
        }

        // If there is no price of the chosen kind, the TextView is hidden and the method returns.
        if (actPrice == null) {
            pirce.setVisibility(View.GONE);
            return;
        }

        // For a price range with both ends positive and different, the high end is set to 0 before
        // formatting, so only the low end is passed on. For example L=50 and H=120 leave L=50 and
        // H=0. This changes the ActPrice object held by the act.
        if (actPrice.getL() > 0 && actPrice.getH() > 0 && actPrice.getL() != actPrice.getH()) {
            actPrice.setH(0);
        }

        SpannableString priceString;
        // Discount prices use formatPrice; normal prices use formatPriceOrFree. Both are called
        // with size 15.
        if (joinDiscount) {
            priceString = PriceFormatter.formatPrice(context, actPrice, 15);
        } else {
            priceString = PriceFormatter.formatPriceOrFree(context, actPrice, 15);
        }

        // The view is hidden when formatting produces an empty string, so no blank price slot is
        // left.
        if (!TextUtils.isEmpty(priceString)) {
            pirce.setVisibility(View.VISIBLE);
        } else {
            pirce.setVisibility(View.GONE);
        }
        pirce.setText(priceString);
        // The discount icon is set or cleared on every bind because recycled views keep compound
        // drawables.
        if (joinDiscount) {
            pirce.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discount_tag, 0, 0, 0);
        } else {
            pirce.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


    /**
     * Returns the view for a banner row, chosen by mode. Slide, scroll and slide_s views are
     * cached by the OPItems hash and reused; the flow form is not stored in the cache, so it is
     * rebuilt each time it is bound. With an unknown mode and no cached entry the method returns
     * null.
     */
    private View getBannerView(OPItems slideItems, ViewGroup parent) {
        View view = viewCache.get(slideItems.hashCode());
        if (OPItems.Companion.getMODE_SLIDE().equals(slideItems.getMode())) {
            if (view == null) {
                view = createSlideBanner(slideItems, parent);
                viewCache.put(slideItems.hashCode(), view);
            }
            // Each bind of a slide banner restarts the countdown, so the next automatic turn comes
            // a full SLIDE_DELAY after the most recent bind.
            loopHandler.removeMessages(0);
            loopHandler.sendEmptyMessageDelayed(0, SLIDE_DELAY);

        } else if (OPItems.Companion.getMODE_SCROLL().equals(slideItems.getMode())) {
            if (view == null) {
                view = createScrollBanner(slideItems, parent);
                viewCache.put(slideItems.hashCode(), view);
            }
        } else if (OPItems.Companion.getMODE_SLIDE_S().equals(slideItems.getMode())) {
            if (view == null) {
                view = createBannerSecond(slideItems, parent);
                viewCache.put(slideItems.hashCode(), view);
            }
        } else if (OPItems.Companion.getMODE_FLOW().equals(slideItems.getMode())) {
            if (view == null) {
                view = createBannerThird(slideItems, parent);
            }
        }
        return view;
    }

    /**
     * Builds the looping main banner. The pager gets a WeekOPItemsAdapter through
     * CircularPagerAdapter.setUpPager, and the dots indicator is shown only for more than one
     * item.
     */
    private View createSlideBanner(OPItems slideItems, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_op, parent, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        CirclePageIndicator pagerIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        CircularPagerAdapter.setUpPager(pager, new WeekOPItemsAdapter(slideItems.getItems()));
        if (null != slideItems.getItems() && slideItems.getItems().size() > 1) {
            pagerIndicator.setVisibility(View.VISIBLE);
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
        pagerIndicator.setViewPager(pager);
        // The page-change listener goes on the indicator rather than the pager, because the
        // indicator is given the pager in the line above.
        pagerIndicator.setOnPageChangeListener(new LoopPageChangeListener(pager));
        // Tags the pager with its source items.
        pager.setTag(slideItems);
        return view;
    }

    /**
     * Fills up to five fixed booth slots from the items. Slots beyond the item count keep their
     * layout defaults and get no click listener.
     */
    private View createScrollBanner(OPItems slideItems, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_scroll, parent, false);
        View[] childs = new View[]{view.findViewById(R.id.item_op_1), view.findViewById(R.id.item_op_2), view.findViewById(R.id.item_op_3),
                view.findViewById(R.id.item_op_4), view.findViewById(R.id.item_op_5)};
        if (slideItems.getItems() != null) {
            int showCount = Math.min(slideItems.getItems().size(), 5);
            for (int i = 0; i < showCount; i++) {
                // Items are cast to Booth, so this mode expects Booth entries.
                Booth booth = (Booth) slideItems.getItems().get(i);
                TextView textView = (TextView) childs[i].findViewById(R.id.title);
                ImageView imageView = (ImageView) childs[i].findViewById(R.id.image);
                textView.setText(booth.getTitle());
                // Only the first slot has a subtitle, which shows the booth intro.
                if (i == 0) {
                    TextView subTitle = (TextView) childs[i].findViewById(R.id.subtitle);
                    subTitle.setText(booth.getIntro());
                }
                if (context != null) {
                    Glide.with(context)
                            .load(booth.getNewPic())
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                            .into(imageView);
                }
                // The listener also gets the slot index i.
                childs[i].setOnClickListener(new ScrollBannerClickListener(this, booth, i));
            }
        }
        return view;
    }

    /**
     * Same looping pager as createSlideBanner, but built from the item_banner_second layout, with
     * titles hidden and its own click event key.
     */
    private View createBannerSecond(OPItems slideItems, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_banner_second, parent, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        CirclePageIndicator pagerIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        WeekOPItemsAdapter adapter = new WeekOPItemsAdapter(slideItems.getItems(), "feature.list.booth.click");
        adapter.showTitle = false;
        CircularPagerAdapter.setUpPager(pager, adapter);
        if (null != slideItems.getItems() && slideItems.getItems().size() > 1) {
            pagerIndicator.setVisibility(View.VISIBLE);
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
        pagerIndicator.setViewPager(pager);
        pagerIndicator.setOnPageChangeListener(new LoopPageChangeListener(pager));
        pager.setTag(slideItems);
        return view;
    }


    /**
     * Stacks one image frame per item in a vertical list, with no pager, so this form is not
     * advanced by LoopHandler.
     */
    private View createBannerThird(OPItems slideItems, ViewGroup parent) {
        View holder = inflater.inflate(R.layout.item_banner_third, parent, false);
        LinearLayout bannerFrame = (LinearLayout) holder.findViewById(R.id.banner_frame);
        for (OPItems.OPItem opItem :
                slideItems.getItems()) {
            FrameLayout mFrame = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_banner_third, parent, false);
            ImageView pic = (ImageView) mFrame.findViewById(R.id.banner_image);
            TextView title = (TextView) mFrame.findViewById(R.id.title);
            // The title starts hidden; TitleColorListener only changes its color to white when the
            // image loads.
            title.setVisibility(View.GONE);
            // Unlike the other loaders, this call does not check context for null first.
            Glide.with(context)
                    .load(opItem.getPic())
                    .centerCrop()
                    .error(R.drawable.default_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .listener(new TitleColorListener(title))
                    .into(pic);
            pic.setOnClickListener(new BoothClickListener(this, opItem));
            bannerFrame.addView(mFrame);
        }
        return holder;
    }

    /**
     * Reuses convertView when given; the root of item_main_fixed_grid must be an
     * ExpandableGridView for the cast to work. A new entrance adapter is set on every bind.
     */
    private View bindEntrances(OPEntrances entrances, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_fixed_grid, parent, false);
        }
        ExpandableGridView gridView = (ExpandableGridView) convertView;
        gridView.setAdapter(new EntranceListAdapter(context, entrances));
        return convertView;
    }

    /**
     * Always inflates a new view and ignores convertView, using the large single-image layout for
     * mode "slide_l" and the horizontal list layout for any other mode.
     */
    private View bindTopics(OPTopics topics, View convertView, ViewGroup parent) {
        View view;
        if ("slide_l".equals(topics.getMode())) {
            view = inflater.inflate(R.layout.item_main_topic_list_l, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_main_topic_list, parent, false);
        }
        if ("slide_l".equals(topics.getMode())) {
            // The slide_l form shows only the first topic, so the items list must not be empty.
            final LinkItem topic = topics.getItems().get(0);
            ImageView imageView = (ImageView) view.findViewById(R.id.pic);
            if (context != null) {
                Glide.with(context)
                        .load(topic.getIcon())
                        .placeholder(R.drawable.default_loading_bg)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .into(imageView);
            }
            imageView.setOnClickListener(new LinkClickListener(context, topic));
        } else {
            TextView indexButton = (TextView) view.findViewById(R.id.tv_index);
            LinearLayout titleFrame = (LinearLayout) view.findViewById(R.id.ll_title_frame);
            // The title header and its click show only when the topics have a title.
            if (!TextUtils.isEmpty(topics.getTitle())) {
                titleFrame.setVisibility(View.VISIBLE);
                indexButton.setText(topics.getTitle());
                titleFrame.setOnClickListener(new AllTopicClickListener(this, topics));
            } else {
                titleFrame.setVisibility(View.GONE);
            }

            HListView hListView = (HListView) view.findViewById(R.id.horizontal_list);
            hListView.setRecyclerListener(new ScrapRecycleListener(this));
            TopicAdapter hAdapter = new TopicAdapter(context, topics);
            hListView.setAdapter(hAdapter);
        }

        return view;
    }

    /**
     * Shows the first link of an ad. An ad with no items stays in the list as a hidden row instead
     * of being removed.
     */
    private View bindAd(WeekAD ad, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_ad, parent, false);
        }
        if (ad.getItems().isEmpty()) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            LinkItem link = ad.getItems().get(0);
            TextView textView = (TextView) convertView.findViewById(R.id.text_main_ad);
            ImageView adImageView = (ImageView) convertView.findViewById(R.id.image_main_ad);
            textView.setText(link.getTitle());
            if (context != null) {
                Glide.with(context)
                        .load(link.getIcon())
                        .placeholder(R.drawable.default_loading_bg)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .into(adImageView);
            }
            // The whole row opens the ad link through AdClickListener.
            convertView.setOnClickListener(new AdClickListener(this, link));
        }
        return convertView;
    }

    /**
     * Adds a click on the shop avatar after the parent binds the activity. With no shop no
     * listener is set, so a recycled avatar can keep an earlier listener.
     */
    @Override
    public void bindIndexedItem(Act act, View convertView, BaseViewHolder holder) {
        super.bindIndexedItem(act, convertView, holder);
        if (act.getShop() != null) {
            RoundImageView shopAvatar = (RoundImageView) holder.findView(convertView, R.id.shop_avatar);
            shopAvatar.setOnClickListener(new WeekShopClickListener(this, act.getShop(), context, act));
        }
    }

    /**
     * Binds a horizontal strip of acts with an optional title header. The title's "all" link gets
     * DailyHotMoreClickListener, and a new CustomActAdapter is set on each bind.
     */
    private View bindActList(final OPActs acts, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_act_list, parent, false);
        }
        TextView indexButton = (TextView) convertView.findViewById(R.id.tv_index);
        TextView allTextView = (TextView) convertView.findViewById(R.id.tv_all);
        LinearLayout titleFrame = (LinearLayout) convertView.findViewById(R.id.ll_title_frame);
        if (!TextUtils.isEmpty(acts.getTitle())) {
            titleFrame.setVisibility(View.VISIBLE);
            indexButton.setText(acts.getTitle());
            allTextView.setOnClickListener(new DailyHotMoreClickListener(this, acts));
        } else {
            titleFrame.setVisibility(View.GONE);
        }

        HListView hListView = (HListView) convertView.findViewById(R.id.horizontal_list);
        hListView.setRecyclerListener(new ScrapRecycleListener(this));

        CustomActAdapter hAdapter = new CustomActAdapter(context, acts);
        hListView.setAdapter(hAdapter);

        return convertView;
    }

    /**
     * Glide listener that turns a banner title white once its image has loaded. It returns false
     * in both callbacks, so Glide still sets the image or the error drawable as usual.
     */
    public class TitleColorListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
        public TextView textView;

        public TitleColorListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            textView.setTextColor(Color.WHITE);
            return false;
        }
    }


    /**
     * Keeps a circular pager looping and pauses auto-advance while the user drags. It records the
     * selected page and, once scrolling stops, jumps from a wrap page to its matching page.
     */
    private class LoopPageChangeListener implements ViewPager.OnPageChangeListener {

        public ViewPager pager;
        public int currentPage = 0;

        public LoopPageChangeListener(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void onPageScrolled(final int page, final float v, final int i1) {

        }

        @Override
        public void onPageSelected(final int page) {
            // Only the selected page is recorded; onPageScrollStateChanged reads it when the
            // scroll ends.
            currentPage = page;
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Any scroll state change cancels the pending turn. Dragging does not schedule a new
            // one, so the loop stays paused until the drag settles or stops.
            loopHandler.removeMessages(0);
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int count = pager.getAdapter().getCount();
                // At the idle state, page 0 jumps to count-2 and the last page jumps to 1, with no
                // animation. For example, with count 5, landing on 0 moves to 3 and landing on 4
                // moves to 1.
                if (currentPage == 0) {
                    pager.setCurrentItem(count - 2, false);
                } else if (currentPage == count - 1) {
                    pager.setCurrentItem(1, false);
                }
                loopHandler.sendEmptyMessageDelayed(0, SLIDE_DELAY);
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // A swipe that is settling also schedules the next turn, and idle schedules one
                // again after cancelling.
                loopHandler.sendEmptyMessageDelayed(0, SLIDE_DELAY);
            }

        }
    }


    /**
     * Drives automatic paging. It holds the adapter through a WeakReference, so queued messages do
     * not keep the adapter reachable, and it stops quietly once the adapter is collected.
     */
    private static class LoopHandler extends Handler {
        public WeakReference<WeekAdapter> adapterRef;

        public LoopHandler(WeekAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(final Message msg) {
            WeekAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            // Removing queued messages first means each tick leaves at most one pending message,
            // even if binds scheduled more.
            removeMessages(0);
            // With no cached banners the loop ends and does not reschedule; a later slide-banner
            // bind starts it again.
            if (adapter.viewCache == null || adapter.viewCache.size() < 1) {
                return;
            }
            int size = adapter.viewCache.size();
            for (int i = 0; i < size; i++) {
                int key = adapter.viewCache.keyAt(i);
                View view = adapter.viewCache.get(key);
                if (view != null) {
                    // Only cached views that contain a pager with id pager are advanced; scroll
                    // banners do not have one and are skipped. Each step moves one page forward
                    // with animation, and LoopPageChangeListener handles the wrap at the end.
                    ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
                    if (pager != null) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    }
                }
            }
            // Schedules the next tick, which keeps the loop running while cached banners exist.
            sendEmptyMessageDelayed(0, SLIDE_DELAY);
        }
    }
}
