/*
 * Backs a list that mixes activity rows with horizontally paged carousel rows, choosing the row
 * layout by each item's week item type. Activity rows reuse a tagged view holder and bind a cover
 * image, title, optional recommendation and an address line with inline icon spans. Carousel rows
 * inflate a new ViewPager on every bind, wire it through CircularPagerAdapter and record it in
 * pagers by list position. One Handler message (what = 0) drives auto-scroll: each tick advances
 * every visible recorded pager by one page and re-posts itself while any of them is still attached
 * to a window.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OPItems;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.widget.CircularPagerAdapter;
import com.norbeza.zhoumo.widget.ProgressiveURLImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class WeekAdapter extends ActAdapter {
    /**
     * Wait between auto-scroll ticks; also the countdown restarted after a binding or a settling
     * swipe.
     */
    static final int SCROLL_DELAY_MS = 3000;

    /**
     * Read on every tick, so turning it off stops the chain at the next message even if one is
     * already queued.
     */
    boolean autoPlay = true;

    // list position -> ViewPager
    SparseArray<ViewPager> pagers = new SparseArray<ViewPager>();

    public WeekAdapter(Context context) {
        super(context);
        // Passes the week query built by getSource to the base adapter as its request source.
        setSource(getSource());
    }

    @Override
    public String getSource() {
        // Yields {"type":"week","sort":"default","genre_id":0}; if put throws, the trace is
        // printed and whatever was added so far is still returned.
        JSONObject params = new JSONObject();
        try {
            params.put("type", "week");
            params.put("sort", "default");
            params.put("genre_id", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();

    }

    /**
     * Clearing pending messages first keeps at most one tick queued; only enabling queues a new
     * one.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        scrollHandler.removeMessages(0);
        if (autoPlay) {
            scrollHandler.sendEmptyMessageDelayed(0, SCROLL_DELAY_MS);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekItem item = (WeekItem) getItem(position);
        switch (item.getWeekItemType()) {
            case activity:
                ActViewHolder holder;
                // A recycled carousel row carries no ActViewHolder tag, so it fails this check and
                // a fresh activity layout is inflated instead of reusing it.
                if (convertView == null
                        || !(convertView.getTag() instanceof ActViewHolder)) {
                    convertView = inflater.inflate(R.layout.item_act_list, parent, false);
                    holder = new ActViewHolder();
                    holder.cover = (ProgressiveURLImageView) convertView
                            .findViewById(R.id.events_pic);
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
                bindFavorIcon((Act) item, holder);
                break;
            case list:
                // convertView is ignored here, so each bind makes a new pager and the put below
                // replaces any older pager stored for the same position.
                convertView = inflater.inflate(R.layout.item_main_list_op, parent, false);
                ViewPager pager = (ViewPager) convertView.findViewById(R.id.pager);
                bindOpItems((OPItems) item, pager);
                pagers.put(position, pager);
                // Remove-then-send restarts the 3000 ms countdown rather than stacking a second
                // pending tick.
                scrollHandler.removeMessages(0);
                scrollHandler.sendEmptyMessageDelayed(0, SCROLL_DELAY_MS);
                break;
        }
        return convertView;
    }

    private void bindFavorIcon(Act act, ActViewHolder holder) {
        holder.frame.setVisibility(View.GONE);
        // While the first load is pending a placeholder is shown; with an empty picture list the
        // recycled cover keeps whatever image it already had.
        if (!loaded && showPlaceholder) {
            holder.cover.getURLImageView().setImageResource(R.drawable.default_loading_bg_with_divider);
        } else if (act.getPicListShow() != null && act.getPicListShow().size() != 0) {
            holder.cover
                    .getURLImageView()
                    .loadImage(act.getPicListShow().get(0),
                            R.drawable.default_loading_bg_with_divider,
                            ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP);
        }
        holder.cover.getURLImageView().setLoadingBitmapListener(
                new ImageLoadingListener(context, holder));
        holder.title.setText(act.getTitle());
        if (TextUtils.isEmpty(act.getRecommendation())) {
            holder.titleVice.setVisibility(View.GONE);
        } else {
            holder.titleVice.setVisibility(View.VISIBLE);
            holder.titleVice.setText(act.getRecommendation());
        }
        holder.address.setVisibility(View.VISIBLE);

        // The 6-character prefix "local " holds a slot whose first five characters are covered by
        // the add icon span below; e.g. address "A" gives "local A" and characters 0 to 5 become
        // the icon.
        String text = "local " + act.getAddress();
        if (!TextUtils.isEmpty(act.getPoiName())) {
            text += ", " + act.getPoiName();
        }
        // length of the address part, before the time part is appended
        int addressLength = text.length();
        boolean hasTime = false;
        if (!TextUtils.isEmpty(act.getTimeText())) {
            // Four spaces then "icon" sit right after the address part, so the time icon span
            // covers addressLength + 4 to addressLength + 8; with an address part of 10 characters
            // that is 14 to 18.
            text += "    icon " + act.getTimeText();
            hasTime = true;
        }
        SpannableString ss = new SpannableString(text);

        if (hasTime) {
            Drawable dTime;
            dTime = context.getResources().getDrawable(R.drawable.list_time);
            dTime.setBounds(0, 0, dTime.getIntrinsicWidth(), dTime.getIntrinsicHeight());
            ss.setSpan(new ImageSpan(dTime, ImageSpan.ALIGN_BASELINE), addressLength + 4,
                    addressLength + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Drawable d;
        d = context.getResources().getDrawable(R.drawable.add);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.address.setText(ss);
        // Like and follow state is bound by the inherited bindFavor.
        bindFavor(act, holder, false);
    }

    void bindOpItems(OPItems item, final ViewPager pager) {
        // In placeholder mode no adapter is attached, only a background, but the page listener is
        // still installed.
        if (!loaded && showPlaceholder) {
            pager.setBackgroundResource(R.drawable.default_loading_bg_with_divider);
        } else {
            WeekOPItemsAdapter adapter = new WeekOPItemsAdapter(item.getItems());
            CircularPagerAdapter.setUpPager(pager, adapter);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Tracks the last selected page of this pager only, starting at 0.
            int currentPosition = 0;

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Dragging cancels the pending tick so auto-scroll does not move the page under
                // the user's finger.
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollHandler.removeMessages(0);
                } else if (i == ViewPager.SCROLL_STATE_IDLE) {
                    // Scroll pager to the actual head or foot of the real
                    // selected item when swiped to the first or last, which
                    // are transient items
                    int size = pager.getAdapter().getCount();
                    // Example with size 5: settling on page 0 jumps to page 3 and settling on page
                    // 4 jumps to page 1, both without animation so the loop looks seamless.
                    if (currentPosition == 0) {
                        pager.setCurrentItem(size - 2, false);
                    } else if (currentPosition == size - 1) {
                        pager.setCurrentItem(1, false);
                    }
                } else {
                    // The settling state restarts the full countdown, so the next automatic move
                    // comes 3000 ms after the user's swipe.
                    scrollHandler.removeMessages(0);
                    scrollHandler.sendEmptyMessageDelayed(0, SCROLL_DELAY_MS);
                }
            }
        });
    }

    /**
     * Created with the default constructor, so messages run on the looper of the thread that built
     * the adapter.
     */
    Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops duplicate ticks queued by the bind paths so each handled tick leaves at most
            // one follow-up.
            scrollHandler.removeMessages(0);
            if (!autoPlay || pagers == null || pagers.size() < 1) {
                return;
            }
            int size = pagers.size();
            boolean attached = false;
            for (int i = 0; i < size; i++) {
                int pos = pagers.keyAt(i);
                ViewPager pager = pagers.get(pos);
                // Only pagers currently on screen advance, with animation; the wrap from the last
                // page is left to the idle handling in the page listener.
                if (pager != null && pager.isShown()) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
                // Attachment is counted even for hidden pagers, so a pager scrolled out of view
                // but still in the window keeps the ticks alive.
                attached |= pager != null && pager.getWindowToken() != null;
            }
            // Reschedules itself every 3000 ms while a pager is still in a window. Once the
            // screen is closed the ticks end; binding a pager row starts them again.
            if (attached) {
                scrollHandler.sendEmptyMessageDelayed(0, SCROLL_DELAY_MS);
            }
        };
    };

}
