/*
 * Drives the shop detail page: start computes how many columns fit, then requests the shop record
 * and the first page of week items, whose callbacks (ShopInfoCallback, ShopWeekItemCallback) write
 * shop, tags and offset back into this presenter and update the view. User actions arrive through
 * onMenuClick and onTagClick and fan out to follow toggling, sharing, dialing, analytics events
 * and new activities. Most actions check view.isActive first, and several need shop to be loaded.
 */
package app.shop.certification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.fans.InterestedUserActivity;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.review.ReviewListActivity;
import com.norbeza.zhoumo.ui.activity.ShopIntroduceActivity;

import app.common.util.AnalyticsTracker;
import app.common.util.ShareUtil;
import app.order.api.ShopRepository;
import app.order.api.ShopService;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailPresenter implements ShopPresenter {
    /**
     * Items requested per page; ShopWeekItemCallback treats a shorter page as the last one.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Used as the request id until a shop is set or loaded, and always for the analytics maps and
     * the fans and reviews extras.
     */
    public long shopId;
    public Shop shop;
    public ShopRepository shopService;
    public Context context;
    public ShopDetailView view;
    /**
     * Menu labels rebuilt by ShopInfoCallback; onTagClick indexes into this list.
     */
    public List<String> tags = new ArrayList<>();
    /**
     * Number of items already received; refresh resets it to 0 and ShopWeekItemCallback advances
     * it.
     */
    public int offset = 0;
    public int columnCount;

    public ShopDetailPresenter(Context context, ShopDetailView view) {
        this.context = context;
        this.view = view;
        this.shopService = new ShopService();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // shop must be non-null here; only JSONException is caught.
            json.put("shop_id", shop.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void loadShop() {
        // Falls back to shopId when no Shop object has been set or loaded yet.
        final long sid = shop == null ? shopId : shop.getId();
        shopService.loadShopDetail(sid, new ShopInfoCallback(this));
    }

    @Override
    public void openIntroduce() {
        if (view.isActive()) {
            context.startActivity(new Intent(context, ShopIntroduceActivity.class));
        }
    }

    @Override
    public void toggleFollow() {
        if (shop == null) {
            return;
        }
        // FollowCallback turns the action back on after both success and error.
        view.setActionEnabled(false);
        // Sends 1 to follow when the shop is not yet followed and 0 to unfollow otherwise.
        shopService.updateShopState(shop.getId(), !shop.isFollowed() ? 1 : 0, new FollowCallback(this));
    }

    @Override
    public void refresh() {
        // Reset first so ShopWeekItemCallback sees offset 0 and treats the response as the first
        // page.
        offset = 0;
        loadItems();
    }

    @Override
    public void start() {
        // Integer division of the remaining width by the column width: e.g. if getScreenWidth
        // returns 1080 and dpToPx gives 225 for 75 and 108 for 36, (1080 - 225) / 108 = 7 columns.
        columnCount = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 75)) / DisplayUtils.dpToPx(context, 36);
        loadShop();
        // columnCount is set above before this load because loadWeekItems sends it; unless setShop
        // was called earlier, both requests here use shopId.
        reloadItems();
    }

    @Override
    public void call() {
        if (view.isActive()) {
            // Needs a loaded shop for its phone number; ACTION_DIAL opens the dialer with the
            // number filled in rather than placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getTel()));
            context.startActivity(intent);
        }
    }

    @Override
    public void reloadItems() {
        // Unlike refresh, offset is kept, so this requests the page after the items already
        // received.
        loadItems();
    }

    @Override
    public void loadItems() {
        final long sid = shop == null ? shopId : shop.getId();
        shopService.loadWeekItems(sid, columnCount, offset, PAGE_SIZE, new ShopWeekItemCallback(this));
    }

    @Override
    public void share() {
        if (!view.isActive() || shop == null) {
            return;
        }
        ShareUtil.startShareDialog(context, shop.getSummary(), shop.getIcon(), "s", shop.getId(), shop.getTitle(), null);
    }

    @Override
    public void onTagClick(int pos) {
        if (view.isActive()) {
            // pos must be within tags, which stays empty until ShopInfoCallback succeeds.
            String tag = tags.get(pos);

            // Matching is by label text, so these strings must equal the ones ShopInfoCallback
            // adds.
            if (tag.equalsIgnoreCase("分享")) {
                HashMap<String, String> statMap = new HashMap<>(1);
                statMap.put("shop_id", String.valueOf(shopId));
                AnalyticsTracker.trackEvent("shop.share.click", statMap);
                share();
            } else if (tag.equalsIgnoreCase("联系TA")) {
                HashMap<String, String> statMap = new HashMap<>(1);
                statMap.put("shop_id", String.valueOf(shopId));
                AnalyticsTracker.trackEvent("shop.contact.click", statMap);
                call();
            } else if (tag.equalsIgnoreCase("成为商户")) {
                HashMap<String, String> statMap = new HashMap<>(1);
                statMap.put("shop_id", String.valueOf(shopId));
                AnalyticsTracker.trackEvent("shop.register.click", statMap);
                openIntroduce();
            }
        }
    }

    @Override
    public void setShop(Shop shop) {
        this.shop = shop;
    }

    @Override
    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    @Override
    public void onMenuClick(int id) {
        switch (id) {
            case R.id.bar_left:
                view.finishPage();
                break;
            // Opens the fans list with type 1 and shopId as its id extra.
            case R.id.shop_fans_layout: {
                HashMap<String, String> statMap = new HashMap<>(1);
                statMap.put("shop_id", String.valueOf(shopId));
                AnalyticsTracker.trackEvent("shop.fans.click", statMap);
                context.startActivity(new Intent(context, InterestedUserActivity.class).putExtra("title", context.getString(R.string.fans)).putExtra("type", 1).putExtra("id", shopId));
                break;
            }
            // Opens the review list with type 2 and shopId as its id extra.
            case R.id.shop_review_layout: {
                HashMap<String, String> statMap = new HashMap<>(1);
                statMap.put("shop_id", String.valueOf(shopId));
                AnalyticsTracker.trackEvent("shop.review.click", statMap);
                context.startActivity(new Intent(context, ReviewListActivity.class).putExtra("review:title", context.getString(R.string.review_act)).putExtra("type", 2).putExtra("id", shopId));
                break;
            }
            case R.id.bar_right:
                view.showTags(tags);
                break;
            case R.id.shop_follow_btn:
                toggleFollow();
                break;
            // Both the cancel button and the menu layout only close the menu.
            case R.id.shop_more_cancel:
                view.closeMenu();
                break;
            case R.id.shop_more_layout:
                view.closeMenu();
                break;

            case R.id.qualificationTv:
                // Skipped until the shop is loaded, since its id goes into the params.
                if (null != context && null != shop) {
                    Intent intent = new Intent(context, ZMReactActivity.class);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("path", "shopLicence");
                    params.put("shopID", String.valueOf(shop.getId()));
                    // The HashMap is passed as a Serializable extra holding the route path and the
                    // shop id.
                    intent.putExtra("params", params);
                    context.startActivity(intent);
                }
                break;
        }
    }

}
