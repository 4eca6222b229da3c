/*
 * Shows one place's detail. onCreate resolves the place id from the intent, sets up a custom
 * action bar with title, follow and share buttons, attaches a pager of up to two fragments and
 * requests the detail with the current location. onResponse receives the replies and dispatches
 * them by request method: a detail reply builds the POI, and refreshPoi pushes it into the views
 * and to every page fragment registered as OnPOIDetailLoadedListener. Follow and unfollow go
 * through toggleFavor, and their replies update the icon and count and post notifications. A
 * "close_app" notification, subscribed in onCreate and removed in onDestroy, finishes the
 * activity.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbeza.lib.network.cache.NetworkFileCache;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.util.ShareUtil;
import com.norbeza.lib.util.Util;
import com.norbeza.lib.util.ViewUtil;
import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.POIClient;
import com.norbeza.zhoumo.data.POI;
import app.local.LocationHelper;
import com.norbeza.zhoumo.ui.BaseActivity;
import com.norbeza.zhoumo.ui.fragment.DetailConsultPagerFragment;
import com.norbeza.zhoumo.ui.fragment.POIDetailPagerFragment;
import com.norbeza.zhoumo.widget.DirectionalViewPager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class POIDetailActivity extends BaseActivity implements View.OnClickListener, ZWResponseHandler, Observer {

    public static final String TAG = "POIDetailActivity";

    public static final String EXTRA_POI = "poi";
    public static final String EXTRA_ID = "id";

    public static final int ACTION_FOLLOW = 1;
    public static final int ACTION_OTHER = 3;


    @InjectView(R.id.pager)
    DirectionalViewPager mPager;
    @InjectView(R.id.footer_bar)
    View mFooterBar;
    @InjectView(R.id.price_panel)
    View mPricePanel;

    POI poi;
    long poiId;

    TextView titleView;
    ImageView followIcon;
    DetailPagerAdapter pagerAdapter;
    /**
     * Filled by DetailPagerAdapter.getItem as each page fragment is created; refreshPoi calls
     * every entry with the loaded POI.
     */
    List<OnPOIDetailLoadedListener> detailListeners = new ArrayList<OnPOIDetailLoadedListener>();

    /**
     * pendingAction records that the follow button was pressed. favorPending is set by
     * onActivityResult and consumed by the next detail response, which then follows the place if
     * it is not followed yet.
     */
    int pendingAction;
    boolean favorPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_detail);
        ButterKnife.inject(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));

        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.actionbar_detail);
        View detail = getActionBar().getCustomView();
        titleView = (TextView) detail.findViewById(R.id.detail_title);
        followIcon = (ImageView) detail.findViewById(R.id.bar_follow);
        ViewUtil.setClickListeners(detail, this, R.id.bar_follow, R.id.bar_share);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        titleView.setText(name);
        // The id may come as a string, a long or an int extra
        String idString = getIntent().getStringExtra(EXTRA_ID);
        if (!TextUtils.isEmpty(idString)) {
            // A non-numeric string, or one beyond long range, throws NumberFormatException, e.g.
            // "123" gives 123.
            poiId = Long.valueOf(idString);
        } else {
            // Fallback order when there is no string id: the long "user_id" extra narrowed to int,
            // then a long "id" extra, then an int "id" extra; the first non-zero value wins. For
            // example, an intent carrying only a long id of 42 ends with poiId 42, and an intent
            // with none of these leaves 0.
            poiId = (int) intent.getLongExtra("user_id", 0);
            if (poiId == 0) {
                poiId = intent.getLongExtra(EXTRA_ID, 0);
            }
            if (poiId == 0) {
                poiId = intent.getIntExtra(EXTRA_ID, 0);
            }
        }
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int index) {
                // getItem returns the cached fragment, so the touch listener is the instance the
                // pager actually displays.
                Fragment fragment = pagerAdapter.getItem(index);
                if (fragment instanceof DirectionalViewPager.OnInterceptTouchListener) {
                    mPager.setOnInterceptTouchListener((DirectionalViewPager.OnInterceptTouchListener) fragment);
                }
            }
        });
        // The cast requires page 0's fragment to implement OnInterceptTouchListener, or it throws
        // ClassCastException. Because getItem caches, the pager later shows this same instance.
        mPager.setOnInterceptTouchListener((DirectionalViewPager.OnInterceptTouchListener) pagerAdapter.getItem(0));
        // The request carries the location at this moment; its reply reaches onResponse under the
        // "poi.detail" method.
        POIClient.getPoiDetailAt(poiId, LocationHelper.getInstance().getCurrentLocation(), this);

        NSNotificationCenter.getInstance().addObserver(this, "close_app");
    }

    @Override
    protected void onDestroy() {
        NSNotificationCenter.getInstance().removeObserver(this, "close_app");
        super.onDestroy();
    }

    private void refreshPoi() {
        titleView.setText(poi.getTitle());
        // Without an order URL the booking footer and its divider are hidden, and the book
        // button's click listener is attached only when the URL is present.
        if (TextUtils.isEmpty(poi.getOrderUrl())) {
            findViewById(R.id.footer_bar_divider).setVisibility(View.GONE);
            mFooterBar.setVisibility(View.GONE);
        } else {
            findViewById(R.id.footer_bar_divider).setVisibility(View.VISIBLE);
            mFooterBar.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(poi.getTicketPrice())) {
                mPricePanel.setVisibility(View.GONE);
            } else {
                TextView priceHint = (TextView) findViewById(R.id.price);
                priceHint.setText(poi.getTicketPrice());
            }
            ViewUtil.setClickListeners(this, this, R.id.btn_book);
        }
        updateFollowIcon();
        // Without consults the pager shrinks to the detail page alone; with any, the consult page
        // appears as the second page.
        if (poi.getConsults().size() < 1) {
            pagerAdapter.setPageCount(1);
        } else {
            pagerAdapter.setPageCount(2);
        }
        // Every registered page gets the same POI instance each time a detail response arrives,
        // including the reload started by onActivityResult.
        if (detailListeners.size() > 0) {
            for (OnPOIDetailLoadedListener listener : detailListeners) {
                listener.onPoiLoaded(poi);
            }
        }
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        // Replies are told apart by method name, compared ignoring case.
        if ("poi.detail".equalsIgnoreCase(request.getMethod())) {
            // A reply that arrives after finish() has begun is dropped, so the views of a closing
            // activity are not touched.
            if (isFinishing()) return;
            if (response.isError()) {
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                Util.showAlert(this, response.message, true);
            } else {
                poi = new POI(response.json);
                refreshPoi();
                // Completes a follow interrupted by request 1001. It sends the follow request only
                // if the fresh detail says the place is not followed yet, then clears the flag so
                // later reloads do not repeat it.
                if (favorPending) {
                    if (!poi.isFollow()) {
                        toggleFavor();
                    } else {
                        Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
                    }
                    favorPending = false;
                }
            }
        } else if ("poi.follow".equalsIgnoreCase(request.getMethod())) {
            if (response.isError()) {
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
            } else {
                // Success means a body of exactly "true" or a JSON "result" of true. Anything else
                // shows the failure toast and leaves the follow state unchanged.
                if (!(response.body.equals("true") || response.json.optBoolean("result"))) {
                    Toast.makeText(this, "网络不给力，收藏失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
                    poi.setFollow(true);
                    // The notification carries the place id as code and the POI itself as object;
                    // the follow count is raised by one after posting.
                    NSNotification notification = new NSNotification();
                    notification.name = "poi.follow";
                    notification.code = poi.getId();
                    notification.object = poi;
                    NSNotificationCenter.getInstance().postNotification(notification);
                    poi.setFollowNum(poi.getFollowNum() + 1);
                    poi.setFollow(true);
                    updateFollowIcon();
                }
                supportInvalidateOptionsMenu();

            }
        } else if ("poi.cancelfollow".equalsIgnoreCase(request.getMethod())) {
            if (response.isError()) {
                Toast.makeText(this, "网络不给力，取消收藏失败", Toast.LENGTH_SHORT).show();
            } else {
                // Same success test as follow; on success the count drops by one and the icon
                // switches back.
                if ((response.body.equals("true") || response.json.optBoolean("result"))) {
                    Toast.makeText(this, R.string.toast_cancel_follow_poi, Toast.LENGTH_SHORT).show();
                    poi.setFollow(false);
                    NSNotification notification = new NSNotification();
                    notification.name = "poi.cancelfollow";
                    notification.code = poi.getId();
                    notification.object = poi;
                    NSNotificationCenter.getInstance().postNotification(notification);
                    poi.setFollowNum(poi.getFollowNum() - 1);
                    updateFollowIcon();
                } else {
                    Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                }
                supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reload the detail and finish a pending follow once request 1001 returns OK
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (pendingAction == ACTION_FOLLOW) {
                favorPending = true;
                POIClient.getPoiDetail(poiId, this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNotification(NSNotification notification) {
        if ("close_app".equals(notification.name)) {
            finish();
        }
    }

    @Override
    public JSONObject getExtraParams() {
        // Supplies the place id under "poi_id" to the base class; a JSONException is only logged
        // and the object is returned either way.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("poi_id", poiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_share:
                if (poi != null) {
                    sharePoi();
                }
                break;
            case R.id.bar_follow:
                // Set even before the detail has loaded, when poi is null and no request is sent;
                // onActivityResult relies on it.
                pendingAction = ACTION_FOLLOW;
                if (poi != null) {
                    toggleFavor();
                }
                break;
            case R.id.btn_book:
                // Any exception, including a missing or unparsable order URL, shows the booking
                // error toast instead of opening NotificationActivity.
                try {
                    EventUtils.trackEvent(this, "poi.order.click", new HashMap<String, String>() {{
                        put("id", "" + poi.getId());
                    }});
                    Intent intent = new Intent(this, NotificationActivity.class);
                    intent.putExtra("uri", Uri.parse(poi.getOrderUrl()));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.booking_error, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
        }
    }

    private void updateFollowIcon() {
        if (poi.isFollow()) {
            followIcon.setImageResource(R.drawable.menu_follow_inverse);
        } else {
            followIcon.setImageResource(R.drawable.menu_follow_normal);
        }
    }

    private void toggleFavor() {
        // The tracked action is computed from the current state before the request, so a place
        // that is already followed logs "unfavor".
        EventUtils.trackEvent(this, "poi.favor.click", new HashMap<String, String>() {{
            put("id", "" + poi.getId());
            put("action", poi.isFollow() ? "unfavor" : "favor");
        }});
        // Either request is sent with poiId, and its reply reaches onResponse, which changes state
        // only on success.
        if (poi.isFollow()) {
            POIClient.cancelFollowPoi(poiId, this);
        } else {
            POIClient.followPoi(poiId, this);
        }
    }

    public void sharePoi() {
        String imgPath = null;
        try {
            String url = poi.getShareUrl();
            // Only the first picture is offered, and only if the network file cache already holds
            // it; otherwise imgPath stays null. A malformed picture URL skips the share dialog
            // entirely.
            if (poi.getPics() != null && !poi.getPics().isEmpty()) {
                String imgUrl = poi.getPics().get(0);

                File file = NetworkFileCache.getInstance().getCachedFile(new URL(imgUrl));
                if (file != null) {
                    imgPath = file.getAbsolutePath();
                }
            }

            ShareUtil.startShareDialog(this, url, imgPath, Constants.SHARE_TYPE_POI, poiId, poi.getTitle(), null, null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    class DetailPagerAdapter extends FragmentPagerAdapter {

        /**
         * Caches created fragments by page index, so repeated getItem calls from the pager and
         * from this activity return the same instance.
         */
        SparseArray<Fragment> fragments = new SparseArray<>(2);

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void clearFragments() {
            fragments.clear();
            fragments = null;
        }

        public void setPageCount(int count) {
            pageCount = count;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Starts at two pages until refreshPoi sets the real count from the consults.
         */
        int pageCount = 2;

        @Override
        public Fragment getItem(int index) {
            // On a cache miss, index 0 makes the detail page and index 1 the consult page, both
            // given the place id and the type "poi". Any other index leaves f null, which is still
            // cached and returned. A new fragment that implements OnPOIDetailLoadedListener is
            // registered only once, since later calls hit the cache.
            Fragment f = fragments.get(index);
            if (f == null) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", poiId);
                bundle.putString("type", "poi");
                switch (index) {
                    case 0:
                        f = new POIDetailPagerFragment();
                        break;
                    case 1:
                        f = new DetailConsultPagerFragment();
                        break;
                }
                if (f != null) {
                    f.setArguments(bundle);
                }
                fragments.put(index, f);
                if (f instanceof OnPOIDetailLoadedListener) {
                    detailListeners.add((OnPOIDetailLoadedListener) f);
                }
            }
            return f;
        }

    }

    /**
     * Implemented by page fragments that need the POI; refreshPoi calls it after each detail
     * response.
     */
    public static interface OnPOIDetailLoadedListener {
        public void onPoiLoaded(POI poi);
    }
}
