/*
 * Shows one shop as a header (blurred background, round icon, title, summary, a stats line and a
 * follow button) above a paged list of that shop's activities. onCreate takes the shop from the
 * intent as a whole object or only as an id, fills the header at once when the object is there,
 * asks ShopClient for the details and starts the list's refresh. Every network result comes back
 * through onResponse, which branches on the request's method name. onRefresh and onLoadMore share
 * the loading flag and the offset, so at most one activity-list request is open at a time and each
 * page starts where the previous one ended.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import app.util.DisplayUtils;
import com.norbeza.lib.util.EventUtils;
import app.util.FontManager;
import com.norbeza.lib.util.ShareUtil;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.R;
import app.user.UserSession;
import com.norbeza.zhoumo.client.ShopClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.ShopActListAdapter;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopActivity extends BaseActionBarActivity implements ApiListener, RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

    /**
     * Intent extra keys; when both the shop object and the id are given, the object's id is the
     * one used.
     */
    public static final String SHOP_KEY = "shop";
    public static final String SHOP_ID_KEY = "shop_id";
    public static final String INIT_POSITION_KEY = "init_position";

    /**
     * The number of activities asked for per page; a reply shorter than this is read as the last
     * page.
     */
    private static final int PAGE_SIZE = 5;

    @Bind(R.id.list)
    RefreshAndLoadMoreListView mList;

    /**
     * Header views, looked up from head_shop_act_list in onCreate and filled by bindShopInfo.
     */
    ImageView blurBackground;
    RoundImageView iconView;
    TextView titleView;
    TextView summaryView;
    TextView dataView;
    TextView followButton;

    /**
     * Stays 0 when the activity starts without an intent, and becomes -1 when the intent carries
     * neither a shop nor an id.
     */
    long shopId;
    Shop shop;

    ShopActListAdapter adapter;
    /**
     * Computed once in onCreate and passed both to the adapter and to every activity-list request.
     */
    int columnCount;

    /**
     * Set just before each activity-list request and cleared when its reply arrives, whether it
     * failed or not.
     */
    boolean loading;
    boolean fromPush;
    /**
     * How many activities have been received so far; it is the start index of the next page
     * request.
     */
    int offset = 0;
    /**
     * The list item to scroll to once the first page arrives; -1 means no scrolling.
     */
    int initPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);
        initActionBar();
        final View bar = getTitleBar().getCustomView();
        ((TextView) ButterKnife.findById(bar, R.id.bar_title))
                .setText(R.string.sponsors_detail);
        ButterKnife.findById(bar, R.id.bar_right).setVisibility(View.GONE);
        ButterKnife.findById(bar, R.id.bar_share).setVisibility(View.VISIBLE);
        ButterKnife.findById(bar, R.id.bar_follow).setVisibility(View.GONE);
        ButterKnife.findById(bar, R.id.bar_overflow).setVisibility(View.VISIBLE);
        // Only the share and overflow buttons get this listener; the other title bar buttons are
        // hidden above.
        ViewUtil.setClickListeners(bar, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        switch (v.getId()) {
                            case R.id.bar_share:
                                share();
                                break;
                            case R.id.bar_overflow:
                                showOverflowMenu(v);
                                break;
                        }
                    }
                }, new int[]{R.id.bar_share, R.id.bar_overflow}
        );

        final Intent intent = getIntent();
        if (intent != null) {
            initPosition = intent.getIntExtra(INIT_POSITION_KEY, -1);
            shop = (Shop) intent.getSerializableExtra(SHOP_KEY);
            fromPush = getIntent().getBooleanExtra("isPush", false);

            if (shop != null) {
                shopId = shop.getId();
            } else {
                shopId = intent.getLongExtra(SHOP_ID_KEY, -1L);
            }
        }

        // Worked example: with a screen 720 px wide, and 75dp and 36dp converting to 150 and 72
        // px, the result is (720 - 150) / 72 = 7 after integer division.
        columnCount = (DisplayUtils.getScreenWidth(this) - DisplayUtils.dip2px(this, 75.0F)) / DisplayUtils.dip2px(this, 36.0F);
        // The header is inflated against mList without being attached to it, so it gets list
        // layout params, and it is then added as a header view.
        final View header = getLayoutInflater().inflate(R.layout.head_shop_act_list, mList, false);
        blurBackground = (ImageView) header.findViewById(R.id.blur_bg);
        iconView = (RoundImageView) header.findViewById(R.id.icon);
        titleView = (TextView) header.findViewById(R.id.title);
        summaryView = (TextView) header.findViewById(R.id.summary);
        dataView = (TextView) header.findViewById(R.id.data);
        followButton = (TextView) header.findViewById(R.id.btn_follow);
        FontManager.applyTypeface(this, header);
        mList.addHeaderView(header);

        // Filling the header from the passed object shows it before the detail reply, which fills
        // it again with fresh data.
        if (shop != null) {
            bindShopInfo();
        }

        // Details are requested even when a shop object was passed; with an id of -1 or 0 the
        // request still goes out.
        ShopClient.getDetail(shopId, this);
        adapter = new ShopActListAdapter(this, shopId, columnCount);
        mList.setAdapter(adapter);
        mList.setOnRefreshListener(this);
        mList.setOnLoadMoreListener(this);
        // The empty view shows until the first page of activities arrives and onResponse decides
        // whether it stays.
        mList.setLoadMore(true);
        mList.showEmptyView(true);
        mList.startRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shop, menu);
        // Logged-in users whose account is already a shop don't get the become-shop item.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUser().isShop()) {
            menu.findItem(R.id.become_shop).setVisible(false);
        }
        // Returning false keeps this action bar menu from being shown, so these actions are in
        // practice reached through the overflow popup.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.menu_share:
                share();
                break;
            case R.id.connect_shop:
                // ACTION_DIAL opens the dialer with the shop's number filled in and does not place
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getTel())));
                break;
            case R.id.become_shop:
                openIntroduce();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /**
     * Does nothing until a shop object is known, either from the intent or from the detail reply.
     */
    void share() {
        if (shop != null) {
            ShareUtil.startShareDialog(this, shop.getSummary(), shop.getIcon(), Constants.TYPE_SHOP,
                    shop.getId(), shop.getTitle(), null, null);
        }
    }

    final void openIntroduce() {
        startActivity(new Intent(this, ShopIntroduceActivity.class));//成为商家按钮
    }

    /**
     * Builds the same items as the options menu in a popup anchored to the title bar's overflow
     * button, with the same rule for hiding the become-shop item.
     */
    private void showOverflowMenu(View anchorView) {
        PopupMenu popupMenu = new PopupMenu(this, anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_shop, popupMenu.getMenu());
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUser().isShop()) {
            popupMenu.getMenu().findItem(R.id.become_shop).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(final MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_share:
                        share();
                        return true;
                    case R.id.connect_shop:
                        if (shop != null) {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getTel())));
                        }
                        return true;
                    case R.id.become_shop:
                        startActivity(new Intent(ShopActivity.this, ShopIntroduceActivity.class));
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onResponse(final ApiParams params, final ApiResponse response) {
        // The method name is compared without regard to case to tell the three kinds of request
        // apart.
        if ("shop.detail".equalsIgnoreCase(params.getMethod())) {
            if (response.isError()) {
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                // A failed detail request closes the screen, because the header can't be filled
                // without the shop.
                finish();
            } else {
                shop = new Shop(response.data);
                bindShopInfo();
            }

        } else if ("shop.actlist".equalsIgnoreCase(params.getMethod())) {
            // Cleared first so that a later refresh or load-more can send a request again.
            loading = false;
            if (response.isError()) {
                mList.showLoadFailureText(response.message, 0);
                mList.setLoadingMore(false);
            } else {
                final ArrayList<Act> tmpList = new ArrayList<Act>();

                // When parsing fails partway, the activities read before the error are kept and
                // the page is handled with them.
                try {
                    final JSONArray jsonArray = response.data.getJSONArray("list");
                    if (jsonArray != null) {
                        for (int i = 0, size = jsonArray.length(); i < size; ++i) {
                            final Act act = new Act(jsonArray.getJSONObject(i));
                            tmpList.add(act);
                        }
                    }
                } catch (final JSONException e) {
                }

                // Holds the offset from before this page so the checks below can tell whether this
                // was the first page.
                final int tmpOffset = offset;
                adapter.addActs(tmpList);
                offset += tmpList.size();
                mList.startRefresh();
                mList.resetFootView();

                // Examples: a first page of 0 items marks the adapter as empty; a first page of 3
                // items is shorter than 5, so the footer gets 18dp bottom padding and no-more is
                // set; a later page of 0 items at offset 10 also sets no-more.
                if (tmpOffset == 0 && tmpList.isEmpty()) {
                    adapter.setEmpty(true);
                } else if (tmpList.size() < PAGE_SIZE) {
                    mList.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dip2px(this, 18.0F));
                    mList.setNoMore(true);

                    if (tmpOffset == 0 && tmpList.isEmpty()) {
                        mList.getLoadMoreFootView().setVisibility(View.GONE);
                    }
                }

                // The scroll target is shifted by the header count because list positions include
                // the headers; for example, initPosition 2 with one header selects position 3. The
                // 300 ms delay gives the list time to lay out the new rows first.
                if (tmpOffset == 0 && initPosition >= 0) {
                    final int offsetPosition = initPosition + mList.getHeaderViewsCount();
                    mList.postDelayed(new Runnable() {
                        public void run() {
                            mList.setSelection(offsetPosition);
                        }
                    }, 300L);
                }

                // The empty message is shown only when the adapter holds no items after this page.
                if (adapter.getCount() < 1) {
                    mList.setEmptyText(true, "还没有举办过活动～", R.drawable.empty_search);
                } else {
                    mList.showEmptyView(false);
                }
            }
        } else if ("shop.follow".equalsIgnoreCase(params.getMethod())) {
            // Enables the button again; the click handler in bindShopInfo disabled it when the
            // request was sent.
            followButton.setEnabled(true);
            if (response.isError()) {
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
            } else {
                // The reply only confirms the request, so the new state is the opposite of the
                // stored one: a followed shop turns into not followed and gets the "+" follow
                // label again.
                if (shop.isFollowed()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ficon_head_add);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    SpannableString additem = new SpannableString("+" + getResources().getString(R.string.attention));
                    // The span replaces the leading "+" character (range 0 to 1) with the add icon
                    // drawn on the text baseline.
                    additem.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    followButton.setText(additem);
                    shop.setFollowed(false);
                    Toast.makeText(this,R.string.cancel_followed,Toast.LENGTH_SHORT).show();
                } else {
                    followButton.setText(R.string.is_followed);
                    shop.setFollowed(true);
                    Toast.makeText(this,R.string.is_followed,Toast.LENGTH_SHORT).show();//toast提示已经关注
                }
                // Receives the shop after its followed flag has been flipped.
                app.common.util.AppHelper.followShop(shop);
            }
        }
    }

    /**
     * Loads the shop icon twice, once blurred into the background and once into the round avatar,
     * then fills the texts and sets the follow button's label and click handler. It reads shop
     * directly, so callers must set shop first.
     */
    void bindShopInfo() {
        Glide.with(this).load(shop.getIcon()).asBitmap().placeholder(R.drawable.poi_bg).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new BitmapTransformation[]{new BitmapTransformation(this) {
                    @Override
                    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                        // Blur by shrinking the icon and stretching it back with filtering
                        Bitmap small = Bitmap.createScaledBitmap(toTransform,
                                Math.max(1, toTransform.getWidth() / 10), Math.max(1, toTransform.getHeight() / 10), true);
                        return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
                    }

                    @Override
                    public String getId() {
                        // Glide uses this id as part of the cache key, so the blurred result is
                        // cached apart from the plain icon loaded below.
                        return "ShopActivity.blur";
                    }
                }}).into(blurBackground);
        Glide.with(this).load(shop.getIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_shop_avatar_l).into(iconView);
        titleView.setText(shop.getTitle());
        summaryView.setText(shop.getSummary());
        // A value of -1 (the string "-1" for age) hides that part of the stats line. A dot goes
        // before a part only when an earlier part is shown; for example, with the age hidden, 12
        // activities and 30 followers the text is "12活动·30粉丝".
        boolean ageHidden = "-1".equals(shop.getAge());
        boolean actHidden = shop.getActCount() == -1;
        boolean followerHidden = shop.getFollowerCount() == -1;
        final StringBuffer sb = new StringBuffer()
                .append(ageHidden ? "" : shop.getAge())
                .append(actHidden ? "" : (ageHidden ? "" : "·") + shop.getActCount() + "活动")
                .append(followerHidden ? "" : ((ageHidden && actHidden ? "" : "·") + shop.getFollowerCount() + "粉丝"));
        dataView.setText(sb);
        if (shop.isFollowed()) {
            followButton.setText(R.string.is_followed);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ficon_head_add);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            SpannableString additem = new SpannableString("+" + getResources().getString(R.string.attention));
            additem.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            followButton.setText(additem);
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button stays disabled until the follow reply arrives, which stops repeated
                // requests.
                followButton.setEnabled(false);
                ShopClient.follow(shop, ShopActivity.this);
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            ShopClient.getActList(shopId, columnCount, offset, PAGE_SIZE, this);
        }
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            offset = 0;
            mList.setNoMore(false);
            adapter.clearActs();
            ShopClient.getActList(shopId, columnCount, offset, PAGE_SIZE, this);
        }
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a push notification goes to MainActivity with item 3 and closes
        // itself, instead of going back to whatever was behind it.
        if(fromPush){
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("item", 3);
            startActivity(intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }

}
