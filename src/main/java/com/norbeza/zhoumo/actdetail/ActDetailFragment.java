/*
 * Renders the detail page for one activity. Arguments supply either a serialized Act or an id, and
 * an ActDetailPresenter is built with this fragment as its ActDetailUi. The many interface methods
 * here fill the cover, price, marketing rows, ticket list, intro, tips, reviews, shop header and
 * footer buttons. onClick routes taps to other screens, confirm dialogs or the presenter. Call
 * order matters: onAttach creates the presenter, onCreate parses arguments into it, onViewCreated
 * caches views, and showActFavor stores the loaded act and picks the layout. A scroll listener
 * keeps a floating section bar and tab highlight in step with scrolling, and EventBus events
 * received between onShow and onHide patch consults, reviews and shop follow state.
 */
package com.norbeza.zhoumo.actdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.ActPriceDetail;
import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.data.Evaluation;
import com.norbeza.zhoumo.data.Genre;
import com.norbeza.zhoumo.data.IPriceExplain;
import com.norbeza.zhoumo.data.Marketing;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.Services;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.data.Topic;
import com.norbeza.zhoumo.fans.InterestedUserActivity;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.review.ReviewListActivity;
import com.norbeza.zhoumo.shop.ShopActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseLazyFragment;
import com.norbeza.zhoumo.ui.activity.ActDownActivity;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;
import com.norbeza.zhoumo.ui.activity.ConsultListActivity;
import com.norbeza.zhoumo.ui.activity.OnlineConsultActivity;
import com.norbeza.zhoumo.ui.activity.PriceExplainActivity;
import com.norbeza.zhoumo.widget.CollapsibleView;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.ExpandableTextView;
import com.norbeza.zhoumo.widget.ListViewExtend;
import com.norbeza.zhoumo.widget.RoundImageView;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

import app.act.detail.ActDetailActivityResultListener;
import app.act.detail.ActDetailPresenter;
import app.act.detail.ActDetailUi;
import app.act.detail.ActDetailView;
import app.act.detail.ActIntroLinkSpan;
import app.act.detail.CollapseStateListener;
import app.act.detail.ContactShopConfirmClickListener;
import app.act.detail.DescriptionLayoutListener;
import app.act.detail.EvaluationClickListener;
import app.act.detail.EvaluationItemClickListener;
import app.act.detail.EvaluationsClickListener;
import app.act.detail.ExpandStateListener;
import app.act.detail.FollowAnimationListener;
import app.act.detail.FollowShopResponseHandler;
import app.act.detail.GenreClickListener;
import app.act.detail.GroupBuyClickListener;
import app.act.detail.InfoOpenClickListener;
import app.act.detail.MarketingBannerClickListener;
import app.act.detail.MarketingClickListener;
import app.act.detail.BookClickListener;
import app.act.detail.OpenLinkClickListener;
import app.act.detail.PriceDetailCallback;
import app.act.detail.RecommendActItemClickListener;
import app.act.detail.RemindClickListener;
import app.act.detail.ReviewActionListener;
import app.act.detail.ReviewDetailClickListener;
import app.act.detail.ReviewShareListener;
import app.act.detail.SeeAllTicketsClickListener;
import app.act.detail.ShareImagePreparer;
import app.act.detail.ShopCertificationClickListener;
import app.act.detail.TicketBuyCallback;
import app.act.detail.VideoPlayClickListener;
import app.adapter.RecommendActListAdapter;
import app.adapter.ItemListAdapter;
import app.adapter.EvaluationCardAdapter;
import app.adapter.PhotoGridAdapter;
import app.adapter.PriceExplainAdapter;
import app.adapter.ServicesAdapter;
import app.common.util.AnalyticsTracker;
import app.common.util.AppHelper;
import app.common.util.PriceFormatter;
import app.config.InAppRouter;
import app.detail.listeners.ImageViewerClickListener;
import app.detail.listeners.LikeClickListener;
import app.detail.listeners.LinkClickListener;
import app.detail.listeners.ReviewClickListener;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.local.TimerManager;
import app.order.api.ShopApi;
import app.util.AppLog;
import app.util.DisplayUtils;
import app.util.FontManager;
import app.util.GlideManager;
import app.util.ViewHelper;

import it.sephiroth.android.library.widget.HListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActDetailFragment extends BaseLazyFragment implements View.OnClickListener, EventListener, TimerManager.TimerListener, ActDetailUi, ScrollViewExtend.OnScrollChangedListener {
    public TextView actTime;
    public ImageView topicImage;
    public TextView poiName;
    public TextView actOverText;
    public ImageView shopAvatar;
    public LinearLayout actInfoLayout;
    public TextView shopTitle;
    public TextView pushNoticeText;
    public TextView qualificationText;
    public TextView poiTitle;
    public CollapsibleView actIntro;
    public FrameLayout actFollowLayout;
    public View requirementDivider;
    public LinearLayout actConsultLayout;
    public TextView requirementTitle;
    public LinearLayout actShareLayout;
    public LinearLayout requirementLayout;
    public LottieAnimationView actFollowAnim;
    public TextView followButton;
    public TextView actFollowNum;
    public View priceDetailPanel;
    public LinearLayout hoverNavigation;
    public TextView marketingPriceDetail;
    public LinearLayout detailNavigation;
    //顶头优惠
    public LinearLayout marketingInfo;
    public View priceMark;
    public ImageView dropIcon;
    public View detailMark;
    public TextView moreText;
    public View tipsMark;
    public LinearLayout infoMarketing;
    public View reviewMark;
    public RelativeLayout marketingLayout;
    public TextView priceMarkText;
    public TextView talentEvaluationTitle;
    public RelativeLayout priceDetailHorizontal;
    public TextView talentEvaluationContent;
    public TextView detailMarkText;
    public TextView evaluationListMore;
    public TextView tipsMarkText;
    public View evaluationListLine;
    public TextView reviewMarkText;
    public HListView evaluationHorizontalList;
    public LinearLayout ticketFrame;
    public TextView reviewIndex;
    public LinearLayout detailFrame;
    public View reviewPanel;
    public LinearLayout tipsFrame;
    public View reviewEmpty;
    public TextView startDate;
    public LinearLayout reviewList;
    public TextView endDate;
    public RelativeLayout ticketDetailLayout;
    public LinearLayout moreReview;
    /**
     * Underline views of the four navigation tabs in the order price, detail, tips, review. They
     * are filled in onViewCreated, and each index must line up with markTexts and with the mark
     * number passed to highlightMark.
     */
    public View[] markViews;
    public ImageView reviewTitleMoreIcon;
    public TextView[] markTexts;
    public LinearLayout reviewFrame;
    public TextView infoDiscountText;
    public TextView bookButton;
    public TextView titleDiscountText;
    public TextView actStatusText;
    public LinearLayout discountLayout;
    public ViewFlipper footFlipper;
    public Ticket ticket;
    public TextView actReviewButton;
    /**
     * Status bar height from ViewHelper, set in onViewCreated. onScrollChanged adds it to
     * statusBarHeight to get the screen-Y threshold at which the inline navigation bar is treated
     * as pinned.
     */
    public int topOffset;
    public LinearLayout detailEvaluation;
    public int statusBarHeight;
    /**
     * Id of the shown activity. It comes from the passed Act, from a numeric "id" string, or from
     * a long "id" argument. It stays 0 if none is given, and keeps its previous value if the
     * string does not parse.
     */
    public long actId;
    public LinearLayout detailListEvaluation;
    @Nullable
    public Act act;
    public ImageView shopAuthenIcon;
    public TimerManager.Timer remindTimer;
    /**
     * Set from act.getShop() in showActFavor and replaced by the payload of a "shop.follow" event.
     * The btn_follow case reads its followed flag to choose between sending 1 (follow) and 0.
     */
    public Shop shop;
    public View shopLayout;
    public ActDetailPresenter presenter;
    /**
     * Written as 3 when a booking tap fails the login check, as 1 before toggling the follow
     * state, and as any value through setRequestStatus.
     */
    public int selectedStatus;
    public Ticket selectedTicket;
    //banner
    public ImageView bannerImage;
    public TextView actRecommend;
    /**
     * Read from the "fromWeekTabs" argument in onCreate. showTimeDetail passes its negation to
     * AppHelper.showConfirmDialog.
     */
    public boolean fromWeekTabs;
    //推荐活动
    public LinearLayout recommendActLayout;
    public ListViewExtend recommendActList;
    public PriceExplainAdapter priceExplainAdapter;
    public TextView recommendTitle;
    /**
     * Comes from the "footer" argument, default 16. When it is 17, resetState shows actStatusText
     * and flipper child 1, showActFavor calls presenter.hideLoading instead of showLoading, the
     * ended-activity layout is skipped, the review list stays hidden, and share taps send an extra
     * event.
     */
    public int footer;
    public View lineView;
    /**
     * Comes from the "request" argument, default 16. When it is 17, setTicketVisible hides the
     * follow button.
     */
    public int request;
    //ticket
    public ListViewExtend ticketList;
    /**
     * The last video intro item (type 3) seen by showIntroItems. videoClickListener is built with
     * this fragment and is attached to both the intro video row and videoIcon.
     */
    public ActIntroItem videoItem;
    public CollapsibleView ticketIntro;
    public RecyclerView servicesList;
    public ScrollViewExtend scrollView;
    public TextView ticketDetailTitle;
    public ImageView coverImage;
    public ImageView priceOpenIcon;
    public View videoIcon;
    public LinearLayout actDetailLayout;
    public TextView notSetCover;
    public View dateDivider;
    public TextView actTitle;
    public TextView overIconText;
    public TextView priceDetail;
    public TextView seeMoreGenre;
    /**
     * Stays true until showActFavor runs. The check-reason, up/down, add-review and down-info taps
     * are ignored while it is true.
     */
    public boolean loading = true;
    /**
     * Ordered image list handed to ImageViewerClickListener. showToast appends the cover URL,
     * showIntroItems appends each intro image and video thumbnail, and showActFavor clears it.
     * Viewer indices point into this list, so the order of appends decides which image opens.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();
    public View.OnClickListener videoClickListener = new VideoPlayClickListener(this);
    public boolean resumed = false;
    /**
     * Passed to the inherited boolean onEvent overload; the booking tap uses its result as the
     * login gate. getLoginCallback also exposes it.
     */
    public BaseActionBarActivity.ActionBarCallback loginCallback = new ActDetailActivityResultListener(this);

    @Override
    public void clearAll() {
        // Calls the inherited onEvent overload that takes an ActionBarCallback and returns a
        // boolean; the void BusEvent handler below is a different method. The result is dropped
        // here.
        onEvent(loginCallback);
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject params = new JSONObject();
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("uri")) {
                    params = InAppRouter.queryToJson((Uri) bundle.getParcelable("uri"));
                } else {
                    for (String key : bundle.keySet()) {
                        params.put(key, bundle.get(key));
                    }
                }
                params.put("act_id", actId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void loadData() {
        // Skips the load when the fragment is not attached. markLoaded runs before the presenter
        // call, so the lazy fragment counts as loaded even if loadActDetail throws.
        if (!isAdded()) return;
        markLoaded();
        presenter.loadActDetail();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish(String eventId) {
        presenter.loadActDetail();
    }

    @Override
    public void setCommentVisible(boolean visible) {
        marketingInfo.removeAllViews();
        infoMarketing.removeAllViews();
        if (act != null && act.marketings != null && !act.marketings.isEmpty()) {
            final Marketing marketing = act.marketings.get(0);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View item = inflater.inflate(R.layout.item_act_marketing, marketingInfo, false);
            titleDiscountText = (TextView) item.findViewById(R.id.title_discount);
            infoDiscountText = (TextView) item.findViewById(R.id.info_discount);
            discountLayout = (LinearLayout) item.findViewById(R.id.discount_layout);
            //点击优惠消息
            discountLayout.setOnClickListener(new MarketingClickListener(this, marketing));
            titleDiscountText.setText(marketing.getTitle());
            // With info present the row reads discount, a full-width comma, then info. For
            // example, title discount "A" and info "B" display as "A，B"; without info only "A" is
            // shown.
            if (!TextUtils.isEmpty(marketing.getInfoRes())) {
                infoDiscountText.setText(marketing.getTitleDiscount() + "，" + marketing.getInfoRes());
            } else {
                infoDiscountText.setText(marketing.getTitleDiscount());
            }
            // The first row starts as one ellipsized line. The marketing_layout case in onClick
            // switches between this collapsed form and full wrapping.
            infoDiscountText.setSingleLine(true);
            infoDiscountText.setEllipsize(TextUtils.TruncateAt.END);
            marketingInfo.addView(item);
            // With two or more marketings the "more" hint is shown and every entry after the first
            // is appended to infoMarketing. onClick toggles the visibility of infoMarketing.
            if (act.marketings.size() > 1) {
                moreText.setVisibility(View.VISIBLE);
                for (int i = 1; i < act.marketings.size(); i++) {
                    LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                    View item1 = inflater1.inflate(R.layout.item_act_marketing, infoMarketing, false);
                    // These locals shadow the fields, so titleDiscountText and infoDiscountText
                    // keep pointing at the first row. The discountLayout field, however, ends up
                    // holding the last extra row's layout.
                    TextView titleDiscountText = (TextView) item1.findViewById(R.id.title_discount);
                    TextView infoDiscountText = (TextView) item1.findViewById(R.id.info_discount);
                    discountLayout = (LinearLayout) item1.findViewById(R.id.discount_layout);
                    Marketing marketingContent = act.marketings.get(i);
                    discountLayout.setOnClickListener(new MarketingBannerClickListener(this, marketingContent));
                    titleDiscountText.setText(marketingContent.getTitle());
                    if (!TextUtils.isEmpty(marketingContent.getInfoRes())) {
                        infoDiscountText.setText(marketingContent.getTitleDiscount() + "，" + marketingContent.getInfoRes());
                    } else {
                        infoDiscountText.setText(marketingContent.getTitleDiscount());
                    }
                    infoMarketing.addView(item1);
                }
            }
            // A single marketing gets fixed 15dp left and 48dp right margins, and the drop icon
            // and "more" hint are hidden. DescriptionLayoutListener is registered on the first
            // row's text for its next global layout pass.
            if (act.marketings.size() == 1) {
                int paddingLeft = DisplayUtils.dipToPx(getActivity(), 15);
                int paddingRight = DisplayUtils.dipToPx(getActivity(), 48);
                RelativeLayout.LayoutParams marketingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                marketingParams.setMargins(paddingLeft, 0, paddingRight, 0);
                marketingInfo.setLayoutParams(marketingParams);
                dropIcon.setVisibility(View.GONE);
                moreText.setVisibility(View.GONE);
                infoDiscountText.getViewTreeObserver().addOnGlobalLayoutListener(new DescriptionLayoutListener(this));
            }
        }
    }


    @Override
    public void setFavorState(boolean isFavor) {
        if (act == null) return;
        if (footer == 17) {
            HashMap<String, String> properties = new HashMap<>(1);
            properties.put("act_id", "" + act.id);
            AnalyticsTracker.trackEvent("shop.actshare.click", properties);
        }
        Thread thread = new Thread(new ShareImagePreparer(this, isFavor));
        thread.start();
    }

    @Override
    public boolean isActive() {
        // Active means attached. bindReview uses this to skip avatar loading once the fragment is
        // detached.
        return isAdded();
    }

    @Override
    public void onShow() {
        // Subscribes to five event names handled in onEvent(BusEvent). onHide must unsubscribe the
        // same list, so both calls have to change together.
        EventBus.getInstance().subscribe(this, "consult.create", "close_app", "shop.follow", "comment_change", "support_change");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this, "consult.create", "close_app", "shop.follow", "comment_change", "support_change");
    }

    @Override
    public void showTab(int certify) {
        CustomDialog dialog = new CustomDialog();
        if (act != null) dialog.setMessage(act.waitOnlineReason);
        if (certify != 0) {
            if (certify != 2 && certify != 3) {
                dialog.setPositiveButton(getString(R.string.go_certify), new ShopCertificationClickListener(this));
                dialog.setNegativeButton(getString(R.string.cancel), null);
            } else {
                dialog.setPositiveButton(getString(R.string.i_know), null);
            }
            dialog.show(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void openActById(String actId) {
        Intent intent = new Intent(getActivity(), OnlineConsultActivity.class).putExtra("id", actId);
        startActivity(intent);
    }

    @Override
    public void showDetailTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            actRecommend.setVisibility(View.VISIBLE);
            actRecommend.setText(title);
        } else {
            actRecommend.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDescription(String description) {
        // The text goes into actTitle, the heading view below the cover.
        actTitle.setText(description);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            if (act != null) act.setStatus(1);
            presenter.loadActDetail();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = new ActDetailPresenter(this, getActivity());
    }

    @Override
    public void onClick(View v) {
        String des;
        switch (v.getId()) {
            case R.id.layout_shop:
                // Tracks the activity and shop ids, then opens ShopActivity with the Shop object
                // under "shop". Nothing happens when act or its shop is missing.
                if (act == null || act.getShop() == null) return;
                HashMap<String, String> properties4 = new HashMap<>(2);
                properties4.put("id", "" + act.id);
                properties4.put("shop_id", "" + act.getShop().getId());
                AnalyticsTracker.trackEvent("actdetail.shop.click", properties4);
                Intent shopIntent = new Intent(getActivity(), ShopActivity.class);
                shopIntent.putExtra("shop", act.getShop());
                startActivity(shopIntent);
                break;
            case R.id.cover:
                // Opens the image viewer over imageUrls starting at index 0.
                new ImageViewerClickListener(getActivity(), imageUrls, 0, false).onClick(v);
                break;
            //点击预定按钮
            case R.id.btn_book:
                // The order event is tracked before the login gate, so taps from logged-out users
                // are counted too. A false gate result stores status 3 and stops. Only bookStatus
                // 1 or 6 continues. buyType 1 routes the order URL through InAppRouter, and
                // buyType 2 opens ZMReactActivity with params {path=book, id=42} for act id 42.
                // Any other buy type does nothing.
                if (act == null) return;
                try {
                    HashMap<String, String> properties = new HashMap<>(2);
                    properties.put("id", "" + act.id);
                    properties.put("buy_type", "" + act.getBuyType());
                    AnalyticsTracker.trackEvent("act.order.click", properties);
                    if (!onEvent(loginCallback)) {
                        selectedStatus = 3;
                        return;
                    }
                    if (act.getBookStatus() != 1 && act.getBookStatus() != 6)
                        return;
                    if (act.getBuyType() == 1) {
                        Uri uri = Uri.parse(act.getOrderUrl());
                        InAppRouter.handleUri(getActivity(), uri, null);
                    } else if (act.getBuyType() == 2) {
                        Intent orderIntent = new Intent(getActivity(), ZMReactActivity.class);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("path", "book");
                        hashMap.put("id", String.valueOf(act.id));
                        orderIntent.putExtra("params", hashMap);
                        startActivity(orderIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.detail_mark_text:
            case R.id.detail_text_mark:
                // Scrolls so the tapped section's top sits at the navigation bar height. The extra
                // pixel moves it one step past that edge, toward the <= comparison onScrollChanged
                // uses to pick the highlighted tab.
                scrollView.scrollTo(0, detailFrame.getTop() - getNavigationHeight() + 1);
                break;
            case R.id.ticket_text_mark:
            case R.id.price_mark_text:
                scrollView.scrollTo(0, ticketFrame.getTop() - getNavigationHeight() + 1);
                break;
            case R.id.tips_mark_text:
            case R.id.tips_text_mark:
                scrollView.scrollTo(0, tipsFrame.getTop() - getNavigationHeight() + 1);
                break;
            case R.id.review_mark_text:
            case R.id.review_text_mark:
                scrollView.scrollTo(0, reviewPanel.getTop() - getNavigationHeight() + 1);
                break;
            case R.id.btn_check_reason:
                // Opens the certification-status dialog through showTab with act.certifyStatus,
                // after the act has loaded.
                if (act == null || loading) return;
                showTab(act.certifyStatus);
                break;
            case R.id.price_detail_panel:
                // The event uses the actId field while the intent carries the whole act. Both come
                // from the same activity once loaded.
                if (act == null) return;
                HashMap<String, String> properties1 = new HashMap<>(1);
                properties1.put("act_id", String.valueOf(actId));
                AnalyticsTracker.trackEvent("act.price.click", properties1);
                Intent intent1 = new Intent(getActivity(), PriceExplainActivity.class);
                intent1.putExtra("act", act);
                startActivity(intent1);
                break;
            case R.id.act_consult:
                contactShop();
                break;
            // Disables the follow area until refreshFollowState re-enables it. The toggle result
            // must therefore lead to showMarketing or showContent, which are the shown callers of
            // refreshFollowState, or the button stays off.
            case R.id.act_follow:
                actFollowLayout.setEnabled(false);
                selectedStatus = 1;
                presenter.toggleFavor();
                break;
            case R.id.act_share:
                // Delegates to presenter.refreshFavorState without any act check here.
                presenter.refreshFavorState();
                break;
            case R.id.btn_act_up_down:
                // Status 1 or 4 asks for confirmation through refreshPage. Status 0 tracks the tap
                // and opens ActDownActivity for request 21, which onActivityResult handles. Any
                // other status does nothing.
                if (act == null || loading) return;
                int status = act.getStatus();
                if (status == 1 || status == 4) {
                    refreshPage();
                } else if (status == 0) {
                    HashMap<String, String> properties5 = new HashMap<>(1);
                    properties5.put("act_id", "" + act.id);
                    AnalyticsTracker.trackEvent("shop.actoffline.click", properties5);
                    Intent intent = new Intent(getActivity(), ActDownActivity.class);
                    intent.putExtra("act", act);
                    startActivityForResult(intent, 21);
                }
                break;
            case R.id.btn_follow:
                if (act == null || shop == null) return;
                // Sends 1 when the shop is not yet followed and 0 when it is.
                // FollowShopResponseHandler receives this fragment.
                ShopApi.followShop(shop.getId(), !shop.isFollowed() ? 1 : 0, new FollowShopResponseHandler(this));
                break;
            case R.id.map_detail:
                if (act == null) return;
                HashMap<String, String> properties2 = new HashMap<>(1);
                properties2.put("id", "" + act.id);
                AnalyticsTracker.trackEvent("act.map.click", properties2);
                // The map label stays empty when the act has no POI. Latitude, longitude and
                // address come straight from the act.
                des = "";
                POI poi = act.getPoi();
                if (poi != null) {
                    des = poi.getTitle();
                }
                AppHelper.openMap(getActivity(), act.getLat(), act.getLon(), des, act.getAddress());
                break;
            case R.id.btn_act_review:
                if (act == null || loading) return;
                HashMap<String, String> properties6 = new HashMap<>(1);
                properties6.put("act_id", "" + act.id);
                AnalyticsTracker.trackEvent("shop.actreview.click", properties6);
                // Starts AddReviewActivity for request code 0, which onActivityResult passes to
                // super.
                Intent intent6 = new Intent(getActivity(), AddReviewActivity.class);
                intent6.putExtra("act", act);
                startActivityForResult(intent6, 0);
                break;
            case R.id.marketing_layout:
                if (act == null || act.marketings == null) return;
                // With a single marketing and the drop icon showing, the current line count
                // decides the action. More than one line means the row is expanded, so it
                // collapses to one ellipsized line with the "more" hint and down arrow. A single
                // line expands instead, hiding the hint and showing the up arrow.
                if (act.marketings.size() == 1 && dropIcon.getVisibility() == View.VISIBLE) {
                    if (infoDiscountText.getLineCount() > 1) {
                        infoDiscountText.setSingleLine(true);
                        infoDiscountText.setEllipsize(TextUtils.TruncateAt.END);
                        moreText.setVisibility(View.VISIBLE);
                        dropIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_grey_down));
                    } else {
                        infoDiscountText.setSingleLine(false);
                        infoDiscountText.setEllipsize(null);
                        moreText.setVisibility(View.GONE);
                        dropIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
                    }
                    return;
                }
                // Otherwise the visibility of infoMarketing decides the action. The first row's
                // text is expanded or collapsed either way, while the extra rows, the "more" hint
                // and the arrow change only when there are two or more marketings.
                if (infoMarketing.isShown()) {
                    AnalyticsTracker.trackEvent("actdetail.marketing.close", null);
                    infoDiscountText.setSingleLine(true);
                    infoDiscountText.setEllipsize(TextUtils.TruncateAt.END);
                    if (act.marketings.size() > 1) {
                        infoMarketing.setVisibility(View.GONE);
                        moreText.setVisibility(View.VISIBLE);
                        dropIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_grey_down));
                    }
                } else {
                    AnalyticsTracker.trackEvent("actdetail.marketing.open", null);
                    infoDiscountText.setSingleLine(false);
                    infoDiscountText.setEllipsize(null);
                    if (act.marketings.size() > 1) {
                        infoMarketing.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.GONE);
                        dropIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
                    }
                }
                break;
            case R.id.more_review:
            case R.id.review_frame:
                if (act == null) return;
                // The footer "more" row and the review frame both open ReviewListActivity with the
                // act and type 0.
                Intent intent7 = new Intent(getActivity(),
                        ReviewListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("act", act);
                bundle.putInt("type", 0);
                intent7.putExtras(bundle);
                startActivity(intent7);
                break;
            case R.id.interested_user:
                if (act == null) return;
                HashMap<String, String> properties3 = new HashMap<>(1);
                properties3.put("act_id", "" + act.id);
                AnalyticsTracker.trackEvent("act.interested.click", properties3);
                // Opens InterestedUserActivity with the act id as a long "id" extra, after
                // tracking the tap.
                Intent otherUserIntent = new Intent(getActivity(), InterestedUserActivity.class);
                otherUserIntent.putExtra("id", act.id);
                startActivity(otherUserIntent);
                break;
            case R.id.btn_act_down_info:
                // Shows the offline-reason dialog through showEmpty, which reads act directly; the
                // null check here is what protects it.
                if (act == null || loading) return;
                showEmpty();
                break;
        }
    }

    /**
     * Tracks the tap, then asks for confirmation with the shop phone appended to the
     * call_shop_text prompt. ContactShopConfirmClickListener receives the number. The local shop
     * read from the act shadows the shop field. This dialog uses getFragmentManager, while the
     * other dialogs here use the activity's support manager.
     */
    private void contactShop() {
        if (act == null) return;
        Shop shop = act.getShop();
        if (shop == null) return;
        HashMap<String, String> properties = new HashMap<>(1);
        properties.put("activity_id", String.valueOf(act.id));
        AnalyticsTracker.trackEvent("activity.contactshop.click", properties);
        final String tel = shop.getTel();
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage(getString(R.string.call_shop_text) + shop.getTel());
        dialog.setMessageGravity(1);
        dialog.setPositiveButton(getString(R.string.confirm), new ContactShopConfirmClickListener(this, tel));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show(getFragmentManager());
    }

    /**
     * Caches every view from activity_act_detail and registers this fragment as their click
     * handler. Each id registered here needs a case in onClick. It runs from onViewCreated, so all
     * view fields are null before then, and binders called earlier would fail on them.
     */
    private void initViews(View view) {
        scrollView = (ScrollViewExtend) view.findViewById(R.id.scroll);
        coverImage = (ImageView) view.findViewById(R.id.cover);
        videoIcon = view.findViewById(R.id.icon_video);
        notSetCover = (TextView) view.findViewById(R.id.not_set_cover);
        actTitle = (TextView) view.findViewById(R.id.act_title);
        priceDetail = (TextView) view.findViewById(R.id.price_detail);
        actTime = (TextView) view.findViewById(R.id.act_time);
        poiName = (TextView) view.findViewById(R.id.poi_name);
        shopAvatar = (ImageView) view.findViewById(R.id.shop_avatar);
        shopTitle = (TextView) view.findViewById(R.id.shop_title);
        qualificationText = (TextView) view.findViewById(R.id.qualificationTv);
        actIntro = (CollapsibleView) view.findViewById(R.id.act_intro);
        requirementDivider = view.findViewById(R.id.requirement_divider);
        requirementTitle = (TextView) view.findViewById(R.id.requirement_title);
        requirementLayout = (LinearLayout) view.findViewById(R.id.requirement);
        followButton = (TextView) view.findViewById(R.id.btn_follow);
        priceDetailPanel = view.findViewById(R.id.price_detail_panel);
        marketingPriceDetail = (TextView) view.findViewById(R.id.marketing_price_detail);
        marketingInfo = (LinearLayout) view.findViewById(R.id.marketing_info);
        dropIcon = (ImageView) view.findViewById(R.id.drop_icon);
        moreText = (TextView) view.findViewById(R.id.more);
        infoMarketing = (LinearLayout) view.findViewById(R.id.info_marketing);
        marketingLayout = (RelativeLayout) view.findViewById(R.id.marketing_layout);
        talentEvaluationTitle = (TextView) view.findViewById(R.id.talent_evaluation_title);
        talentEvaluationContent = (TextView) view.findViewById(R.id.talent_evaluation_content);
        evaluationListMore = (TextView) view.findViewById(R.id.evaluation_list_more);
        evaluationListLine = view.findViewById(R.id.evaluation_list_view_line);
        evaluationHorizontalList = (HListView) view.findViewById(R.id.evaluation_horizontal_list);
        reviewIndex = (TextView) view.findViewById(R.id.review_index);
        reviewPanel = view.findViewById(R.id.review_panel);
        reviewEmpty = view.findViewById(R.id.review_empty);
        reviewList = (LinearLayout) view.findViewById(R.id.review_list);
        moreReview = (LinearLayout) view.findViewById(R.id.more_review);
        reviewTitleMoreIcon = (ImageView) view.findViewById(R.id.review_title_more_icon);
        reviewFrame = (LinearLayout) view.findViewById(R.id.review_frame);
        bookButton = (TextView) view.findViewById(R.id.btn_book);
        actStatusText = (TextView) view.findViewById(R.id.tv_act_status);
        footFlipper = (ViewFlipper) view.findViewById(R.id.layout_foot_act_detail);
        actReviewButton = (TextView) view.findViewById(R.id.btn_act_review);
        detailEvaluation = (LinearLayout) view.findViewById(R.id.detail_evaluation);
        detailListEvaluation = (LinearLayout) view.findViewById(R.id.detail_list_evaluation);
        shopAuthenIcon = (ImageView) view.findViewById(R.id.shop_authen);
        shopLayout = view.findViewById(R.id.layout_shop);
        bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
        actRecommend = (TextView) view.findViewById(R.id.act_recommend);
        recommendActLayout = (LinearLayout) view.findViewById(R.id.layout_recommend_act);
        recommendActList = (ListViewExtend) view.findViewById(R.id.recommendation_act_list);
        recommendTitle = (TextView) view.findViewById(R.id.recommendation_title);
        lineView = view.findViewById(R.id.line);
        ticketList = (ListViewExtend) view.findViewById(R.id.ticket_list);
        ticketIntro = (CollapsibleView) view.findViewById(R.id.ticket_intro);
        servicesList = (RecyclerView) view.findViewById(R.id.requirement_services);
        ticketDetailTitle = (TextView) view.findViewById(R.id.ticket_detail_title);
        priceOpenIcon = (ImageView) view.findViewById(R.id.price_icon_open);
        actDetailLayout = (LinearLayout) view.findViewById(R.id.layout_act_detail);
        dateDivider = view.findViewById(R.id.divider_date_detail);
        overIconText = (TextView) view.findViewById(R.id.tv_over_icon);
        seeMoreGenre = (TextView) view.findViewById(R.id.btn_see_more_genre);
        topicImage = (ImageView) view.findViewById(R.id.topic_img);
        actOverText = (TextView) view.findViewById(R.id.act_over);
        actInfoLayout = (LinearLayout) view.findViewById(R.id.act_info);
        pushNoticeText = (TextView) view.findViewById(R.id.act_push_notice);
        poiTitle = (TextView) view.findViewById(R.id.poi_title);
        actFollowLayout = (FrameLayout) view.findViewById(R.id.act_follow);
        actConsultLayout = (LinearLayout) view.findViewById(R.id.act_consult);
        actShareLayout = (LinearLayout) view.findViewById(R.id.act_share);
        actFollowAnim = (LottieAnimationView) view.findViewById(R.id.act_follow_img);
        actFollowNum = (TextView) view.findViewById(R.id.act_follow_num);
        hoverNavigation = (LinearLayout) view.findViewById(R.id.hover_detail_navigation);
        detailNavigation = (LinearLayout) view.findViewById(R.id.detail_navigation);
        priceMark = view.findViewById(R.id.price_mark);
        detailMark = view.findViewById(R.id.detail_mark);
        tipsMark = view.findViewById(R.id.tips_mark);
        reviewMark = view.findViewById(R.id.review_mark);
        priceMarkText = (TextView) view.findViewById(R.id.price_mark_text);
        priceDetailHorizontal = (RelativeLayout) view.findViewById(R.id.rl_horizontal_price_detail);
        detailMarkText = (TextView) view.findViewById(R.id.detail_mark_text);
        tipsMarkText = (TextView) view.findViewById(R.id.tips_mark_text);
        reviewMarkText = (TextView) view.findViewById(R.id.review_mark_text);
        ticketFrame = (LinearLayout) view.findViewById(R.id.ticket_frame);
        detailFrame = (LinearLayout) view.findViewById(R.id.detail_frame);
        tipsFrame = (LinearLayout) view.findViewById(R.id.tips_frame);
        startDate = (TextView) view.findViewById(R.id.start_date);
        endDate = (TextView) view.findViewById(R.id.end_date);
        ticketDetailLayout = (RelativeLayout) view.findViewById(R.id.rl_ticket_detail);
        coverImage.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        actReviewButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        priceDetailPanel.setOnClickListener(this);
        marketingLayout.setOnClickListener(this);
        moreReview.setOnClickListener(this);
        actShareLayout.setOnClickListener(this);
        actConsultLayout.setOnClickListener(this);
        actFollowLayout.setOnClickListener(this);
        priceMarkText.setOnClickListener(this);
        detailMarkText.setOnClickListener(this);
        tipsMarkText.setOnClickListener(this);
        reviewMarkText.setOnClickListener(this);
        reviewFrame.setOnClickListener(this);
        view.findViewById(R.id.btn_act_down_info).setOnClickListener(this);
        view.findViewById(R.id.btn_check_reason).setOnClickListener(this);
        view.findViewById(R.id.map_detail).setOnClickListener(this);
        view.findViewById(R.id.ticket_text_mark).setOnClickListener(this);
        view.findViewById(R.id.detail_text_mark).setOnClickListener(this);
        view.findViewById(R.id.tips_text_mark).setOnClickListener(this);
        view.findViewById(R.id.review_text_mark).setOnClickListener(this);
        view.findViewById(R.id.interested_user).setOnClickListener(this);
    }

    /**
     * Resets the Lottie view. When the act is followed it plays the one-shot animation from
     * lottie/data.json, unless it is already animating; otherwise it shows the static normal icon.
     * It then shows the join count and re-enables the follow area that the act_follow tap
     * disabled. Each followed refresh adds another FollowAnimationListener.
     */
    private void refreshFollowState() {
        if (act != null) {
            actFollowAnim.clearAnimation();
            actFollowAnim.cancelAnimation();
            if (act.isFollow()) {
                actFollowAnim.setAnimation("lottie/data.json");
                actFollowAnim.loop(false);
                actFollowAnim.addAnimatorListener(new FollowAnimationListener(this));
                if (!actFollowAnim.isAnimating()) {
                    actFollowAnim.playAnimation();
                }
            } else {
                actFollowAnim.setImageResource(R.drawable.icon_act_detail_follow_normal);
            }
            actFollowNum.setText("" + act.getJoinNum());
            actFollowLayout.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        setHasOptionsMenu(true);
        if (getArguments() == null) return;
        fromWeekTabs = getArguments().getBoolean("fromWeekTabs", false);
        parseArguments(getArguments());
        presenter.parseArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout used by the activity version of this screen. View lookups wait
        // until onViewCreated.
        return inflater.inflate(R.layout.activity_act_detail, container, false);
    }

    /**
     * Reuses the intent's extras as the fragment arguments, substituting an empty bundle when
     * there are none. That keeps onCreate from taking its early return.
     */
    public static ActDetailFragment newInstance(Intent intent) {
        Bundle arguments = intent.getExtras();
        if (arguments == null) {
            arguments = new Bundle();
        }
        ActDetailFragment fragment = new ActDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static BaseActionBarActivity.ActionBarCallback getLoginCallback(ActDetailFragment activity) {
        return activity.loginCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumed) {
            resumed = false;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int[] location = new int[2];
        detailNavigation.getLocationOnScreen(location);
        int screenX = location[0];
        int screenY = location[1];
        if (screenY <= (topOffset + statusBarHeight)) {
            hoverNavigation.setVisibility(View.VISIBLE);
        } else {
            hoverNavigation.setVisibility(View.GONE);
        }
        int[] hoverLocation = new int[2];
        if (hoverNavigation != null && hoverNavigation.getVisibility() == View.VISIBLE) {
            hoverNavigation.getLocationOnScreen(hoverLocation);
        }
        // While the hover bar is hidden hoverLocation stays {0, 0}, so section tops are compared
        // against the navigation height alone.
        int topY = hoverLocation[1];
        reviewPanel.getLocationOnScreen(location);
        if (location[1] <= (topY + getNavigationHeight())) {
            highlightMark(3);
            return;
        }
        tipsFrame.getLocationOnScreen(location);
        if (location[1] <= (topY + getNavigationHeight())) {
            highlightMark(2);
            return;
        }
        detailFrame.getLocationOnScreen(location);
        if (location[1] <= (topY + getNavigationHeight())) {
            highlightMark(1);
            return;
        }
        ticketFrame.getLocationOnScreen(location);
        if (location[1] <= (topY + getNavigationHeight())) {
            highlightMark(0);
        }
    }

    /**
     * Falls back to 40dp while hoverNavigation reports a height of 0, for example before it has
     * ever been laid out. That keeps scroll targets and highlight thresholds usable before the
     * floating bar first appears.
     */
    private int getNavigationHeight() {
        return hoverNavigation.getHeight() == 0 ? DisplayUtils.dipToPx(getActivity(), 40) : hoverNavigation.getHeight();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstraceState) {
        super.onViewCreated(view, savedInstraceState);
        initViews(view);
        scrollView.setOnScrollListener(this);
        markViews = new View[]{priceMark, detailMark, tipsMark, reviewMark};
        statusBarHeight = DisplayUtils.dipToPx(getActivity(), DisplayUtils.getStatusBarHeightDp(getActivity()));
        topOffset = ViewHelper.getStatusBarHeight();
        markTexts = new TextView[]{priceMarkText, detailMarkText, tipsMarkText, reviewMarkText};
    }

    @Override
    public void showMarketing(String message) {
        refreshFollowState();
        Toast.makeText(ZhoumoApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showContent() {
        refreshFollowState();
    }

    @Override
    public void showOrderTip(String time) {
        actTime.setText(time);
        String[] dates = time.split("-");
        if (dates.length == 1) {
            startDate.setText(dates[0]);
            endDate.setText(dates[0]);
        } else if (dates.length == 2) {
            startDate.setText(dates[0]);
            endDate.setText(dates[1]);
        }
    }

    @Override
    public void showEmpty() {
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage(getString(R.string.format_down_info, act.title) + act.getOfflineReason());
        dialog.setPositiveButton("我知道了", null);
        dialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void showLoading() {
        if (act == null) return;
        int bookStatus = act.getBookStatus();
        if (act.getBuyType() >= 1 && (act.getBuyType() != 1 || !TextUtils.isEmpty(act.getOrderUrl()))
                && (act.getBuyType() != 2 || bookStatus >= 1)) {
            if (bookStatus == 1) {
                bookButton.setText(R.string.book_now);
                bookButton.setEnabled(true);
                bookButton.setBackgroundResource(R.drawable.main_red);
                bookButton.setOnClickListener(this);
            } else if (bookStatus == 6) {
                bookButton.setOnClickListener(this);
                bookButton.setText(R.string.book_stockout_feedback);
                bookButton.setBackgroundResource(R.color.orange);
                bookButton.setEnabled(true);
            } else if (bookStatus == 2) {
                bookButton.setText(R.string.book_close);
                bookButton.setBackgroundResource(R.drawable.main_gray);
                bookButton.setEnabled(false);
            } else if (bookStatus == 3) {
                bookButton.setText(R.string.book_out_of_bound);
                bookButton.setBackgroundResource(R.drawable.main_gray);
                bookButton.setEnabled(false);
            } else if (bookStatus == 4) {
                bookButton.setText(R.string.act_close);
                bookButton.setBackgroundResource(R.drawable.main_gray);
                bookButton.setEnabled(false);
            }
        } else {
            // beginBookTime is in seconds, hence the multiplication by 1000. Zero or a negative
            // value means there is no start time, and the button is disabled with
            // not_support_book_for_now.
            long beginBookTime = act.getBeginBookTime();
            if (beginBookTime > 0L) {
                Calendar beginTime = Calendar.getInstance();
                beginTime.setTimeInMillis(beginBookTime * 1000L);
                Calendar now = Calendar.getInstance();
                String pattern;
                // Relative labels are used only within the same year and month. A day difference
                // of 0, 1 or 2 picks the today, tomorrow or day-after-tomorrow prefix. Other
                // differences, including negative ones and a start in the next month, use the
                // month/day pattern. For example, a start on the 5th while today is the 3rd gives
                // a difference of 2.
                if (beginTime.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && beginTime.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    int days = beginTime.get(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH);
                    if (days == 0) {
                        pattern = "今天HH:mm 开抢提醒";
                    } else if (days == 1) {
                        pattern = "明天HH:mm 开抢提醒";
                    } else if (days == 2) {
                        pattern = "后天HH:mm 开抢提醒";
                    } else {
                        pattern = "M月d日HH:mm 开抢提醒";
                    }
                } else {
                    pattern = "M月d日HH:mm 开抢提醒";
                }
                // The Chinese characters in the pattern are not ASCII letters, so SimpleDateFormat
                // copies them as literal text; only M, d, H and m are fields. The default locale
                // is used.
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                bookButton.setEnabled(true);
                bookButton.setBackgroundResource(R.drawable.main_red);
                bookButton.setText(format.format(beginTime.getTime()));
                // Replaces onClick as the button's handler. A later pass through the bookStatus 1
                // or 6 branch puts onClick back.
                bookButton.setOnClickListener(new RemindClickListener(this));
                // The countdown is only started when getBookCountdown is positive; see
                // startRemindTimer.
                startRemindTimer(act.getBookCountdown());
            } else {
                bookButton.setEnabled(false);
                bookButton.setBackgroundResource(R.drawable.main_gray);
                bookButton.setText(getString(R.string.not_support_book_for_now));
            }
        }
    }

    @Override
    public void resetState() {
        if (footer == 17) {
            actStatusText.setVisibility(View.VISIBLE);
            footFlipper.setDisplayedChild(1);
            if (act != null) {
                presenter.showFooter(act.getStatus());
                presenter.hideLoading();
                presenter.loadShopReview(act);
            }
        } else if (footer == 16) {
            actStatusText.setVisibility(View.GONE);
            footFlipper.setDisplayedChild(0);
        }
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }

    // 开抢提醒倒计时，已有同名计时器时复用
    private void startRemindTimer(long countdown) {
        // A timer found in group "ActDetailActivity" is re-pointed at this fragment and given the
        // new countdown, without start() being called again. Otherwise a new timer is registered
        // under that group and started.
        if (countdown <= 0L) return;
        remindTimer = TimerManager.getInstance().getTimer("ActDetailActivity", "act_remind_limiter");
        if (remindTimer == null) {
            remindTimer = new TimerManager.Timer("act_remind_limiter", countdown, this);
            TimerManager.getInstance().addTimer("ActDetailActivity", remindTimer);
            remindTimer.start();
        } else {
            remindTimer.setListener(this);
            remindTimer.setCountdown(countdown);
        }
    }

    @Override
    public void refreshPage() {
        HashMap<String, String> map = new HashMap<>(1);
        if (act != null) {
            map.put("act_id", "" + act.id);
        }
        AnalyticsTracker.trackEvent("shop.actonline.click", map);
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage("是否上线活动「" + act.title + "」");
        dialog.setPositiveButton(getString(R.string.confirm), new BookClickListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void showToast(String url) {
        if (coverImage != null) {
            GlideManager.getRequestManager(this).load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(coverImage);
        }
        imageUrls.add(url);
    }

    @Override
    public void setRequestStatus(int status) {
        // Stores the value in selectedStatus, the same field the booking and follow taps write.
        this.selectedStatus = status;
    }

    /**
     * mark must be 0 to 3 to select a tab. Any other value, such as -1, colours all four tabs as
     * unselected.
     */
    private void highlightMark(int mark) {
        for (int i = 0; i < markViews.length; i++) {
            View markView = markViews[i];
            TextView textView = markTexts[i];
            if (i == mark) {
                markView.setBackgroundResource(R.color.main_blue);
                textView.setTextColor(getResources().getColor(R.color.main_blue));
            } else {
                markView.setBackgroundResource(R.color.white);
                textView.setTextColor(getResources().getColor(R.color.main_tips3));
            }
        }
    }

    /**
     * Rebuilds a CollapsibleView from intro items. Type 0 (title) and type 1 (text) get tappable
     * link spans. Type 2 is an image scaled to the screen width. Type 3 is a video thumbnail with
     * its duration. Unknown types are skipped. Image and thumbnail URLs are appended to imageUrls,
     * so viewer positions depend on the order of all appends.
     */
    public void showIntroItems(List<ActIntroItem> introItems, CollapsibleView view) {
        view.trimChildren();
        LinearLayout container = view.getChildContainer();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        for (ActIntroItem introItem : introItems) {
            View child;
            switch (introItem.getType()) {
                case 0:
                    child = inflater.inflate(R.layout.act_intro_title, container, false);
                    TextView textView = (TextView) child;
                    textView.setText(buildIntroText(introItem));
                    // LinkMovementMethod is what lets the ActIntroLinkSpan ranges receive taps.
                    // Without it the text would only be coloured.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                case 1:
                    child = inflater.inflate(R.layout.act_intro_text, container, false);
                    TextView text = (TextView) child;
                    text.setText(buildIntroText(introItem));
                    text.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                case 2:
                    child = inflater.inflate(R.layout.act_intro_image, container, false);
                    ImageView imageView = (ImageView) child;
                    // 处理图片尺寸问题
                    if (introItem.getSizeScale() > 0) {
                        int w = metrics.widthPixels - DisplayUtils.dpToPxWithMetrics(metrics, 30);
                        double h = w / introItem.getSizeScale();
                        ViewGroup.LayoutParams p = imageView.getLayoutParams();
                        p.width = w;
                        p.height = (int) h;
                        imageView.setLayoutParams(p);
                    }
                    GlideManager.getRequestManager(this).load(introItem.getContent())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.default_loading)
                            .into(imageView);

                    // imageIndex − 1 is this image's position in imageUrls, captured now so that
                    // later appends do not change which image this row opens.
                    imageUrls.add(introItem.getContent());
                    int imageIndex = imageUrls.size();
                    if (introItem.links.isEmpty()) {
                        child.setOnClickListener(new ImageViewerClickListener(getActivity(), imageUrls, imageIndex - 1, false));
                    } else {
                        // When the item has links, the first link's target opens instead of the
                        // image viewer.
                        child.setOnClickListener(new LinkClickListener(getActivity(), introItem.links.get(0).link));
                    }
                    break;
                case 3:
                    child = inflater.inflate(R.layout.item_video_image_pager, container, false);
                    ImageView mIVPlayIcon = (ImageView) child.findViewById(R.id.iv_video);
                    mIVPlayIcon.setVisibility(View.GONE);

                    ImageView imageVideo = (ImageView) child.findViewById(R.id.image);
                    TextView mTVDuration = (TextView) child.findViewById(R.id.tv_video);
                    GlideManager.getRequestManager(this).load(introItem.getThumbnail())
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.default_loading)
                            .into(imageVideo);
                    long length = introItem.getLength();
                    // Length is in seconds and shown as mm:ss, so 125 becomes "02:05". An hour or
                    // more keeps counting minutes, so 3725 becomes "62:05".
                    mTVDuration.setText(String.format("%02d:%02d", length / 60, length % 60));

                    imageUrls.add(introItem.getThumbnail());
                    // Only the last video item is kept. videoClickListener, shared with videoIcon,
                    // is attached to this row as well.
                    videoItem = introItem;
                    child.setOnClickListener(videoClickListener);
                    presenter.setLoaded(true);
                    break;
                default:
                    // continue skips addChild, since child is unassigned for unknown types.
                    continue;
            }

            view.addChild(child);
        }

        // The typeface is applied to the whole CollapsibleView after every child has been added,
        // so the new rows pick it up too.
        FontManager.applyTypeface(getActivity(), view);
    }

    @Override
    public void bindEvaluations(ArrayList<Evaluation> evaluationList, int evaluationListSize) {
        if (evaluationList == null || evaluationList.isEmpty()) {
            detailListEvaluation.setVisibility(View.GONE);
        } else {
            detailListEvaluation.setVisibility(View.VISIBLE);
            evaluationListMore.setVisibility(evaluationListSize > 1 ? View.VISIBLE : View.GONE);
            evaluationListLine.setVisibility(evaluationListSize <= 1 ? View.VISIBLE : View.GONE);
            evaluationListMore.setText(getString(R.string.string_evaluation_list_more, evaluationListSize));
            evaluationListMore.setOnClickListener(new EvaluationsClickListener(this));
            EvaluationCardAdapter evaluationAdapter = new EvaluationCardAdapter(getActivity());
            evaluationAdapter.addItems(evaluationList);
            evaluationHorizontalList.setAdapter(evaluationAdapter);
            evaluationHorizontalList.setOnItemClickListener(new EvaluationItemClickListener(this, evaluationAdapter));
        }

    }

    @Override
    public void bindIntro(ArrayList<ActIntroItem> introItems) {
        if (introItems != null && !introItems.isEmpty()) {
            actIntro.setVisibility(View.VISIBLE);
            actIntro.setClickListener(new InfoOpenClickListener(this));
            showIntroItems(introItems, actIntro);
        } else {
            actIntro.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTimeDetail(String timeDetail) {
        AppHelper.showConfirmDialog(getActivity(), timeDetail, !fromWeekTabs);
    }

    /**
     * Each link range is coloured and made clickable through ActIntroLinkSpan. Ranges with a
     * negative bound, or a bound beyond the text length, are skipped. For example, with 10
     * characters a link 8–12 is ignored while 2–5 is styled.
     */
    private SpannableString buildIntroText(ActIntroItem item) {
        SpannableString span = new SpannableString(item.getContent());

        // add link
        if (!item.links.isEmpty()) {
            for (ActIntroItem.IntroLink link : item.links) {
                if (link.start >= 0
                        && link.end >= 0
                        && link.start <= span.length()
                        && link.end <= span.length()) {
                    span.setSpan(new ForegroundColorSpan(0xff49d0d8), link.start, link.end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ActIntroLinkSpan(this, link), link.start, link.end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return span;
    }


    /**
     * Each non-empty tip is expanded into bullet rows, followed by a 1 px divider with 17dp
     * vertical margins; the last tip gets a divider too. A null or empty list hides the container,
     * and the non-empty path does not change its visibility.
     */
    public void showTips(ArrayList<String> tips, LinearLayout container) {
        if (tips == null || tips.isEmpty()) {
            container.setVisibility(View.GONE);
        } else {
            container.removeAllViews();
            int count = tips.size();
            for (int i = 0; i < count; i++) {
                String tip = tips.get(i);
                if (TextUtils.isEmpty(tip)) continue;
                addTipItems(tip, container);
                View view = new View(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(0, DisplayUtils.dipToPx(getActivity(), 17), 0, DisplayUtils.dipToPx(getActivity(), 17));
                view.setLayoutParams(lp);
                view.setBackgroundResource(R.color.line);
                container.addView(view);
            }
            FontManager.applyTypeface(getActivity(), container);
        }
    }

    /**
     * Splits on the middle dot, then strips leftover dots and "<br />" tags (the CRLF form first)
     * and trims each piece. Empty pieces are dropped. For example, "·a<br />\r\n·b" yields the
     * rows "a" and "b".
     */
    private void addTipItems(String tips, LinearLayout container) {
        String[] tipsArray = tips.split("·");
        for (String tip : tipsArray) {
            tip = tip.replaceAll("·", "").replaceAll("<br />\r\n", "").replaceAll("<br />", "").trim();
            if (tip.length() != 0) {
                // Inflated with no parent, so the root's layout params are not taken from the
                // container.
                LinearLayout contentTip = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.item_actdetail_tip, null);
                TextView itemTextView = (TextView) contentTip.findViewById(R.id.content);
                itemTextView.setText(tip);
                container.addView(contentTip);
            }
        }
    }

    /**
     * Rebuilds one row per review and hides the divider line in the last row. The list must not be
     * empty, because getChildAt(-1) returns null. bindReviews checks for that, and the event
     * handlers pass the act's reviews only after finding a match in them.
     */
    private void showReviews(List<Review> preview, LinearLayout container) {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int count = preview.size();
        for (int i = 0; i < count; i++) {
            Review item = preview.get(i);
            View view = inflater.inflate(R.layout.item_review, container, false);
            bindReview(item, view);
            container.addView(view);
        }
        View lineView = container.getChildAt(preview.size() - 1).findViewById(R.id.line);
        lineView.setVisibility(View.GONE);
        FontManager.applyTypeface(getActivity(), container);
    }

    @SuppressLint("WrongConstant")
    public void bindReview(Review preview, View convertView) {
        View spaceView = convertView.findViewById(R.id.spacing_view);
        RoundImageView avatar = (RoundImageView) convertView.findViewById(R.id.user_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.user_name);
        View lineView = convertView.findViewById(R.id.line);
        View moreLine1 = convertView.findViewById(R.id.more_line1);
        View moreLine2 = convertView.findViewById(R.id.more_line2);
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.see_all_reviews);
        if (preview.getOtherReview() == 1) {
            lineView.setVisibility(View.GONE);
            moreLine1.setVisibility(View.VISIBLE);
            moreLine2.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new ReviewActionListener(this, preview));
        } else {
            lineView.setVisibility(View.VISIBLE);
            moreLine1.setVisibility(View.GONE);
            moreLine2.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }
        int star = preview.getStars();
        if (star <= 0) {
            spaceView.setVisibility(View.GONE);
        } else {
            spaceView.setVisibility(View.VISIBLE);
        }
        // Glide is only called while the fragment is attached, so rows rebuilt from events after
        // detach skip the avatar.
        if (isActive()) {
            GlideManager.getRequestManager(getActivity()).load(preview.getUser().getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_avatar_s)
                    .error(R.drawable.default_avatar_s)
                    .into(avatar);
        }
        String sName = preview.getUser().getName();
        // An empty name leaves whatever text the row's layout already holds.
        if (!TextUtils.isEmpty(sName)) {
            name.setText(sName);
        }
        RelativeLayout reviewOperationLayout = (RelativeLayout) convertView.findViewById(R.id.review_operation_layout);
        TextView uesfullPlus = (TextView) convertView.findViewById(R.id.useful_plus);
        TextView supportReviewTv = (TextView) convertView.findViewById(R.id.text_support_review_count);
        if (preview.isUsefulMarked()) {
            supportReviewTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.love_red, 0, 0, 0);
        } else {
            supportReviewTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.love, 0, 0, 0);
        }
        supportReviewTv.setOnClickListener(new LikeClickListener(getActivity(), preview, uesfullPlus, supportReviewTv));
        TextView commentReviewTv = (TextView) convertView.findViewById(R.id.text_comment_review_count);
        supportReviewTv.setText(String.valueOf(preview.getUseful()));
        commentReviewTv.setText(String.valueOf(preview.getCommentCount()));
        ImageView shareBtn = (ImageView) convertView.findViewById(R.id.btn_share_review);
        reviewOperationLayout.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(new ReviewShareListener(this, preview));
        RatingBar rating = (RatingBar) convertView.findViewById(R.id.review_rating_bar);
        TextView reviewTime = (TextView) convertView.findViewById(R.id.review_time);
        LinearLayout reviewContentLayout = (LinearLayout) convertView.findViewById(R.id.review_content_layout);
        LinearLayout reviewTextContentLayout = (LinearLayout) convertView.findViewById(R.id.review_text_content_layout);
        ExpandableTextView reviewContent = (ExpandableTextView) convertView.findViewById(R.id.review_content);
        TextView expandTV = (TextView) convertView.findViewById(R.id.expand_tv);
        // init() runs before the pre-change listener is set and before the text is assigned
        // further down. The expand label views are passed to ExpandStateListener here and to
        // CollapseStateListener for the appended review.
        reviewContent.init();
        reviewContent.setOnPreChangeListener(new ExpandStateListener(this, reviewContent, expandTV));
        ExpandableGridView reviewGridPic = (ExpandableGridView) convertView.findViewById(R.id.review_grid_img);
        reviewGridPic.setTouchBlankAreaListener(new ReviewClickListener(getActivity(), preview));
        LinearLayout appendReviewContentLayout = (LinearLayout) convertView.findViewById(R.id.append_review_content_layout);
        TextView appendReviewTime = (TextView) convertView.findViewById(R.id.append_review_time);
        ExpandableTextView appendReviewContent = (ExpandableTextView) convertView.findViewById(R.id.append_review_content);
        TextView expandAppendTV = (TextView) convertView.findViewById(R.id.expand_append_tv);
        appendReviewContent.init();
        appendReviewContent.setOnPreChangeListener(new CollapseStateListener(this, appendReviewContent, expandAppendTV));
        ExpandableGridView appendReviewGridPic = (ExpandableGridView) convertView.findViewById(R.id.append_review_grid_img);
        appendReviewGridPic.setTouchBlankAreaListener(new ReviewClickListener(getActivity(), preview));
        if (star > 0) {
            rating.setVisibility(View.VISIBLE);
            rating.setRating(star);
        } else {
            rating.setVisibility(View.GONE);
        }
        String sTime = preview.getCreateTime();
        if (!TextUtils.isEmpty(sTime)) {
            reviewTime.setText(sTime);
        }
        String sContent = preview.getComment();
        List<String> reviewGridItems = preview.getPicList();
        if (!TextUtils.isEmpty(sContent)) {
            reviewTextContentLayout.setVisibility(View.VISIBLE);
            reviewContent.setText(sContent);
        } else {
            reviewTextContentLayout.setVisibility(View.GONE);
        }
        if (reviewGridItems != null && reviewGridItems.size() > 0) {
            reviewGridPic.setAdapter(new PhotoGridAdapter(getActivity(), preview.getThumbList(), preview.getPicList(), true, false, 91, 4, -1));
            reviewGridPic.setVisibility(View.VISIBLE);
            reviewContentLayout.setVisibility(View.VISIBLE);
        } else {
            reviewGridPic.setVisibility(View.GONE);
        }
        // Combines the two visibility constants with a bitwise AND. VISIBLE is 0, INVISIBLE 4 and
        // GONE 8, so the result is VISIBLE if either part is visible and GONE only when both are
        // GONE. For example, 0 & 8 = 0 gives VISIBLE and 8 & 8 = 8 gives GONE. Lint reports such a
        // computed value as WrongConstant.
        reviewContentLayout.setVisibility(reviewTextContentLayout.getVisibility() & reviewGridPic.getVisibility());
        Review appendReview = preview.getAppendReview();
        // When an appended review exists, its time is formatted through format_review_append_time,
        // and its text and photo grid each show only when present.
        if (appendReview != null) {
            appendReviewContentLayout.setVisibility(View.VISIBLE);
            String sAppendTime = appendReview.getAppendTime();
            String sAppendContent = appendReview.getComment();
            List<String> appendReviewGridItems = appendReview.getPicList();
            if (!TextUtils.isEmpty(sAppendTime)) {
                appendReviewTime.setText(String.format(getActivity().getString(R.string.format_review_append_time), sAppendTime));
                appendReviewTime.setVisibility(View.VISIBLE);
            } else {
                appendReviewTime.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(sAppendContent)) {
                appendReviewContent.setText(sAppendContent);
                appendReviewContent.invalidate();
                appendReviewContent.setVisibility(View.VISIBLE);
            } else {
                appendReviewContent.setVisibility(View.GONE);
            }
            if (appendReviewGridItems != null && appendReviewGridItems.size() > 0) {
                appendReviewGridPic.setAdapter(new PhotoGridAdapter(getActivity(), appendReview.getThumbList(), appendReview.getPicList(), true, false, 91, 4, -1));
                appendReviewGridPic.setVisibility(View.VISIBLE);
            } else {
                appendReviewGridPic.setVisibility(View.GONE);
            }
        } else {
            appendReviewContentLayout.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new ReviewDetailClickListener(this, preview));
    }

    @Override
    public void showFooter(int status) {
        int paddingLeft = actStatusText.getPaddingLeft();
        int paddingTop = actStatusText.getPaddingTop();
        int paddingRight = actStatusText.getPaddingRight();
        int paddingBottom = actStatusText.getPaddingBottom();
        switch (status) {
            case 0:
            case 4:
            case 8:
                actStatusText.setBackgroundResource(R.drawable.activity_status_bg_red);
                break;
            default:
                actStatusText.setBackgroundResource(R.drawable.activity_status_bg_grey);
                break;
        }
        actStatusText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (act != null) {
            actStatusText.setText(act.getStatusTxt());
        }
    }

    @Override
    public void setTicketVisible(boolean favor) {
        if (followButton == null) return;
        followButton.setText(getResources().getString(favor ? R.string.is_followed : R.string.follow));
        followButton.setTextColor(favor ? getResources().getColor(R.color.main_tips3) : getResources().getColor(R.color.main_blue));
        followButton.setBackgroundResource(favor ? R.drawable.shape_gray_bg : R.drawable.shape_blue_bg);
        if (request == 17) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        TextView actActionTv = (TextView) footFlipper.getChildAt(1)
                .findViewById(R.id.btn_act_up_down);
        actActionTv.setOnClickListener(this);
        if (act == null) return;
        int status = act.getStatus();
        switch (status) {
            case 0:
            case 1:
                actActionTv.setText((new String[]{getString(R.string.act_down), getString(R.string.act_up)})[status]);
                footFlipper.setDisplayedChild(1);
                break;
            case 3:
                footFlipper.setDisplayedChild(2);
                break;
            case 4:
            case 7:
                footFlipper.setDisplayedChild(3);
                break;
            case 5:
            case 6:
                // 隐藏底部按钮
                footFlipper.setVisibility(View.GONE);
                break;
            case 8:
                footFlipper.setDisplayedChild(4);
                break;
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("close_app".equals(event.name)) {
            getActivity().finish();
        } else if ("consult.create".equals(event.name)) {
            if (act == null || !isAdded() || isDetached()) return;
            // With two or more consults already listed, only the count grows. Otherwise the
            // payload Consult is inserted at the front of the list. For example, one listed
            // consult means the new one goes to index 0; two listed means the count rises by 1.
            // Either way the detail is then reloaded.
            if (act.getConsults().size() >= 2) {
                int consultCount = act.getConsultCount();
                consultCount = consultCount + 1;
                act.setConsultCount(consultCount);
            } else {
                Consult consult = (Consult) event.payload;
                act.getConsults().add(0, consult);
            }
            presenter.loadActDetail();
        } else if ("comment_change".equalsIgnoreCase(event.name)) {
            if (act == null) return;
            // The payload carries the review id as text and code carries the new comment count.
            // Each matching review triggers a full rebuild of the list.
            long id = Long.parseLong(event.payload.toString());
            for (Review item : act.getReviews()) {
                if (id == item.getId()) {
                    item.setCommentCount(event.code);
                    showReviews(act.getReviews(), reviewList);
                }
            }
        } else if ("support_change".equalsIgnoreCase(event.name)) {
            if (act == null) return;
            // code is the new useful count, and a status of 1 marks the review as liked by the
            // user. The list is rebuilt after each match.
            long id = Long.parseLong(event.payload.toString());
            List<Review> indexReviews;
            indexReviews = act.getReviews();
            for (Review review : indexReviews) {
                if (id == review.getId()) {
                    review.setUseful(event.code);
                    review.setUsefulMarked(event.status == 1);
                    showReviews(indexReviews, reviewList);
                }
            }
        } else if ("shop.follow".equalsIgnoreCase(event.name)) {
            // The payload replaces the shop field. The follow button and shop header are rebound
            // from it without checking act.
            shop = (Shop) event.payload;
            setTicketVisible(shop.isFollowed());
            bindShop(
                    shop,
                    shop.getActCount(),
                    shop.getFollowerCount(),
                    shop.getReviewCount(),
                    shop.getTitle(),
                    shop.getIcon()
            );
        }

    }

    @Override
    public void bindAct(Act act) {
        if (footFlipper.getDisplayedChild() == 1) {
            if (act.getShopReview() == null) {
                actReviewButton.setVisibility(View.VISIBLE);
                actReviewButton.setText("评价");
            } else if (act.getShopReview() != null) {
                if (act.getShopReview().getAppendReview() == null) {
                    actReviewButton.setVisibility(View.VISIBLE);
                    actReviewButton.setText("追加评价");
                } else {
                    actReviewButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void bindPrice(ActPrice price) {
        priceOpenIcon.setVisibility(View.VISIBLE);
        SpannableString formatPrice = null;
        if (price != null) {
            formatPrice = PriceFormatter.formatPriceOrFree(getActivity(), price, 15);
            List<ActPriceDetail> details = price.getDetails();
            if (details != null && !details.isEmpty()) {
                // The price panel is only clickable when the price has detail rows. Taps then open
                // PriceExplainActivity through onClick.
                priceDetailPanel.setClickable(true);
            } else {
                priceDetailPanel.setClickable(false);
            }
        }
        if (act != null && !act.isDiscountExist()) {
            if (formatPrice != null && formatPrice.length() > 0) {
                priceDetail.setText(formatPrice.toString());
            }
            if (act.marketings.size() > 0) {
                marketingLayout.setVisibility(View.VISIBLE);
                presenter.setFavorLoading(act.isDiscountExist());
            }
        } else {
            marketingLayout.setVisibility(View.VISIBLE);
            presenter.setFavorLoading(act.isDiscountExist());
            ActPrice discountPrice = act.getDiscount();
            SpannableString formatPriceDiscount = PriceFormatter.formatPrice(getActivity(), discountPrice, 15);
            boolean showMarketingPrice = true;
            if (price != null && (price.getL() == discountPrice.getL() || price.getH() == discountPrice.getH())) {
                showMarketingPrice = false;
            }
            if (!TextUtils.isEmpty(formatPriceDiscount) && !TextUtils.isEmpty(formatPrice)) {
                if (showMarketingPrice) {
                    marketingPriceDetail.setVisibility(View.VISIBLE);
                    marketingPriceDetail.setText(formatPrice.toString());
                    marketingPriceDetail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                }
                priceDetail.setText(formatPriceDiscount.toString());
            }
        }

    }

    @Override
    public void bindChannel(Channel channel) {
        if (channel != null) {
            if (TextUtils.isEmpty(channel.getImage())) {
                bannerImage.setVisibility(View.GONE);
            } else {
                GlideManager.getRequestManager(this).load(channel.getImage())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.default_loading)
                        .into(bannerImage);
                bannerImage.setOnClickListener(new LinkClickListener(getActivity(), channel.getLink()));
                bannerImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateCertifyStatus(Shop shop) {
        // The qualification label follows the shop's isShowCertifyStatus flag.
        if (shop.isShowCertifyStatus()) {
            qualificationText.setVisibility(View.VISIBLE);
        } else {
            qualificationText.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindShop(Shop shop, int ec_act_count, int ec_follower_count, int ec_review_count, String shop_site, String shop_icon) {
        if (shop != null) {
            GlideManager.getRequestManager(this).load(shop_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.collect_head_poi)
                    .into(shopAvatar);
            shopTitle.setText(getString(R.string.organizer) + shop_site);
            updateCertifyStatus(shop);
            if (shop.getAuthen() == 2) {
                shopAuthenIcon.setVisibility(View.VISIBLE);
            }
            shopLayout.setVisibility(View.VISIBLE);
        } else {
            shopLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindServices(ArrayList<String> requirement, ArrayList<Services> servicesArrayList) {
        if (requirement.isEmpty() && servicesArrayList.isEmpty()) {
            requirementDivider.setVisibility(View.GONE);
            requirementTitle.setVisibility(View.GONE);
            requirementLayout.setVisibility(View.GONE);
        } else {
            requirementDivider.setVisibility(View.VISIBLE);
            requirementTitle.setVisibility(View.VISIBLE);
            requirementLayout.setVisibility(View.VISIBLE);
            requirementLayout.removeAllViews();
            //活动预定条件
            int count = requirement.size();
            for (int i = 0; i < count; i++) {
                String item = requirement.get(i);
                if (TextUtils.isEmpty(item)) continue;
                addTipItems(item, requirementLayout);
            }
            View contactView = getActivity().getLayoutInflater().inflate(R.layout.view_contact, requirementLayout, false);
            Button button = (Button) contactView.findViewById(R.id.call_group_buy);
            //拼团电话
            button.setOnClickListener(new GroupBuyClickListener(this));
            requirementLayout.addView(contactView);
            FontManager.applyTypeface(getActivity(), requirementLayout);
            if (servicesArrayList == null || servicesArrayList.isEmpty() || servicesArrayList.size() == 1) {
                servicesList.setVisibility(View.GONE);
            } else {
                int column;
                if (servicesArrayList.size() <= 5) {
                    column = servicesArrayList.size();
                } else {
                    column = (int) Math.ceil(servicesArrayList.size() / (double) 2);
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), column);
                servicesList.setLayoutManager(gridLayoutManager);
                servicesList.setHasFixedSize(false);
                ServicesAdapter servicesAdapter = new ServicesAdapter(getActivity(), servicesArrayList);
                servicesList.setAdapter(servicesAdapter);
            }
        }
    }

    @Override
    public void bindReviews(List<Review> reviews, int reviewSize) {
        reviewIndex.setText(getString(R.string.format_act_site, reviewSize));
        if (footer != 17 && reviews != null && !reviews.isEmpty()) {
            reviewFrame.setPadding(0, DisplayUtils.dipToPx(getActivity(), 20), 0, 0);
            reviewTitleMoreIcon.setVisibility(View.GONE);
            reviewPanel.setVisibility(View.VISIBLE);
            if (reviewSize <= 3) {
                moreReview.setVisibility(View.GONE);
            } else {
                moreReview.setVisibility(View.VISIBLE);
            }
            showReviews(reviews, reviewList);
        } else {
            //隐藏查看更多
            moreReview.setVisibility(View.GONE);
            reviewTitleMoreIcon.setVisibility(View.VISIBLE);
            reviewFrame.setPadding(0, DisplayUtils.dipToPx(getActivity(), 20), 0, DisplayUtils.dipToPx(getActivity(), 20));
        }
    }

    @Override
    public void bindGenres(ArrayList<Genre> genreList) {
        if (genreList == null || genreList.isEmpty()) {
            seeMoreGenre.setVisibility(View.GONE);
        } else {
            final Genre selectedGenre = genreList.get(0);
            SpannableString span = new SpannableString(getString(R.string.format_see_more_genre_acts, selectedGenre.getName()));
            span.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.main_blue)),
                    4,
                    4 + selectedGenre.getName().length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            seeMoreGenre.setText(span);
            seeMoreGenre.setOnClickListener(new GenreClickListener(this, selectedGenre));
        }
    }

    @Override
    public void bindEvaluation(Evaluation evaluation) {
        if (act == null) return;
        if (evaluation != null && act.getStatus() != 1 && act.getStatus() != 3) {
            detailEvaluation.setVisibility(View.VISIBLE);
        } else {
            detailEvaluation.setVisibility(View.GONE);
        }
        bindEvaluation(detailEvaluation, evaluation);
    }

    private void bindEvaluation(LinearLayout container, Evaluation evaluation) {
        if (evaluation == null) return;
        talentEvaluationTitle.setText(evaluation.title);
        talentEvaluationContent.setText(evaluation.content);
        container.setOnClickListener(new EvaluationClickListener(this, evaluation));
    }

    /**
     * Measures the row, passing the MATCH_PARENT and WRAP_CONTENT constants as the measure specs.
     * It then adds (lineCount − 1) × lineHeight for every nested TextView. For example, a
     * three-line text with a 40 px line height adds 80 px.
     */
    private int measureHeight(RelativeLayout item) {
        item.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int measuredHeight = item.getMeasuredHeight();
        for (TextView textView : collectTextViews(item)) {
            measuredHeight += (textView.getLineCount() - 1) * textView.getLineHeight();
        }
        return measuredHeight;
    }

    /**
     * Depth-first collection of nested TextViews. Subclasses such as Button count as TextViews and
     * are not searched further.
     */
    private List<TextView> collectTextViews(ViewGroup parent) {
        List<TextView> textViews = new ArrayList<>();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                textViews.add((TextView) child);
            } else if (child instanceof ViewGroup) {
                textViews.addAll(collectTextViews((ViewGroup) child));
            }
        }
        return textViews;
    }

    @Override
    public void bindPriceExplain(ArrayList<IPriceExplain> priceExplainItems, Act act) {
        if (!isAdded()) {
            return;
        }
        if (priceExplainItems == null || priceExplainItems.size() == 0) {
            ticketDetailTitle.setText("票种明细（无）");
            ticketFrame.setPadding(0, DisplayUtils.dipToPx(getActivity(), 20), 0, DisplayUtils.dipToPx(getActivity(), 10));
        } else {
            ticketFrame.setPadding(0, DisplayUtils.dipToPx(getActivity(), 20), 0, 0);
            priceExplainAdapter = new PriceExplainAdapter(getActivity(), act);
            priceExplainAdapter.setTicketActionListener(new PriceDetailCallback(this, act));
            priceExplainAdapter.setTicketListener(new TicketBuyCallback(this));

            priceExplainAdapter.addItems(priceExplainItems);
            ticketList.setAdapter(priceExplainAdapter);
            int totalHeight = 0;
            int count = priceExplainAdapter.getCount();
            // Caps the measured rows at six, so the collapsed list shows about six rows however
            // many ticket types there are.
            if (count < 6) {
                count = priceExplainAdapter.getCount();
            } else {
                count = 6;
            }
            int tipsCount = 0;
            for (int i = 0; i < count; i++) {
                if (priceExplainAdapter.getItem(i) != null) {
                    if (priceExplainAdapter.getItem(i).getPriceExplainType().equals(IPriceExplain.Type.tips)) {
                        tipsCount++;
                    } else {
                        View listItem = priceExplainAdapter.getView(i, null, ticketList);
                        int itemHeight = measureHeight((RelativeLayout) listItem);
                        listItem.setMinimumHeight(itemHeight);
                        totalHeight += itemHeight;
                    }
                }
            }
            ticketIntro.getTextView().setText(getString(R.string.see_all_ticket, priceExplainItems.size() - tipsCount));
            totalHeight = totalHeight + DisplayUtils.dipToPx(getActivity(), 52);
            ticketIntro.setmCollapsibleHeight(totalHeight);
            ticketIntro.setClickListener(new SeeAllTicketsClickListener(this));
        }
    }


    @Override
    public void bindRelatedActs(ArrayList<Act> relatedActs, String relateDesc) {
        if (!isAdded()) {
            return;
        }
        if (relatedActs == null || relatedActs.isEmpty()) {
            recommendActLayout.setVisibility(View.GONE);
        } else {
            recommendActLayout.setVisibility(View.VISIBLE);
            ItemListAdapter<Act> recommendAdapter = new RecommendActListAdapter(getActivity());
            recommendActList.setAdapter(recommendAdapter);
            recommendActList.setOnItemClickListener(new RecommendActItemClickListener(this));
            recommendAdapter.addItems(relatedActs);
            recommendTitle.setText(relateDesc);
        }
    }

    @Override
    public void bindPoi(POI poi, String address) {
        if (poi != null) {
            poiName.setText(address);
            poiTitle.setText(poi.getTitle());
        }
    }

    @Override
    public void showActFavor(Act act, boolean isFaovr) {
        loading = false;
        if (!isAdded()) {
            return;
        }
        this.act = act;
        this.shop = act.getShop();
        if (getActivity() == null) {
            return;
        }
        getActivity().invalidateOptionsMenu();
        refreshFollowState();
        getActivity().setTitle(act.title);
        if (footer == 17) {
            presenter.showFooter(this.act.getStatus());
        }
        // Cleared here, so viewer indices from later showToast and showIntroItems calls start
        // again at 0. URLs appended before this call are lost.
        imageUrls.clear();
        if (followButton != null && this.act.getShop() != null) {
            presenter.setFavorVisible(this.act.getShop().isFollowed());
        }
        videoIcon.setOnClickListener(videoClickListener);
        setLoadingVisible(isFaovr);
        switch (footer) {
            case 16:
                presenter.showLoading();
                break;
            case 17:
                presenter.hideLoading();
                break;
        }
        View[] views = new View[]{
                seeMoreGenre,
                recommendActLayout,
        };
        // For footer values other than 17 and status 1, 3 or 8, the footer and info block are
        // replaced by actOverText. Statuses 1 and 3 use the finished text and icon, and 8 uses the
        // cannot-see text. A topic icon is loaded when the act has one.
        if (footer != 17 && (act.getStatus() == 3 || act.getStatus() == 1 || act.getStatus() == 8)) {
            footFlipper.setVisibility(View.GONE);
            actOverText.setVisibility(View.VISIBLE);
            actInfoLayout.setVisibility(View.GONE);
            if (detailListEvaluation != null) {
                detailListEvaluation.setVisibility(View.GONE);
            }
            if (act.getStatus() == 3 || act.getStatus() == 1) {
                actOverText.setText(R.string.too_late_act_already_finished);
                actOverText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.noevent, 0, 0);
            } else {
                actOverText.setText(R.string.cannot_see_act);
                actOverText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sleep, 0, 0);
            }
            Topic topic = this.act.getTopic();
            if (topic != null) {
                topicImage.setVisibility(View.VISIBLE);
                GlideManager.getRequestManager(this)
                        .load(topic.getIcon())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_loading_bg)
                        .into(topicImage);
            }
            // The shop index is read once, before any removal. Each moved view is re-inserted at
            // that index plus its array position, so where it ends up relative to shopLayout
            // depends on whether it started above or below it.
            int indexOfShop = actDetailLayout.indexOfChild(shopLayout);
            for (int i = 0; i < views.length; i++) {
                int indexOfView = actDetailLayout.indexOfChild(views[i]);
                if (indexOfView >= 0) {
                    actDetailLayout.removeViewAt(indexOfView);
                    actDetailLayout.addView(views[i], indexOfShop + i);
                }
            }
        } else {
            footFlipper.setVisibility(View.VISIBLE);
            actOverText.setVisibility(View.GONE);
            actInfoLayout.setVisibility(View.VISIBLE);
            // For bookStatus other than 1 with a footer other than 17, overIconText shows the
            // label for 2, 3, 4 or 6. Any other status leaves the icon visible with its previous
            // text.
            if (1 != act.getBookStatus()) {
                if (footer != 17) {
                    overIconText.setVisibility(View.VISIBLE);
                    switch (this.act.getBookStatus()) {
                        case 2:
                            overIconText.setText(R.string.book_close);
                            break;
                        case 3:
                            overIconText.setText(R.string.book_out_of_bound);
                            break;
                        case 4:
                            overIconText.setText(R.string.act_close);
                            break;
                        case 6:
                            overIconText.setText(R.string.book_stockout_feedback);
                            break;
                    }
                }
                // Views still in actDetailLayout move into actInfoLayout at the date divider's
                // index, which places them above the divider in array order. Views that already
                // moved are skipped, so repeated calls do not move them again.
                int indexOfDivider = actInfoLayout.indexOfChild(dateDivider);
                for (int i = 0; i < views.length; i++) {
                    int indexOfView = actDetailLayout.indexOfChild(views[i]);
                    if (indexOfView >= 0) {
                        actDetailLayout.removeViewAt(indexOfView);
                        actInfoLayout.addView(views[i], indexOfDivider + i);
                    }
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dateDivider.getLayoutParams();
                params.topMargin = DisplayUtils.dipToPx(getActivity(), 10);
                dateDivider.setLayoutParams(params);
            }
        }
        // Third platform 6 hides the consult entry. Any other value shows it again.
        if (act.getThirdPlatform() == 6) {
            actConsultLayout.setVisibility(View.GONE);
        } else {
            actConsultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openDetailTab(long actId, int selectedTab) {
        Intent inquiryIntent = new Intent(getActivity(), ConsultListActivity.class)
                .putExtra("act", act)
                .putExtra("id", actId)
                .putExtra("act_limit", 1);
        startActivity(inquiryIntent);
    }

    @Override
    public void showPhoneDialog(final String noticeType, final String tel) {
        pushNoticeText.setVisibility(View.VISIBLE);
        pushNoticeText.setText(noticeType);
        pushNoticeText.setOnClickListener(new OpenLinkClickListener(this, tel));
    }

    @Override
    public String getPageName() {
        return "actdetail";
    }

    public String getNavigationTitle() {
        return null;
    }

    @Override
    public void onTick(String timerName, long remaining) {

    }

    @Override
    public void onCancel2(String timerName) {

    }

    /**
     * A serialized Act takes priority and sets both act and actId. Otherwise a non-empty "id"
     * string is parsed, so "123" gives 123, and failing that the long "id" is used with a default
     * of 0. A non-numeric string is logged and actId keeps its value. footer and request default
     * to 16.
     */
    public void parseArguments(@org.jetbrains.annotations.NotNull Bundle arguments) {
        Act transferredAct = (Act) arguments.getSerializable("act");
        if (transferredAct != null) {
            act = transferredAct;
            actId = transferredAct.id;
        } else {
            String scheme = arguments.getString("id");
            try {
                if (!TextUtils.isEmpty(scheme)) {
                    actId = Long.parseLong(scheme);
                } else {
                    actId = arguments.getLong("id", 0);
                }
            } catch (Exception e) {
                AppLog.instance.e("输入数据异常" + scheme);
            }
        }
        footer = arguments.getInt("footer", 16);
        request = arguments.getInt("request", 16);
    }

}
