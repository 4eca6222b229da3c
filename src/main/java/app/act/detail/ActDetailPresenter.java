/*
 * Sits between the activity detail screen and the network layer. parseArguments turns the launch
 * Bundle into state: act, actId and the flags. After that, loadActDetail, checkIn, toggleFavor and
 * loadShop send requests, and each request's listener is handed this presenter so results come
 * back through the show methods and the static accessors at the end. The show methods reach the
 * ActDetailUi only while it reports itself active. actId must be set first by parseArguments or
 * setActId, because the detail, evaluation and follow requests all send it.
 */
package app.act.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.data.Evaluation;
import com.norbeza.zhoumo.data.Genre;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.Services;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.review.ReviewListActivity;

import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.order.api.EvaluationServiceImpl;
import app.order.api.OrderService;
import app.order.api.ReviewApi;
import app.order.api.ShopRepository;
import app.order.api.ShopService;

import app.common.util.AnalyticsTracker;
import app.startup.AppConfig;
import app.config.InAppRouter;
import app.util.AppLog;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActDetailPresenter implements ActDetailView {
    /**
     * Target of the forwarding methods; set once by the constructor.
     */
    public ActDetailUi view;

    /**
     * All four repositories are built in the constructor with fixed implementations; as public
     * fields they can be swapped afterwards, for example before the first load.
     */
    public ActRepository actRepository;
    public OrderService checkinRepository;
    public ShopRepository shopRepository;
    public ReviewApi reviewRepository;
    /**
     * Null until parseArguments finds an "act" extra, favorAct runs, or setAct is called.
     * toggleFavor returns early on null, while openTopic reads it without a check.
     */
    public Act act;
    public Context context;
    public boolean isReady;
    public int requestType;
    public boolean isPreviewMode;
    public boolean fromInApp = false;
    public boolean isShop;
    public boolean isPush;
    public boolean fromWeekTabs;
    public int footerType;
    /**
     * Written by setLoaded and sent by refreshFavorState to view.setFavorState as the favor state.
     */
    public boolean isVisible;
    public String source;
    public boolean isPublish;
    public boolean needRefresh;

    public int loadMode;
    public boolean hasData = false;
    /**
     * Stays 0 if the arguments carry neither an act nor a usable id.
     */
    public long actId;
    /**
     * Read from "is_shop_view" (default 0) and passed as it is to the detail request.
     */
    public int isShopView = 0;

    public ActDetailPresenter(ActDetailUi activity, Context context) {
        view = activity;
        actRepository = new ActivityRequests();
        checkinRepository = new OrderService();
        shopRepository = new ShopService();
        reviewRepository = new EvaluationServiceImpl();
        this.context = context;
    }

    @Override
    public void showTip(String content) {
        // This guard, repeated in the forwarding methods below, drops updates once the UI reports
        // it is no longer active, so results reaching the presenter after that are discarded.
        if(!view.isActive()){
            return;
        }
        view.showToast(content);
    }

    @Override
    public void showSubtitle(String subtitle) {
        if(!view.isActive()){
            return;
        }
        // The subtitle goes to the UI's detail title slot.
        view.showDetailTitle(subtitle);
    }


    @Override
    public void setFavorVisible(boolean visible) {
        if(!view.isActive()){
            return;
        }
        // Favor visibility is rendered through the UI's ticket visibility setter.
        view.setTicketVisible(visible);
    }

    @Override
    public void onStatusChanged(int status) {
        if(!view.isActive()){
            return;
        }

        // 16 shows the loading indicator and 17 hides it; any other status is ignored.
        if(status == 16){
            view.showLoading();
        } else if(status == 17){
            view.hideLoading();
        }

    }

    @Override
    public void showAct(Act act) {
        if(!view.isActive()){
            return;
        }
        view.bindAct(act);
    }

    @Override
    public void showDescription(String description) {
        if(!view.isActive()){
            return;
        }
        view.showDescription(description);
    }

    @Override
    public boolean isReady() {
        return this.isReady;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        fromWeekTabs = arguments.getBoolean("fromWeekTabs",false);

        // An "act" extra wins: it supplies both the cached act and the id, and the "id" extras are
        // then not read.
        Act actArgument = (Act)arguments.getSerializable("act");
        isShopView = arguments.getInt("is_shop_view", 0);
        if (actArgument != null) {
            act = actArgument;
            actId = actArgument.id;
        } else {
            String value = arguments.getString("id");
            try {
                if (!TextUtils.isEmpty(value)) {
                    // A string id is parsed as an int and widened, so "123" gives 123. "abc", or a
                    // value above Integer.MAX_VALUE, throws, is caught below and leaves actId at
                    // its previous value.
                    actId = Integer.valueOf(value);
                } else {
                    // Bundle.getString returns null when "id" holds a long, which lands here and
                    // reads it as a long, defaulting to 0.
                    actId = arguments.getLong("id", 0);
                }
            } catch (Exception e) {
                AppLog.e("输入数据异常" + value);
            }
        }
        // Read after actId is settled, because shareAct navigates with actId. With consultStatus
        // "A" it opens detail tab 0; otherwise it opens the act by id.
        fromInApp = arguments.getBoolean("from_inapp",false);
        if (fromInApp) {
            shareAct(act);
        }

        isShop = arguments.getBoolean("isShop", false);
        isPush = arguments.getBoolean("isPush", false);
        // footer and request both default to 16; publish counts as true only when it is exactly 1.
        footerType = arguments.getInt("footer", 16);

        isPublish = (arguments.getInt("publish", 0) == 1);
        requestType = arguments.getInt("request", 16);

        source = arguments.getString("source");
    }

    @Override
    public void toggleFavor() {
        // act.isFollow() decides the direction, so nothing happens until an act is present.
        if (act == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("id", "" + act.id);
        // The analytics action names the change about to be made: an already followed act records
        // "unfavor".
        params.put("action", act.isFollow() ? "unfavor" : "favor");
        AnalyticsTracker.trackEvent("act.favor.click", params);
        // The request uses actId while the analytics above use act.id; both listeners receive this
        // presenter to report the result.
        if (act.isFollow()) {
            actRepository.cancelFollowActivity(actId, buildActSource(), new UnfollowListener(this));
        } else {
            actRepository.followActivity(actId, buildActSource(), new FollowListener(this));
        }


    }

    @Override
    public void hideLoading() {
        if(!view.isActive()){
            return;
        }
        view.hideLoading();
    }

    /**
     * Builds the source tag for follow requests; act id 42 gives {"type":"act_detail","id":42}. A
     * JSONException is only logged, and whatever was put so far is returned.
     */
    private String buildActSource() {
        JSONObject sourceJson = new JSONObject();
        try {
            sourceJson.put("type", "act_detail");
            sourceJson.put("id", act.id);
        } catch (JSONException e) {
            AppLog.d("build act source");
        }
        return sourceJson.toString();
    }

    @Override
    public void loadActDetail() {
        // Two independent requests go out together, so their listeners may answer in either order;
        // the evaluation call passes 0 and 6 along with the act id.
        actRepository.getShopActivityDetail(context, actId, isShopView, new ActDetailLoadListener(this));
        reviewRepository.getEvaluations(actId, 0, 6, new EvaluationLoadListener(this));
    }

    @Override
    public void checkIn(Act act) {
        // Prices are requested for today's date on the device clock, formatted by StringUtils. The
        // act passed in is used, not the field, and it is handed to the listener too.
        String date = StringUtils.formatCalendarDate(Calendar.getInstance());
        checkinRepository.listPriceExplain(act.id, false, date, null, "act", new PriceLoadListener(this, act));

    }

    @Override
    public void setPreviewMode(boolean mode) {
        this.isPreviewMode = mode;
    }

    @Override
    public void setFavorLoading(boolean loading) {
        if(!view.isActive()){
            return;
        }
        view.setLoadingVisible(loading);

    }

    @Override
    public void showLoading() {
        if(!view.isActive()){
            return;
        }
        view.showLoading();
    }

    @Override
    public void showGenres(ArrayList<Genre> genres) {
        if(!view.isActive()){
            return;
        }
        view.bindGenres(genres);
    }

    @Override
    public void showPrice(ActPrice price) {
        if(!view.isActive()){
            return;
        }
        view.bindPrice(price);
    }

    @Override
    public void showChannel(Channel channel) {
        if(!view.isActive()){
            return;
        }
        view.bindChannel(channel);
    }

    @Override
    public void showTitle(String title) {
        if(!view.isActive()){
            return;
        }
        view.showOrderTip(title);
    }

    @Override
    public void showShop(Shop shop) {
        if(!view.isActive()){
            return;
        }
        // The counts fill bindShop positionally, in the order act count, follower count, review
        // count.
        int actCount = shop.getActCount();
        int followerCount = shop.getFollowerCount();
        int reviewCount = shop.getReviewCount();
        String title = shop.getTitle();
        String icon = shop.getIcon();
        view.bindShop(shop, actCount, followerCount, reviewCount, title, icon);
    }

    @Override
    public void showIntro(ArrayList<ActIntroItem> items) {
        if(!view.isActive()){
            return;
        }
        view.bindIntro(items);
    }

    @Override
    public void showServices(ArrayList<String> storeIntro, ArrayList<Services> serviceList) {
        if(!view.isActive()){
            return;
        }
        view.bindServices(storeIntro, serviceList);
    }

    @Override
    public void showReviews(List<Review> reviews, int total) {
        if(!view.isActive()){
            return;
        }
        view.bindReviews(reviews, total);
    }

    @Override
    public void loadShop(long shopId) {
        // Requested by shop id, independently of actId.
        actRepository.getActivityStyle(context, shopId, new ActsLoadListener(this));
    }

    /**
     * Not part of ActDetailView; it can also be reached statically through bindEvaluationFrom.
     */
    public void showEvaluation(Evaluation evaluation) {
        if(!view.isActive()){
           return;
        }
        view.bindEvaluation(evaluation);
    }

    @Override
    public void showPoi(POI poi, String poiTitle) {
        if(!view.isActive()){
            return;
        }
        view.bindPoi(poi, poiTitle);
    }

    @Override
    public void showFooter(int footerType) {
        if(!view.isActive()){
            return;
        }
        view.showFooter(footerType);
    }

    @Override
    public void shareAct(Act act) {
        // Only the consultStatus value "A" opens the in-app detail tab: index 0 when launched from
        // in-app, 1 otherwise. Any other value, null included, opens the act by its id as a
        // string. The act parameter is not read; actId is.
        if("A".equals(AppConfig.consultStatus)){
            int tabIndex = 0;
            if(!fromInApp){
                tabIndex = 1;
            }
            view.openDetailTab(actId, tabIndex);
        } else {
            view.openActById(String.valueOf(actId));
        }
    }

    @Override
    public void openTopic() {
        // Requires act to be non-null; an act without a topic does nothing.
        if (act.getTopic() == null) {
            return;
        }
        Uri uri = Uri.parse(act.getTopic().getLink());
        InAppRouter.handleUri(context, uri, null);
    }

    @Override
    public void openReview(Review review) {
        AnalyticsTracker.trackEvent("activity.otherreview.click", new ReviewParams(this, review));
        Intent intent = new Intent(context, ReviewListActivity.class);
        // The review list receives the whole act and the review author's user id under
        // "review:user_id".
        intent.putExtra("act", act);
        intent.putExtra("review:user_id", review.getUser().getId());
        context.startActivity(intent);
    }

    @Override
    public void setLoaded(boolean isLoaded) {
        // Stored in isVisible, which refreshFavorState later pushes to the view.
        isVisible = isLoaded;
    }

    /** Loads the detail again; the result listener sets needRefresh first. */
    public void refresh() {
        // The flag is cleared before reloading, so a setNeedRefresh(true) that arrives during the
        // reload survives it.
        needRefresh = false;
        loadActDetail();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Follows or unfollows the given act, e.g. after the login that the follow click asked for. */
    public void favorAct(Act act) {
        // The new act replaces the field before toggling, so the favor direction and the analytics
        // follow it while the request still goes to actId.
        this.act = act;
        toggleFavor();
    }

    /** The shop owner's footer offers to review, or append to, the shop's review of the act. */
    public void loadShopReview(Act act) {
        // Only rebinds the act through showAct; no request is made here.
        showAct(act);
    }

    /**
     * Static accessors over act, actId and the preview flag, equivalent to reading or writing the
     * public fields directly.
     */
    public static ActDetailUi getView(ActDetailPresenter presenter) {
        return presenter.view;
    }

    public static Act getAct(ActDetailPresenter presenter) {
        return presenter.act;
    }

    public static void setAct(ActDetailPresenter presenter, Act act) {
        presenter.act = act;
    }

    public static long getActId(ActDetailPresenter presenter) {
        return presenter.actId;
    }

    public static void setActId(ActDetailPresenter presenter, long actId) {
        presenter.actId = actId;
    }

    public static boolean isPreviewMode(ActDetailPresenter presenter) {
        return presenter.isPreviewMode;
    }

    public static void setPreviewFlag(ActDetailPresenter presenter, boolean previewMode) {
        presenter.isPreviewMode = previewMode;
    }

    public static void bindEvaluationFrom(ActDetailPresenter presenter, Evaluation evaluation) {
        presenter.showEvaluation(evaluation);
    }

    @Override
    public void refreshFavorState() {
        // The guard is written the other way round but keeps the same rule: nothing reaches an
        // inactive view.
        if(view.isActive()) {
            view.setFavorState(isVisible);
        }
    }



}
