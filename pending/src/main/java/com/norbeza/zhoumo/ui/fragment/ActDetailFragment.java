/*
 * Shows the detail page for a single Act: the Act or its id comes from the arguments, the detail
 * is fetched through ActClient, and each successful response rebuilds every section of the page
 * from the resulting Act. The fragment is itself the response handler, the click handler for the
 * bound views, the tab and scroll listener, the event-bus listener and the countdown listener, so
 * control enters through those callbacks and usually ends in refreshViews or in starting another
 * screen. The field act is shared by all of them: it is replaced on each successful response,
 * changed in place by bus events and activity results, and read by the click, tab and dialog
 * handlers. The footer type from the arguments picks either the booking bar (16) or the management
 * bar (17), and the management type also hides reviews and consults. Actions that need a login
 * store a pendingAction code, open the login screen with request 1001, and are replayed in
 * onActivityResult.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.net.api.ResponseHandler;
import com.norbeza.lib.ui.CustomDialog;
import app.util.DisplayUtils;
import com.bumptech.glide.Glide;
import app.util.AppLog;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.UriParser;
import com.norbeza.zhoumo.client.ActApi;
import com.norbeza.zhoumo.client.ActClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.ActPriceDetail;
import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.data.Genre;
import com.norbeza.zhoumo.data.Guarantee;
import com.norbeza.zhoumo.data.GuaranteeDetail;
import com.norbeza.zhoumo.data.Marketing;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.Services;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.limiter.LimiterManager;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.ActDownActivity;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;
import com.norbeza.zhoumo.ui.activity.AskDialogActivity;
import com.norbeza.zhoumo.ui.activity.BookActivity;
import com.norbeza.zhoumo.ui.activity.ConsultListActivity;
import com.norbeza.zhoumo.ui.activity.InterestedUserActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.PriceExplainDialogActivity;
import com.norbeza.zhoumo.ui.activity.ReviewListActivity;
import com.norbeza.zhoumo.ui.activity.ShopActivity;
import com.norbeza.zhoumo.ui.activity.TimeExplainDialogActivity;
import com.norbeza.zhoumo.ui.activity.WebViewActivity;
import com.norbeza.zhoumo.ui.adapter.RecommendActAdapter;
import com.norbeza.zhoumo.ui.adapter.ReviewImageAdapter;
import com.norbeza.zhoumo.ui.listener.ImageGalleryClickListener;
import com.norbeza.zhoumo.ui.listener.LinkClickListener;
import com.norbeza.zhoumo.ui.listener.ReviewCommentClickListener;
import com.norbeza.zhoumo.ui.listener.ShopClickListener;
import com.norbeza.zhoumo.ui.listener.UsefulClickListener;
import com.norbeza.zhoumo.ui.listener.UserClickListener;
import com.norbeza.zhoumo.util.AppUtils;
import com.norbeza.zhoumo.util.PriceFormatter;
import com.norbeza.zhoumo.util.StatUtils;
import com.norbeza.zhoumo.widget.CollapsibleView;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.ListViewExtend;
import com.norbeza.zhoumo.widget.RadioLinearLayout;
import com.norbeza.zhoumo.widget.RoundImageView;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActDetailFragment extends BaseFragment implements View.OnClickListener, ResponseHandler, EventListener,
		LimiterManager.LimiterListener, RadioLinearLayout.OnCheckedChangeListener, ScrollViewExtend.OnScrollListener {
	/**
	 * Each field from here to serviceGuarantee is filled by the generated binder when onCreateView
	 * calls ButterKnife.bind, and set to null again by the binder's unbind.
	 */
	@BindView(R.id.scroll)
	ScrollViewExtend mScrollRoot;
	@BindView(R.id.cover)
	ImageView mCover;
	@BindView(R.id.icon_video)
	View mBtnVideoPlay;
	@BindView(R.id.not_set_cover)
	TextView mNotSetCover;
	@BindView(R.id.act_title)
	TextView mActTitle;
	@BindView(R.id.price_detail)
	TextView mPriceDetail;
	@BindView(R.id.act_time)
	TextView mActTime;
	@BindView(R.id.ic_time_open)
	View mIcTimeOpen;
	@BindView(R.id.poi_name)
	TextView mPoiName;
	@BindView(R.id.shop_avatar)
	ImageView mShopAvatar;
	@BindView(R.id.shop_title)
	TextView mShopTitle;
	@BindView(R.id.shop_summary)
	TextView mShopSummary;
	@BindView(R.id.act_intro)
	CollapsibleView mActIntroPanel;
	@BindView(R.id.tips_divider)
	View mTipsDivider;
	@BindView(R.id.tips_title)
	View mTipsTitle;
	@BindView(R.id.tips)
	LinearLayout mTips;
	@BindView(R.id.requirement_divider)
	View mRequirementDivider;
	@BindView(R.id.requirement_title)
	TextView mRequirementTitle;
	@BindView(R.id.requirement)
	LinearLayout mRequirement;
	@BindView(R.id.requirement_services)
	LinearLayout mRequirementServices;
	@BindView(R.id.btn_follow)
	TextView mFollow;
	@BindView(R.id.ic_price_open)
	View mIcPriceOpen;
	/**
	 * Clickable only when the price has detail lines; refreshViews switches this together with the
	 * mIcPriceOpen arrow.
	 */
	@BindView(R.id.price_detail_panel)
	View priceDetailLine;
	@BindView(R.id.marketing_price_detail)
	TextView marketingPriceDetail;
	@BindView(R.id.marketing_price)
	TextView marketingPrice;
	/**
	 * Holds the first marketing entry and is always visible with the block; marketingInfo below
	 * holds entries from index 1 on and is shown only while expanded.
	 */
	@BindView(R.id.marketing_info)
	LinearLayout mMarketingInfo;
	@BindView(R.id.drop_icon)
	ImageView dropIcon;
	@BindView(R.id.more)
	TextView moreText;
	@BindView(R.id.info_marketing)
	LinearLayout marketingInfo;
	@BindView(R.id.marketing_layout)
	RelativeLayout marketingView;
	@BindView(R.id.consult_index)
	TextView mConsultIndex;
	@BindView(R.id.consult_panel)
	View mConsultPanel;
	@BindView(R.id.consult_empty)
	View consultEmpty;
	@BindView(R.id.btn_ask)
	TextView btnAsk;
	@BindView(R.id.consult_list)
	LinearLayout consultList;
	@BindView(R.id.more_consult)
	LinearLayout moreConsult;
	@BindView(R.id.review_index)
	TextView mReviewIndex;
	@BindView(R.id.review_panel)
	View mReviewPanel;
	@BindView(R.id.review_empty)
	View reviewEmpty;
	@BindView(R.id.review_list)
	LinearLayout reviewList;
	@BindView(R.id.price)
	TextView mPrice;
	@BindView(R.id.join_count)
	TextView mJoinCount;
	@BindView(R.id.btn_book)
	TextView mBtnBook;
	@BindView(R.id.tv_act_status)
	TextView mStatusView;
	/**
	 * Child 0 is the booking bar; children 1 to 4 are the management bar states picked in
	 * updateFooter and updateFootState.
	 */
	@BindView(R.id.layout_foot_act_detail)
	ViewFlipper mFootFlipper;
	@BindView(R.id.guarantee_text)
	TextView guaranteeText;
	@BindView(R.id.guarantee)
	LinearLayout guarantee;
	@BindView(R.id.interested_user_list)
	LinearLayout userList;
	@BindView(R.id.user_num)
	TextView userNum;
	@BindView(R.id.more_icon)
	ImageView moreIcon;
	@BindView(R.id.interested_user)
	RelativeLayout interestedUser;
	@BindView(R.id.shop_authen)
	ImageView shopAuthenIcon;
	@BindView(R.id.layout_shop)
	View mShopContainer;
	/**
	 * Second copy of mTabs that onScrollChanged shows once the inline tabs reach the title bar;
	 * both rows are always checked on the same tab.
	 */
	@BindView(R.id.layout_hover_tabs)
	RadioLinearLayout mHoverTabs;
	@BindView(R.id.layout_tabs)
	RadioLinearLayout mTabs;
	@BindView(R.id.iv_banner)
	ImageView mBanner;
	@BindView(R.id.act_recommend)
	TextView actRecommend;
	@BindView(R.id.sort_list)
	LinearLayout sortList;
	@BindView(R.id.recommendation_act_list)
	ListViewExtend recommendationActList;
	@BindView(R.id.recommendation_title)
	TextView recommendationTitle;
	@BindView(R.id.line)
	View line;
	@BindView(R.id.service_guarantee)
	LinearLayout serviceGuarantee;

	/**
	 * Set by fillMarketing from the first entry's layout; discountInfoView is switched between one
	 * ellipsized line and full text by the marketing_layout click, and discountLayout ends up
	 * pointing at the last entry that was inflated.
	 */
	TextView discountInfoView;
	TextView discountTitleView;
	LinearLayout discountLayout;
	/**
	 * The host activity, cast in onAttach; it stays null when the host is not an
	 * OnDataLoadedListener, and refreshViews then skips the callback.
	 */
	private BaseFragment.OnDataLoadedListener<Act> dataListener;
	RecommendActAdapter recommendAdapter;
	boolean isPush;
	boolean isShop;
	boolean fromWeekTabs;
	boolean needPaddingTab;
	long actId;
	/**
	 * Cleared by the first detail response, whether it fails or succeeds; the management buttons
	 * ignore clicks until then.
	 */
	boolean firstLoad = true;
	boolean hasLoaded = false;
	/**
	 * Value 17 hides the follow button in refreshViews; defaults to 16.
	 */
	int requestType;
	Act act;
	Guarantee guaranteeInfo;
	/**
	 * 16 selects the booking footer and 17 the management footer; defaults to 16 when the argument
	 * is absent.
	 */
	int footerType;
	/**
	 * True only when the publish argument equals 1; in the management footer it hides the status
	 * label and keeps the flipper on child 4.
	 */
	boolean published;
	/**
	 * Gallery list: the cover at index 0, then intro images and video thumbnails in page order;
	 * refreshViews clears it first so positions match what is on screen.
	 */
	ArrayList<String> imageUrls = new ArrayList<>();
	/**
	 * Sent to BookActivity as video_click when booking starts.
	 */
	int videoClickCount = 0;
	String recommendText;
	ActIntroItem videoItem;
	/**
	 * Set by fillIntro when an intro item is a video and never cleared in this class, so
	 * refreshViews has to call fillIntro before it reads this flag.
	 */
	boolean hasVideo = false;
	/**
	 * 1 reloads the act, 2 opens the ask dialog and 3 resumes booking after a successful login;
	 * set back to -1 once a 1001 result with RESULT_OK has been handled.
	 */
	public int pendingAction;
	/**
	 * 订阅开抢时的倒计时
	 */
	LimiterManager.Limiter bookRemindLimiter;
	/**
	 * One instance is shared by the play button and by every video item built in fillIntro.
	 */
	View.OnClickListener videoClickListener = new VideoClickListener(this);

	/**
	 * The intent's extras become the arguments; an intent with no extras gets an empty Bundle, so
	 * a fragment made here always has non-null arguments.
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

	@Override
	public void onAttach(Context context) {
		// The host is cast without a type check; if the cast fails the exception is caught and
		// logged, and dataListener stays null.
		super.onAttach(context);
		try {
			dataListener = (BaseFragment.OnDataLoadedListener<Act>) context;
		} catch (Exception e) {
			AppLog.error("ActDetailFragment must implements OnDataLoadedListener!");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Both flags are read before parseArguments, which only sets the remaining fields.
			fromWeekTabs = getArguments().getBoolean("fromWeekTabs", false);
			needPaddingTab = getArguments().getBoolean("needPaddingTab", false);
			parseArguments(getArguments());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Registers this fragment as listener on both tab rows and on the scroll view, then sets
		// the footer.
		super.onViewCreated(view, savedInstanceState);
		mTabs.setOnCheckedChangeListener(this);
		mHoverTabs.setOnCheckedChangeListener(this);
		// The hover copy starts hidden; onScrollChanged shows it when the inline tabs reach the
		// top.
		mHoverTabs.setVisibility(View.GONE);
		mScrollRoot.setOnScrollListener(this);
		// Runs before any response has arrived, so with footer 17 it only selects the flipper
		// child unless an Act came in the arguments.
		updateFooter();
	}

	@Override
	public void loadData() {
		// Always fetches by actId, even when a full Act was passed in the arguments.
		super.loadData();
		loadAct(actId);
	}

	/**
	 * A serialized Act wins over an id. Otherwise a non-empty string id is parsed, so "42" gives
	 * 42, and an absent or empty string falls back to getLong("id", 0). A string that is not a
	 * number in int range throws inside the try, is logged, and leaves actId at 0.
	 */
	protected void parseArguments(@org.jetbrains.annotations.NotNull Bundle arguments) {
		Act actParam = (Act) arguments.getSerializable("act");
		if (actParam != null) {
			act = actParam;
			actId = act.getId();
		} else {
			String id = arguments.getString("id");
			try {
				if (!TextUtils.isEmpty(id))
					actId = Integer.valueOf(id);
				else
					actId = arguments.getLong("id", 0);
			} catch (Exception e) {
				AppLog.warn("输入数据异常" + id);
			}

		}

		// With from_inapp the consult list opens right away, carrying all the arguments plus the
		// resolved id; setup of this fragment still goes on below.
		boolean fromInApp = arguments.getBoolean("from_inapp", false);
		if (fromInApp) {
			Intent intent = new Intent();
			intent.putExtras(arguments);
			intent.setClass(getActivity(), ConsultListActivity.class);
			intent.putExtra("id", actId);
			startActivity(intent);
		}

		isShop = arguments.getBoolean("isShop", false);
		isPush = arguments.getBoolean("isPush", false);
		// The footer and request types default to 16 when their arguments are absent.
		footerType = arguments.getInt("footer", 16);
		published = arguments.getInt("publish", 0) == 1;
		requestType = arguments.getInt("request", 16);
		recommendText = arguments.getString("actRecommend");
	}

	protected void loadAct(long actId) {
		// The reply comes back through handler, which this fragment implements.
		ActClient.getActDetail(getActivity(), actId, this);
	}

	protected void updateFooter() {
		// Management footer: the status label shows only for unpublished acts, and child 1 is
		// chosen before updateFootState can move to another child once act is known.
		if (footerType == 17) {
			if (!published) {
				mStatusView.setVisibility(View.VISIBLE);
			} else {
				mStatusView.setVisibility(View.GONE);
			}
			mFootFlipper.setDisplayedChild(1);
			if (act != null) {
				updateStatus(act.getStatus());
				updateFootState();
			}
		} else if (footerType == 16) {
			mStatusView.setVisibility(View.GONE);
			mFootFlipper.setDisplayedChild(0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 21 is the take-offline screen: on success the status is set to 1 locally and the
		// page is redrawn without a new fetch, and this branch does not pass the result to the
		// superclass.
		if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
			act.setStatus(1);
			refreshViews();
		} else {
			// Request 1001 is the login screen; the stored pendingAction decides what to resume.
			if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
				if (pendingAction == 1) {
					loadAct(actId);
				} else if (pendingAction == 2) {
					openAskDialog();
				} else if (pendingAction == 3) {
					// Same dispatch on buy type as the btn_book case in onClick, here without
					// checking the book status: type 1 opens the order URL and type 2 opens
					// BookActivity.
					if (act.getBuyType() == 1) {
						Uri uri = Uri.parse(act.getOrderUrl());
						UriParser.open(getActivity(), uri, null);
					} else if (act.getBuyType() == 2) {
						Intent intent = new Intent(getActivity(), BookActivity.class);
						intent.putExtra("act", act);
						intent.putExtra("video_click", videoClickCount);
						startActivity(intent);
					}
				}
				// Reset so a later login result does not repeat the action.
				pendingAction = -1;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@android.support.annotation.Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
			@android.support.annotation.Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.activity_act_detail, container, false);
		ButterKnife.bind(this, view);
		// Adds the feature_tabs_height dimension to the existing top padding and keeps the other
		// three paddings as they are.
		if (needPaddingTab) {
			mScrollRoot.setPadding(mScrollRoot.getPaddingLeft(),
					mScrollRoot.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.feature_tabs_height),
					mScrollRoot.getPaddingRight(), mScrollRoot.getPaddingBottom());
		}
		return view;
	}

	/**
	 * Redraws every section from act after a successful response or a local change to act. Order
	 * matters here: imageUrls is cleared before the cover is added so the cover is gallery index
	 * 0, and fillIntro runs before the video button reads hasVideo. It returns early when the
	 * fragment has no activity, since most of the steps below need one.
	 */
	private void refreshViews() {
		if (getActivity() == null)
			return;

		if (footerType == 17) {
			updateStatus(act.getStatus());
		}

		imageUrls.clear();
		if (dataListener != null) {
			// The host receives the act before the views are filled.
			dataListener.onDataLoaded(act);
		}

		if (act.getShop() != null && mFollow != null) {
			boolean followed = act.getShop().isFollowed();
			// Text and color show the follow state; the follow click in onClick sends the opposite
			// state.
			mFollow.setText(followed ? getResources().getString(R.string.is_followed) : getResources().getString(R.string.follow));
			mFollow.setTextColor(followed ? getResources().getColor(R.color.main_tips3) : getResources().getColor(R.color.main_tips2));
		}

		if (mFollow != null) {
			if (requestType == 17) {
				mFollow.setVisibility(View.GONE);
			} else {
				mFollow.setVisibility(View.VISIBLE);
			}
		}

		// 封面
		String cover = act.getCompatibleListImage();
		if (mCover != null) {
			Glide.with(this).load(cover).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_loading_bg).into(mCover);
		}
		// Added even when mCover is null, so index 0 of the gallery stays the cover.
		imageUrls.add(cover);

		// 标题、价格
		mActTitle.setText(act.getTitle());
		SpannableString priceText = null;
		ActPrice price = act.getPrice();
		if (price != null) {
			priceText = PriceFormatter.formatPrice(getActivity(), price, 15);
			List<ActPriceDetail> details = price.getDetails();
			// The detail arrow and the panel's clickability follow whether the price has detail
			// lines; when act has no price at all, both keep their previous state.
			int visibility = (details == null || details.isEmpty()) ? View.GONE : View.VISIBLE;
			mIcPriceOpen.setVisibility(visibility);
			priceDetailLine.setClickable(visibility == View.VISIBLE ? true : false);
		}

		// 横幅广告
		final Channel channel = act.getChannel();
		// With no channel the banner keeps whatever visibility it had before.
		if (channel != null) {
			if (TextUtils.isEmpty(channel.getImage())) {
				mBanner.setVisibility(View.GONE);
			} else {
				Glide.with(this).load(channel.getImage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
						.placeholder(R.drawable.default_loading_bg).into(mBanner);
				mBanner.setOnClickListener(new LinkClickListener(getActivity(), channel.getLink()));
				mBanner.setVisibility(View.VISIBLE);
			}
		}

		// 优惠、价格
		if (!act.isDiscountExist()) {
			// Without a discount the plain price fills both the detail line and the footer price,
			// or the footer price is hidden when formatting gave nothing; act.marketings must be
			// non-null here because its size is read directly.
			if (priceText != null && priceText.length() > 0) {
				mPriceDetail.setText(priceText.toString() + "");
				mPrice.setVisibility(View.VISIBLE);
				mPrice.setText(priceText);
			} else {
				mPrice.setVisibility(View.GONE);
			}
			if (act.marketings.size() > 0) {
				marketingView.setVisibility(View.VISIBLE);
				fillMarketing();
			}
		} else {
			// With a discount the marketing block is always shown; only when both formatted
			// strings are non-empty is the original price struck through in two places and the
			// discounted price put in its place.
			marketingView.setVisibility(View.VISIBLE);
			fillMarketing();
			SpannableString disCountText = PriceFormatter.formatDiscount(getActivity(), act.getDiscount(), 15);
			if (!TextUtils.isEmpty(disCountText) && !TextUtils.isEmpty(priceText)) {
				marketingPrice.setVisibility(View.VISIBLE);
				marketingPrice.setText(priceText.toString() + "");
				marketingPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				marketingPriceDetail.setVisibility(View.VISIBLE);
				marketingPriceDetail.setText(priceText.toString() + "");
				marketingPriceDetail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mPriceDetail.setText(disCountText.toString() +"");
				mPrice.setText(disCountText.toString());
			}
		}

		// 时间
		mActTime.setText(act.getTimeText());

		// POI
		POI poi = act.getPoi();
		if (poi != null) {
			String poiTitle = poi.getTitle();
			// The address part, from the end of the title to the end of the text, gets a smaller
			// size and the tips color; for example a 4-character title and a 6-character address
			// give a 13-character string with both spans covering indices 4 to 13.
			String addressTitle = "（" + act.getAddress() + "）";
			String locationText = poiTitle + " " + addressTitle;
			SpannableStringBuilder span = new SpannableStringBuilder(locationText);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_tips3)), poiTitle.length(),
					span.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(getActivity(), 12)), poiTitle.length(), span.length(),
					SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
			mPoiName.setText(span);
		}

		// 主办方信息
		Shop shop = act.getShop();
		if (shop != null) {
			Glide.with(this).load(shop.getIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.collect_head_poi).into(mShopAvatar);
			mShopTitle.setText(getString(R.string.organizer) + shop.getTitle());
			// Authentication value 2 shows the badge; nothing in this class hides it again.
			if (shop.getAuthen() == 2)
				shopAuthenIcon.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(shop.getSummary())) {
				mShopSummary.setVisibility(View.GONE);
			} else {
				mShopSummary.setVisibility(View.VISIBLE);
				mShopSummary.setText(shop.getSummary());
			}
			mShopContainer.setVisibility(View.VISIBLE);
		} else {
			mShopContainer.setVisibility(View.GONE);
		}

		// 本周推荐
		if (!TextUtils.isEmpty(act.getRecommendationWeek())) {
			actRecommend.setVisibility(View.VISIBLE);
			actRecommend.setText(act.getRecommendationWeek());
		} else {
			actRecommend.setVisibility(View.GONE);
		}

		// 简介
		List<ActIntroItem> actIntroItems = act.getActIntroItems();

		// Intro panel shows only with at least one item, and its items are rebuilt on every
		// refresh.
		if (actIntroItems == null || actIntroItems.isEmpty()) {
			mActIntroPanel.setVisibility(View.GONE);
		} else {
			mActIntroPanel.setVisibility(View.VISIBLE);
			mActIntroPanel.setOnClickListener(new IntroPanelClickListener(this));
			fillIntro(actIntroItems, mActIntroPanel);
		}

		// 查看演出视频
		mBtnVideoPlay.setOnClickListener(videoClickListener);
		// Reads hasVideo, which the fillIntro call just above may have set.
		if (hasVideo) {
			mBtnVideoPlay.setVisibility(View.VISIBLE);
		} else {
			mBtnVideoPlay.setVisibility(View.GONE);
		}

		// 小贴士
		if (TextUtils.isEmpty(act.getTips())) {
			mTipsDivider.setVisibility(View.GONE);
			mTipsTitle.setVisibility(View.GONE);
			mTips.setVisibility(View.GONE);
		} else {
			mTipsDivider.setVisibility(View.VISIBLE);
			mTipsTitle.setVisibility(View.VISIBLE);
			mTips.setVisibility(View.VISIBLE);
			fillTips(act.getTips(), mTips);
		}

		// 购票须知
		if (act.getNoticesContent().isEmpty() && act.getNoticesServices().isEmpty()) {
			mRequirementDivider.setVisibility(View.GONE);
			mRequirementTitle.setVisibility(View.GONE);
			mRequirement.setVisibility(View.GONE);
		} else {
			mRequirementDivider.setVisibility(View.VISIBLE);
			mRequirementTitle.setVisibility(View.VISIBLE);
			mRequirement.setVisibility(View.VISIBLE);
			mRequirementTitle.setText(act.getNoticesTitle());
			fillServices(act.getNoticesServices(), mRequirementServices);
			fillNotices(act.getNoticesContent(), mRequirement);
		}

		// 评论
		List<Review> reviews = act.getReviews();
		// The management footer (17) hides reviews in every case; otherwise the panel shows only
		// when the act has reviews.
		if (footerType == 17 || reviews == null || reviews.isEmpty()) {
			mReviewPanel.setVisibility(View.GONE);
		} else {
			mReviewPanel.setVisibility(View.VISIBLE);
			reviewEmpty.setVisibility(View.GONE);
			mReviewIndex.setText(getString(R.string.format_act_site, act.getReviewCount()));
			fillReviews(reviews, reviewList);
		}

		// 咨询
		List<Consult> consults = act.getConsults();

		// The management footer hides consults; with no consults the ask button and more link are
		// hidden, and when consults exist the more link is not shown again here.
		if (footerType == 17) {
			mConsultPanel.setVisibility(View.GONE);
		} else if (consults == null || consults.isEmpty()) {
			consultEmpty.setVisibility(View.VISIBLE);
			btnAsk.setVisibility(View.GONE);
			moreConsult.setVisibility(View.GONE);
		} else {
			consultEmpty.setVisibility(View.GONE);
			btnAsk.setVisibility(View.VISIBLE);
			mConsultIndex.setText(getString(R.string.format_consult, act.getConsultCount()));
			fillConsults(consults, consultList);
		}

		// Footer 16 rebuilds the book button, footer 17 the management bar.
		if (footerType == 16) {
			updateBookButton();
		} else if (footerType == 17) {
			updateFootState();
		}

		// 已参加人数
		if (act.isOrderNumAvailable()) {
			mJoinCount.setVisibility(View.VISIBLE);
			mJoinCount.setText(getString(R.string.format_already_join, act.getOrderNum()));

		} else {
			mJoinCount.setVisibility(View.GONE);
		}

		// 感兴趣用户及其头像
		List<User> interestedUsers = act.getInterestedUser();
		// The count text is always set; the row and its more icon are hidden only when the count
		// is zero.
		userNum.setText(act.getInterestedCount() + "人感兴趣");
		if (act.getInterestedCount() == 0) {
			moreIcon.setVisibility(View.GONE);
			interestedUser.setVisibility(View.GONE);
		}
		if (interestedUsers != null)
			fillInterestedUsers(interestedUsers, userList);

		// 服务保证
		guaranteeInfo = act.getGuarantee();
		// act.getGuarantee must be non-null here, since its list and title are read directly.
		ArrayList<GuaranteeDetail> guaranteeDetail = guaranteeInfo.getGuaranteeList();
		guaranteeText.setText(guaranteeInfo.getGuaranteeTitle());
		if (guaranteeDetail != null)
			fillGuarantees(guaranteeDetail, guarantee);

		// 所属分类
		ArrayList<Genre> genres = act.getGenres();
		if (genres != null)
			fillGenres(genres, sortList);

		// 推荐活动列表
		loadRecommendations();
		recommendAdapter = new RecommendActAdapter(getActivity());
		recommendationActList.setAdapter(recommendAdapter);
		recommendationActList.setOnItemClickListener(new RecommendItemClickListener(this));
	}

	/**
	 * Status 0 and 4 get the red background and every other status the grey one.
	 * setBackgroundResource can replace the view's padding with the drawable's, so the padding is
	 * read first and put back afterwards.
	 */
	private void updateStatus(int status) {
		int paddingLeft = mStatusView.getPaddingLeft();
		int paddingTop = mStatusView.getPaddingTop();
		int paddingRight = mStatusView.getPaddingRight();
		int paddingButtom = mStatusView.getPaddingBottom();
		if (status == 0 || status == 4)
			mStatusView.setBackgroundResource(R.drawable.activity_status_bg_red);
		else
			mStatusView.setBackgroundResource(R.drawable.activity_status_bg_grey);

		mStatusView.setPadding(paddingLeft, paddingTop, paddingRight, paddingButtom);
		mStatusView.setText(act.getStatusTxt());
	}

	/**
	 * 底边栏状态更新
	 */
	private void updateFootState() {
		// A published act always shows child 4. Otherwise status 0 and 1 show child 1, with a
		// label taken from a two-entry array indexed by the status (0 gives act_down, 1 gives
		// act_up); 3 shows child 2; 4 and 7 show child 3; 5 and 6 hide the whole footer; any other
		// status leaves it as it was.
		if (published) {
			mFootFlipper.setDisplayedChild(4);
		} else {
			// The up/down button is looked up inside child 1, so that child must contain
			// btn_act_up_down.
			TextView btnUpDown = (TextView) mFootFlipper.getChildAt(1).findViewById(R.id.btn_act_up_down);
			int status = act.getStatus();
			switch (status) {
				case 0:
				case 1:
					String[] offlineBtnTxts = new String[] { getString(R.string.act_down), getString(R.string.act_up) };
					btnUpDown.setText(offlineBtnTxts[status]);
					mFootFlipper.setDisplayedChild(1);
					break;
				case 3:
					mFootFlipper.setDisplayedChild(2);
					break;
				case 4:
				case 7:
					mFootFlipper.setDisplayedChild(3);
					break;
				case 5:
				case 6:
					mFootFlipper.setVisibility(View.GONE);
				default:
					break;
			}
		}
	}

	/**
	 * 底部购票条填充
	 */
	private void updateBookButton() {
		// Checked in priority order: a book status above 1 disables the button, then the
		// not-yet-buyable cases, then status 1 enables buying. Not yet buyable means a buy type
		// below 1, buy type 1 (which opens the order URL) with no URL, or buy type 2 (which opens
		// BookActivity) with a book status below 1.
		if (act.getBookStatus() > 1) {
			mBtnBook.setBackgroundResource(R.drawable.main_gray);
			mBtnBook.setEnabled(false);
			// Book status values above 4 keep the grey disabled look but leave the text unchanged.
			switch (act.getBookStatus()) {
				case 2:
					mBtnBook.setText(R.string.book_close);
					break;
				case 3:
					mBtnBook.setText(R.string.book_out_of_bound);
					break;
				case 4:
					mBtnBook.setText(R.string.act_close);
					break;
			}
		} else if (act.getBuyType() < 1 || (act.getBuyType() == 1 && TextUtils.isEmpty(act.getOrderUrl()))
				|| (act.getBuyType() == 2 && act.getBookStatus() < 1)) {
			// 不支持购票或则未上线
			long beginBookTime = act.getBeginBookTime();
			if (beginBookTime > 0) {
				// 订阅提醒
				Calendar calendar = Calendar.getInstance();
				// beginBookTime is in seconds and Calendar needs milliseconds, so 1700000000
				// becomes 1700000000000.
				calendar.setTimeInMillis(beginBookTime * 1000);
				final SimpleDateFormat sdf = new SimpleDateFormat("M月d日HH:mm 开抢提醒");
				mBtnBook.setEnabled(true);
				mBtnBook.setBackgroundResource(R.drawable.main_red);
				mBtnBook.setText(sdf.format(calendar.getTime()));
				// Setting this listener replaces the one the binder attached, so clicks go to the
				// remind listener and not to onClick.
				mBtnBook.setOnClickListener(new BookRemindClickListener(this));
				startBookCountdown(act.getBookCountdown());
			} else {
				mBtnBook.setEnabled(false);
				mBtnBook.setBackgroundResource(R.drawable.main_gray);
				mBtnBook.setText(getString(R.string.not_support_book_for_now));
			}
		} else if (act.getBookStatus() == 1) {
			//可立即购买
			mBtnBook.setText(R.string.book_now);
			mBtnBook.setEnabled(true);
			mBtnBook.setBackgroundResource(R.drawable.main_red);
			// Sets this fragment as listener again, since an earlier refresh may have set the
			// remind listener.
			mBtnBook.setOnClickListener(this);
		}
	}

	/**
	 * 启动预购倒计时
	 */
	private void startBookCountdown(long countdown) {
		// A countdown of zero or less starts nothing. The limiter is shared through LimiterManager
		// under a fixed group and name, so a later call reuses it, points its listener at this
		// fragment and updates its countdown instead of adding a second limiter; when it ends,
		// onFinish reloads the act.
		if (countdown > 0) {
			bookRemindLimiter = LimiterManager.getInstance().getLimiter("ActDetailActivity",
					"act_remind_limiter");
			if (bookRemindLimiter == null) {
				bookRemindLimiter = new LimiterManager.Limiter("act_remind_limiter",
						countdown, this);
				LimiterManager.getInstance().addLimiter("ActDetailActivity", bookRemindLimiter);
				bookRemindLimiter.start();
			} else {
				bookRemindLimiter.setListener(this);
				bookRemindLimiter.setCountdown(countdown);
			}
		}
	}

	protected void fillIntro(final List<ActIntroItem> introItems, final CollapsibleView introItemPanel) {
		// Old items are removed first, so each refresh rebuilds the whole panel.
		introItemPanel.removeItems();
		LinearLayout container = introItemPanel.getChildContainer();
		int width, height;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (ActIntroItem introItem : introItems) {
			View view = null;
			// Type 0 is a title, 1 body text, 2 an image and 3 a video thumbnail; any other type
			// adds nothing.
			switch (introItem.getType()) {
				case 0:
					view = inflater.inflate(R.layout.act_intro_title, container, false);
					TextView title = (TextView) view;
					title.setText(introItem.getContent());
					break;
				case 1:
					view = inflater.inflate(R.layout.act_intro_text, container, false);
					TextView text = (TextView) view;
					text.setText(introItem.getContent());
					break;
				case 2:
					view = inflater.inflate(R.layout.act_intro_image, container, false);
					ImageView image = (ImageView) view;

					DisplayMetrics metrics = getResources().getDisplayMetrics();
					// Image width is the screen width minus 30dp and height is width divided by
					// the scale: on a 1080px screen at density 3 the width is 1080 - 90 = 990, and
					// a scale of 1.5 gives 660. A scale of 0 or less keeps the layout's own size.
					if (introItem.getSizeScale() > 0) {
						width = metrics.widthPixels - DisplayUtils.dpToPxWithMetrics(metrics, 30);
						height = (int) (width / introItem.getSizeScale());
						ViewGroup.LayoutParams params = image.getLayoutParams();
						params.width = width;
						params.height = height;
						image.setLayoutParams(params);
					}

					Glide.with(this).load(introItem.getContent()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.default_loading_bg).into(image);
					imageUrls.add(introItem.getContent());
					// Index of the image just appended, so a tap opens the gallery on this image;
					// it counts the cover and every earlier image or thumbnail.
					int firstImagePosition = imageUrls.size() - 1;
					view.setOnClickListener(new ImageGalleryClickListener(getActivity(), imageUrls, firstImagePosition, false));
					break;
				case 3:
					view = inflater.inflate(R.layout.item_video_image_pager, container, false);
					view.findViewById(R.id.iv_video).setVisibility(View.GONE);
					ImageView imageView = (ImageView)view.findViewById(R.id.image);
					TextView tvVidelLen = (TextView)view.findViewById(R.id.tv_video);
					Glide.with(this).load(introItem.getThumbnail()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
							.placeholder(R.drawable.default_loading_bg).into(imageView);
					long dura = introItem.getLength();
					// Length in seconds shown as mm:ss, so 125 gives 02:05; minutes are not
					// capped, so 6000 gives 100:00.
					tvVidelLen.setText(String.format("%02d:%02d", dura/60, dura%60));
					imageUrls.add(introItem.getThumbnail());
					// With several video items only the last one is kept.
					videoItem = introItem;
					view.setOnClickListener(videoClickListener);
					hasVideo = true;
					break;
				default:
					break;
			}
			if (view == null)
				continue;

			introItemPanel.addItem(view);
		}

		FontManager.applyTypeface(getActivity(), introItemPanel);
	}

	protected void fillServices(ArrayList<Services> services, LinearLayout container) {
		// An empty or null list hides the container and leaves any old children in place;
		// otherwise the rows are rebuilt from scratch.
		if (services == null || services.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.removeAllViews();
		int size = services.size();
		for (int i = 0; i < size; i++) {
			Services service = services.get(i);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_act_requirement_services, container,
					false);

			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			TextView title = (TextView) view.findViewById(R.id.title);

			Glide.with(this).load(service.getIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_loading_bg).into(icon);
			title.setText(service.getTitle());
			container.addView(view);
		}
		FontManager.applyTypeface(getActivity(), container);
	}

	protected void fillMarketing() {
		// Both containers are emptied first so repeated refreshes do not stack entries; an empty
		// list then leaves them empty.
		mMarketingInfo.removeAllViews();
		marketingInfo.removeAllViews();
		if (act.marketings == null || act.marketings.isEmpty())
			return;
		// The first entry goes into the always-visible mMarketingInfo.
		Marketing marketing = act.marketings.get(0);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_act_marketing, mMarketingInfo, false);
		discountTitleView = (TextView) view.findViewById(R.id.title_discount);
		discountInfoView = (TextView) view.findViewById(R.id.info_discount);
		discountLayout = (LinearLayout) view.findViewById(R.id.discount_layout);
		discountLayout.setOnClickListener(new MarketingClickListener(this, marketing));
		discountTitleView.setText(marketing.getTitle());
		if (!TextUtils.isEmpty(marketing.getInfoRes())) {
			discountInfoView.setText(marketing.getTitleDiscount() + "，" + marketing.getInfoRes());
		} else {
			discountInfoView.setText(marketing.getTitleDiscount());
		}
		discountInfoView.setSingleLine(true);
		discountInfoView.setEllipsize(TextUtils.TruncateAt.END);
		mMarketingInfo.addView(view);
		// Entries from index 1 on go into marketingInfo for the expanded view, and moreText shows
		// that more exist.
		if (act.marketings.size() > 1) {
			moreText.setVisibility(View.VISIBLE);
			for (int i = 1; i < act.marketings.size(); i++) {
				View viewItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_act_marketing, marketingInfo,
						false);
				TextView titleView = (TextView) viewItem.findViewById(R.id.title_discount);
				TextView titleDiscountView = (TextView) viewItem.findViewById(R.id.info_discount);
				discountLayout = (LinearLayout) viewItem.findViewById(R.id.discount_layout);
				Marketing marketingItem = act.marketings.get(i);
				discountLayout.setOnClickListener(new MoreMarketingClickListener(this,marketingItem));
				titleView.setText(marketingItem.getTitle());
				if (!TextUtils.isEmpty(marketingItem.getInfoRes())) {
					titleDiscountView.setText(marketingItem.getTitleDiscount() + "，" + marketingItem.getInfoRes());
				} else {
					titleDiscountView.setText(marketingItem.getTitleDiscount());
				}
				marketingInfo.addView(viewItem);
			}
		}
		// With exactly one entry the panel gets new wrap-content params with 15dp left and 48dp
		// right margins, and a layout listener is added to its discount text.
		if (act.marketings.size() == 1) {
			int leftMargin = DisplayUtils.dpToPx(getActivity(), 15F);
			int rightMargin = DisplayUtils.dpToPx(getActivity(), 48F);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(leftMargin, 0, rightMargin, 0);
			mMarketingInfo.setLayoutParams(params);
			discountInfoView.getViewTreeObserver().addOnGlobalLayoutListener(new DiscountInfoLayoutListener(this));
		}
	}

	protected void fillGenres(ArrayList<Genre> genres, LinearLayout container) {
		// An empty or null list hides the container; each genre becomes a clickable label.
		if (genres == null || genres.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.removeAllViews();
		int size = genres.size();
		for (int i = 0; i < size; i++) {
			final Genre genre = genres.get(i);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_act_genre, container, false);
			TextView text = (TextView) view.findViewById(R.id.sort);
			text.setText(genre.getName());
			text.setOnClickListener(new GenreClickListener(this, genre));
			container.addView(view);
		}
		FontManager.applyTypeface(getActivity(), container);
	}

	protected void fillTips(String tips, LinearLayout container) {
		container.removeAllViews();
		// The break tag followed by CRLF is removed before the bare tag, so both forms disappear.
		tips = tips.replaceAll("<br />\r\n", "").replaceAll("<br />", "");
		addTextItem(tips, container);
		FontManager.applyTypeface(getActivity(), container);
	}

	protected void fillNotices(ArrayList<String> notices, LinearLayout container) {
		// An empty or null list hides the container; blank entries are skipped.
		if (notices == null || notices.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.removeAllViews();
		int size = notices.size();
		for (int i = 0; i < size; i++) {
			String text = notices.get(i);
			if (TextUtils.isEmpty(text)) {
				continue;
			}
			TextView titleView = addTextItem(text, container);

			// A 1px divider with 17dp margins above and below follows each item except the one at
			// the last index.
			if (i != size - 1) {
				View dividerView = new View(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						1);
				lp.setMargins(0, DisplayUtils.dpToPx(getActivity(), 17), 0, DisplayUtils.dpToPx(getActivity(), 17));
				dividerView.setLayoutParams(lp);
				dividerView.setBackgroundResource(R.color.line);
				container.addView(dividerView);
			} else {
				// 去掉最后一条item替换的.
				String content = titleView.getText().toString().replace("·", "");
				titleView.setText(content);
			}
		}
		FontManager.applyTypeface(getActivity(), container);
	}

	private TextView addTextItem(String content, LinearLayout container) {
		// A line break goes before each dot and the result is trimmed, so "a·b·c" becomes
		// "a\n·b\n·c" and a leading dot does not leave an empty first line; phone numbers become
		// links.
		content = content.replaceAll("·", "\n·").trim();
		TextView titleView = new TextView(getActivity());
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleView.setPadding(0, 0, DisplayUtils.dpToPx(getActivity(), 15), 0);
		titleView.setTextSize(14);
		titleView.setTextColor(getResources().getColor(R.color.main_tips2));
		titleView.setLineSpacing(DisplayUtils.dpToPx(getActivity(), 6), 1);
		titleView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		titleView.setText(content);
		container.addView(titleView);
		return titleView;
	}

	private void fillConsults(final List<Consult> consults, LinearLayout container) {
		// Every consult must have an asker, since its id, icon and name are read directly; the
		// answer's name is read only when reply text exists.
		container.removeAllViews();
		int amount = consults.size();
		for (int i = 0; i < amount; i++) {
			final Consult consult = consults.get(i);
			final long askerId = consult.getAsker().getId();
			View consultView = LayoutInflater.from(getActivity()).inflate(R.layout.item_consult, container, false);

			// asker
			RoundImageView adviser = (RoundImageView) consultView.findViewById(R.id.asker_avatar);
			Glide.with(this).load(consult.getAsker().getIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
					.placeholder(R.drawable.default_avatar_s).error(R.drawable.default_avatar_s).into(adviser);
			adviser.setOnClickListener(new UserClickListener(askerId, getActivity()));
			TextView mName = (TextView) consultView.findViewById(R.id.asker_name);
			mName.setOnClickListener(new UserClickListener(askerId, getActivity()));
			mName.setText(consult.getAsker().getName());

			TextView mDate = (TextView) consultView.findViewById(R.id.question_date);
			mDate.setText(consult.getQuestionTime());
			TextView mAsker = (TextView) consultView.findViewById(R.id.question_content);
			mAsker.setText(consult.getQuestionContent());

			// 是否显示回复
			View replyView = consultView.findViewById(R.id.reply_panel);
			if (TextUtils.isEmpty(consult.getReplyContent())) {
				replyView.setVisibility(View.GONE);
			} else {
				replyView.setVisibility(View.VISIBLE);

				TextView mAnswerName = (TextView) consultView.findViewById(R.id.answer_name);
				mAnswerName.setText(consult.getAnswer().getName());
				TextView mAnswer = (TextView) consultView.findViewById(R.id.reply_content);
				mAnswer.setText(consult.getReplyContent());
			}

			// Every row except the last gets a 15dp left inset on its separator line.
			if (i != amount - 1) {
				View line = consultView.findViewById(R.id.line);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();
				lp.setMargins(DisplayUtils.dpToPx(getActivity(), 15), lp.topMargin, 0, 0);
				line.setLayoutParams(lp);
			}

			container.addView(consultView);
		}
		FontManager.applyTypeface(getActivity(), container);
	}

	private void fillReviews(final List<Review> reviews, LinearLayout container) {
		// Reviews whose from field is "shop" link the name and avatar to the shop page with the
		// user's id, and all others link to the user page.
		container.removeAllViews();
		int amount = reviews.size();
		for (int i = 0; i < amount; i++) {
			final Review review = reviews.get(i);
			final long userId = review.getUser().getId();
			View reviewView = LayoutInflater.from(getActivity()).inflate(R.layout.item_act_detail_review, container,
					false);
			RoundImageView userAvatar = (RoundImageView) reviewView.findViewById(R.id.user_avatar);
			Glide.with(this).load(review.getUser().getIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
					.placeholder(R.drawable.default_avatar_s).into(userAvatar);

			TextView userNickName = (TextView) reviewView.findViewById(R.id.user_name);
			userNickName.setText(review.getUser().getName());
			if ("shop".equals(review.getFrom())) {
				userNickName.setOnClickListener(new ShopClickListener(userId, getActivity()));
				userAvatar.setOnClickListener(new ShopClickListener(userId, getActivity()));
			} else {
				userNickName.setOnClickListener(new UserClickListener(userId, getActivity()));
				userAvatar.setOnClickListener(new UserClickListener(userId, getActivity()));
			}

			TextView reviewDate = (TextView) reviewView.findViewById(R.id.question_date);
			reviewDate.setText(review.getCreateTime());
			TextView reviewContent = (TextView) reviewView.findViewById(R.id.review_content);
			if (TextUtils.isEmpty(review.getComment())) {
				reviewContent.setVisibility(View.GONE);
			} else {
				reviewContent.setText(review.getComment());
				reviewContent.setVisibility(View.VISIBLE);
			}
			ExpandableGridView images = (ExpandableGridView) reviewView.findViewById(R.id.gridView_img);
			ArrayList<String> imageList = review.getThumbList();
			if (null != imageList && imageList.size() > 0) {
				images.setAdapter(new ReviewImageAdapter(getActivity(), imageList, review.getPicList(), true));
				images.setVisibility(View.VISIBLE);
				images.setTouchBlankAreaListener(new ReviewImageBlankTouchListener(this));
			} else {
				images.setVisibility(View.GONE);
			}

			TextView btnUseful = (TextView) reviewView.findViewById(R.id.useful_count);
			View mPlus = reviewView.findViewById(R.id.zan_plus);
			btnUseful.setText(review.getUseful() + "");
			// The red icon is set only for marked reviews; rows are inflated fresh on each
			// rebuild, so no reset is needed.
			if (review.isUsefulMarked()) {
				btnUseful.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_red, 0, 0, 0);
			}
			btnUseful.setOnClickListener(new UsefulClickListener(getActivity(), review, mPlus, btnUseful));

			TextView reply = (TextView) reviewView.findViewById(R.id.reply_count);
			reply.setText(review.getCommentCount() + "");
			reply.setOnClickListener(new ReviewCommentClickListener(getActivity(), review));

			View share = reviewView.findViewById(R.id.btn_share_review);
			share.setOnClickListener(new ShareReviewClickListener(this, review));

			reviewView.setOnClickListener(new ReviewItemClickListener(this));

			if (i != amount - 1) {
				View line = reviewView.findViewById(R.id.line);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();
				lp.setMargins(DisplayUtils.dpToPx(getActivity(), 15), 0, 0, 0);
				line.setLayoutParams(lp);
			}
			container.addView(reviewView);

		}
		// Hides the last row's separator; both callers pass a non-empty list, so the child at size
		// - 1 exists.
		container.getChildAt(reviews.size() - 1).findViewById(R.id.line).setVisibility(View.GONE);
		FontManager.applyTypeface(getActivity(), container);
	}

	private void fillInterestedUsers(final List<User> users, LinearLayout container) {
		// An empty or null list hides the container and adds no avatars.
		if (users == null || users.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.removeAllViews();
		int w = View.MeasureSpec.makeMeasureSpec
				(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec
				(0, View.MeasureSpec.UNSPECIFIED);
		userNum.measure(w, h);
		int measuredWidth = userNum.getMeasuredWidth();
		int textViewSpacing = DisplayUtils.dpToPx(getActivity(), 54F);
		int divivderViewSpacing = DisplayUtils.dpToPx(getActivity(), 36F);
		int imageWidth = DisplayUtils.dpToPx(getActivity(), 16F);
		// Avatar slots: the row's measured width, minus the count text's unconstrained width plus
		// 54dp, divided by 16dp + 36dp per avatar. At density 2 with a 700px row and 100px text
		// this is (700 - 208) / 104 = 4. Before the row has been laid out its width is 0, the
		// result is zero or negative, and no avatars are added.
		int maxUserRange = (interestedUser.getMeasuredWidth() - (measuredWidth + textViewSpacing)) / (imageWidth + divivderViewSpacing);
		// When there are at least as many users as slots, exactly the slot count is shown together
		// with the more icon.
		if (users.size() != 0 && users.size() >= maxUserRange) {
			for (int i = 0; i < maxUserRange; i++) {
				moreIcon.setVisibility(View.VISIBLE);
				final User user = users.get(i);
				View userIcon = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_icon, container, false);
				RoundImageView userAvatar = (RoundImageView) userIcon.findViewById(R.id.user_avatar);
				Glide.with(this).load(user.getIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_avatar_s).into(userAvatar);
				userAvatar.setOnClickListener(new UserClickListener(user.getInterestedUserId(), getActivity()));
				container.addView(userIcon);
			}
		}
		// When there are fewer users than slots, every user is shown and the more icon keeps its
		// previous state.
		if (users.size() != 0 && users.size() < maxUserRange) {
			for (int i = 0; i < users.size(); i++) {
				final User user = users.get(i);
				View userIcon = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_icon, container, false);
				RoundImageView userAvatar = (RoundImageView) userIcon.findViewById(R.id.user_avatar);
				Glide.with(this).load(user.getIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_avatar_s).into(userAvatar);
				userAvatar.setOnClickListener(new UserClickListener(user.getInterestedUserId(), getActivity()));
				container.addView(userIcon);
			}
		}

		FontManager.applyTypeface(getActivity(), container);
	}

	private void fillGuarantees(List<GuaranteeDetail> guaranteeDetail, LinearLayout container) {
		// Each guarantee item becomes an icon and text row; the container is rebuilt on every
		// call.
		container.removeAllViews();
		for (GuaranteeDetail guaranteeItem : guaranteeDetail) {
			View guaranteeView = LayoutInflater.from(getActivity())
					.inflate(R.layout.item_guarantee, container, false);
			RoundImageView icon = (RoundImageView) guaranteeView
					.findViewById(R.id.guarantee_icon);
			TextView text = (TextView) guaranteeView.findViewById(R.id.guarantee_text);
			Glide.with(this).load(guaranteeItem.getGuaranteeIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
					.placeholder(R.drawable.default_avatar_s).into(icon);
			text.setText(guaranteeItem.getGuaranteeText());
			container.addView(guaranteeView);
		}
		FontManager.applyTypeface(getActivity(), container);
	}

	private void loadRecommendations() {
		// Uses the loaded act's id, not actId, and reports through its own handler object instead
		// of this fragment.
		ActClient.getRecommendActs(getActivity(), act.getId(), new RecommendationsResponseHandler(this));
	}

	/**
	 * Only answers requests whose method is activity.detail. firstLoad clears on the first answer
	 * whatever its outcome; an error keeps the current act and is shown with fromWeekTabs negated
	 * as the third argument.
	 */
	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if (isDetached()) {
			return;
		}
		if ("activity.detail".equalsIgnoreCase(request.getMethod())) {
			if (firstLoad) {
				firstLoad = false;
			}
			if (response.isError()) {
				AppUtils.showError(getActivity(), response.errorMessage, !fromWeekTabs);
			} else {
				// The new Act replaces the old one, so local changes such as consults prepended
				// from bus events are discarded.
				this.act = new Act(response.data);
				refreshViews();
			}
		}
	}

	@Override
	public void registerObservers() {
		// comment_change uses subscribe and the other two events registerAll; unregisterObservers
		// undoes each call in the same way.
		EventBus.getInstance().subscribe("comment_change", this);
		EventBus.getInstance().registerAll(this, "consult.create", "close_app");
	}

	@Override
	public void unregisterObservers() {
		EventBus.getInstance().unsubscribe("comment_change", this);
		EventBus.getInstance().unregisterAll(this, "consult.create", "close_app");
	}

	@Override
	public void onEvent(BusEvent event) {
		// close_app finishes the host activity without first checking whether the fragment is
		// detached.
		if ("close_app".equals(event.name)) {
			getActivity().finish();
		} else if ("consult.create".equals(event.name)) {
			if (isDetached())
				return;
			// A new consult is prepended only while fewer than three are listed, then the whole
			// page is redrawn. Beyond that, the shown list and count stay unchanged. event.payload
			// must be a Consult.
			if (act.getConsults().size() < 3) {
				Consult consult = (Consult) event.payload;
				act.getConsults().add(0, consult);
				refreshViews();
			}
		} else if ("comment_change".equalsIgnoreCase(event.name)) {
			// event.payload carries the review id, parsed from its string form, and event.code the
			// new comment count. The whole review list is rebuilt for each matching review.
			long id = Long.parseLong(event.payload.toString());
			List<Review> reviews = act.getReviews();
			for (Review review : reviews) {
				if (id == review.getId()) {
					review.setCommentCount(event.code);
					// TODO 只对相关的数据做改变
					fillReviews(act.getReviews(), reviewList);
				}
			}
		}
	}

	private void scrollToView(final View view, final int offset) {
		// Posted to the scroll view's message queue, so the scroll runs after work already queued
		// there, such as pending layout.
		mScrollRoot.post(new ScrollToViewRunnable(this, view, offset));
	}

	@Override
	@OnClick({ R.id.cover, R.id.date_detail_panel, R.id.layout_map, R.id.price_detail_panel, R.id.consult_index_panel,
			R.id.btn_ask, R.id.more_consult, R.id.btn_book, R.id.more_review, R.id.btn_act_up_down, R.id.btn_follow,
			R.id.btn_act_review, R.id.btn_act_down_info, R.id.btn_draft_delete, R.id.btn_ask2, R.id.marketing_layout,
			R.id.interested_user,R.id.layout_shop,R.id.service_guarantee
	})
	public void onClick(View view) {
		// Branches that need act check it for null first, except cover and the ask buttons;
		// btn_draft_delete is bound to this method but has no case, so it does nothing here.
		switch (view.getId()) {
			case R.id.price_detail_panel:
				if (act != null) {
					Intent intent = new Intent(getActivity(), PriceExplainDialogActivity.class);
					intent.putExtra("act", act);
					startActivity(intent);
				}
				break;
			case R.id.interested_user:
				if (act != null) {
					StatUtils.onEvent(getActivity(), "act.interested.click", new InterestedClickStatParams(this));
					Intent intent = new Intent(getActivity(), InterestedUserActivity.class);
					intent.putExtra("act", act);
					startActivity(intent);
				}
				break;
			case R.id.layout_shop:
				if (act != null && act.getShop() != null) {
					StatUtils.onEvent(getActivity(), "actdetail.shop.click", new ShopClickStatParams(this));
					Intent intent = new Intent(getActivity(), ShopActivity.class);
					intent.putExtra("shop", act.getShop());
					startActivity(intent);
				}
				break;
			case R.id.marketing_layout:
				if (act == null || act.marketings == null)
					return;
				// Expanding lets the first entry's discount text wrap in full, and collapsing
				// returns it to one ellipsized line; the extra list, more text and arrow change
				// only when there is more than one entry.
				if (marketingInfo.isShown()) {
					StatUtils.onEvent(getActivity(), "actdetail.marketing.close", null);

					discountInfoView.setSingleLine(true);
					discountInfoView.setEllipsize(TextUtils.TruncateAt.END);
					if (act.marketings.size() > 1) {
						marketingInfo.setVisibility(View.GONE);
						moreText.setVisibility(View.VISIBLE);
						dropIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_grey));
					}
				} else {
					StatUtils.onEvent(getActivity(), "actdetail.marketing.open", null);

					discountInfoView.setSingleLine(false);
					discountInfoView.setEllipsize(null);
					if (act.marketings.size() > 1) {
						marketingInfo.setVisibility(View.VISIBLE);
						moreText.setVisibility(View.GONE);
						dropIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
					}
				}
				break;
			case R.id.btn_follow:
				if (act != null && act.getShop() != null) {
					// Sends 0 when the shop is already followed and 1 when it is not, the opposite
					// of the current state.
					ActApi.followShop(act.getShop().getId(), act.getShop().isFollowed() ? 0 : 1,
						new FollowShopHandler(this));
				}
				break;
			case R.id.cover:
				// Opens the gallery at index 0, which refreshViews reserves for the cover.
				new ImageGalleryClickListener(getActivity(), imageUrls, 0, false)
						.onClick(view);
				break;
			case R.id.date_detail_panel:
				if (act != null) {
					Intent intent = new Intent(getActivity(), TimeExplainDialogActivity.class);
					intent.putExtra("act", act);
					startActivity(intent);
				}
				break;
			case R.id.service_guarantee:
					// Does nothing until the guarantee has loaded; an empty link only records the
					// stat.
					if (act == null || guaranteeInfo == null)
						return;
					StatUtils.onEvent(getActivity(), "act.guarantee.click", new GuaranteeClickStatParams(this));
					String guaranteeUrl = guaranteeInfo.getLink();
					if (!TextUtils.isEmpty(guaranteeUrl)) {
						Uri uri = Uri.parse(guaranteeUrl);
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("uri",UriParser.resolve(getActivity(), uri));
						startActivity(intent);
					}
				break;
			case R.id.layout_map:
				if (act == null)
					return;
				StatUtils.onEvent(getActivity(), "act.map.click", new MapClickStatParams(this));
				POI poi = act.getPoi();
				// A missing POI gives an empty name, while coordinates and address are still
				// passed on.
				String name = (poi == null) ? "" : poi.getTitle();
				AppUtils.openMap(getActivity(), act.getLat(), act.getLon(), name, act.getAddress());
				break;
			case R.id.btn_ask:
			case R.id.btn_ask2:
				// The stat is recorded only when act is loaded, but the dialog is attempted in
				// either case.
				if (act != null) {
					StatUtils.onEvent(getActivity(), "act.consult.click", new ConsultClickStatParams(this));
				}
				AppLog.debug("actdetail", "btnAsk click!!!!!");
				openAskDialog();
				break;
			case R.id.more_consult: {
				// Nothing opens when act has no consults.
				if (act == null)
					return;
				List<Consult> consults = act.getConsults();
				if (consults == null || consults.isEmpty())
					return;
				long actId = act.getId();
				Intent intent = new Intent(getActivity(), ConsultListActivity.class);
				intent.putExtra("act", act);
				intent.putExtra("id", actId);
				intent.putExtra("type", "act");
				startActivity(intent);
				break;
			}
			case R.id.more_review: {
				if (act == null)
					return;
				Intent intent = new Intent(getActivity(), ReviewListActivity.class);
				Bundle args = new Bundle();
				args.putSerializable("act", act);
				args.putInt("type", 0);
				intent.putExtras(args);
				startActivity(intent);
				break;
			}
			case R.id.btn_book:
				try {
					// Logged out: pendingAction becomes 3 and login starts for request 1001, and
					// onActivityResult finishes the booking. Logged in: only book status 1 acts,
					// sending buy type 1 to the order URL and type 2 to BookActivity. Any
					// exception in this branch is caught and printed.
					if (act == null)
						return;
					StatUtils.onEvent(getActivity(), "act.order.click", new OrderClickStatParams(this));
					if (!UserSession.getInstance().isLoggedIn()) {
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						pendingAction = 3;
						startActivityForResult(loginIntent, 1001);
						return;
					}
					if (act.getBookStatus() == 1) {
						if (act.getBuyType() == 1) {
							Uri uri = Uri.parse(act.getOrderUrl());
							UriParser.open(getActivity(), uri, null);
						} else if (act.getBuyType() == 2) {
							Intent intent = new Intent(getActivity(), BookActivity.class);
							intent.putExtra("act", act);
							intent.putExtra("video_click", videoClickCount);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_act_up_down:
				// Ignored until the first detail response has arrived.
				if (act == null || firstLoad)
					return;
				int status = act.getStatus();
				// Status 1 and 4 ask to put the act online; status 0 opens the take-offline screen
				// for request 21, whose success onActivityResult turns into status 1.
				if (status == 1 || status == 4) {
					showOnlineConfirm();
				} else if (status == 0) {
					StatUtils.onEvent(getActivity(), "shop.actoffline.click", new OfflineClickStatParams(this));
					Intent intent = new Intent(getActivity(), ActDownActivity.class);
					intent.putExtra("act", act);
					startActivityForResult(intent, 21);
				}
				break;
			case R.id.btn_act_review:
				if (act == null || firstLoad)
					return;
				StatUtils.onEvent(getActivity(), "shop.actreview.click", new ActReviewStatParams(this));
				startActivity(new Intent(getActivity(), AddReviewActivity.class).putExtra("act", act));
				break;
			case R.id.btn_act_down_info:
				if (act == null || firstLoad) {
					return;
				}
				showOfflineDialog();
				break;
		}
	}

	private void showOfflineDialog() {
		CustomDialog cd = new CustomDialog();
		// The formatted title is followed directly by the offline reason.
		cd.setMessage(getString(R.string.format_down_info, act.getTitle()) + act.getOfflineReason());
		cd.setPositiveButton("我知道了", null);
		cd.show(getActivity().getSupportFragmentManager());
	}

	private void showOnlineConfirm() {
		StatUtils.onEvent(getActivity(), "shop.actonline.click", new ActOnlineStatParams(this));

		CustomDialog cd = new CustomDialog();
		cd.setMessage("是否上线活动「" + act.getTitle() + "」");
		// The positive button's listener gets this fragment; cancel only closes the dialog.
		cd.setPositiveButton(getString(R.string.confirm), new OnlineConfirmListener(this));
		cd.setNegativeButton(getString(R.string.cancel), null);
		cd.show(getActivity().getSupportFragmentManager());
	}

	@Override
	public void onCheckedChanged(RadioLinearLayout root, int checkedId) {
		// Both tab rows report here, so either one scrolls to the same section; the join tips and
		// consult targets use an offset of 10, the intro an offset of 0.
		switch (checkedId) {
			case R.id.tab_intro:
				if (act != null) {
					StatUtils.onEvent(getActivity(), "act.anchor.click", new IntroAnchorStatParams(this));
				}
				scrollToView(mActIntroPanel, 0);
				break;
			case R.id.tab_join_tips:
				if (act != null) {
					StatUtils.onEvent(getActivity(), "act.anchor.click", new JoinTipsAnchorStatParams(this));
				}
				scrollToView(mRequirementTitle, 10);
				break;
			case R.id.tab_consult_and_review:
				if (act != null) {
					StatUtils.onEvent(getActivity(), "act.anchor.click", new ConsultAnchorStatParams(this));
				}
				scrollToView(mConsultPanel, 10);
				break;
		}

	}

	/**
	 * topPadding is the status bar height, plus the title bar height when hosted by a
	 * BaseActionBarActivity. The hover tabs show once the inline tabs' top reaches that line. With
	 * a 72px status bar, a 144px title bar, density 3 and a 1920px screen: _48sp is 360 and _58sp
	 * is 390, so intro is checked while its top is in [360, 960). The checks run in order, so when
	 * more than one matches the last one wins.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int topPadding = 0;
		if (getActivity() instanceof BaseActionBarActivity) {
			topPadding = ((BaseActionBarActivity) getActivity()).getTitleBar().getBarHeight();
		}
		topPadding += statusBarHeight;

		int[] positonTabsLayout = new int[2];
		int[] positonHoverTabsLayout = new int[2];
		mTabs.getLocationOnScreen(positonTabsLayout);
		mHoverTabs.getLocationOnScreen(positonHoverTabsLayout);

		if (positonTabsLayout[1] <= topPadding) {
			mHoverTabs.setVisibility(View.VISIBLE);
		} else {
			mHoverTabs.setVisibility(View.GONE);
		}

		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int fullScreenHeight = screenHeight / 2;

		int _48sp = topPadding + DisplayUtils.dpToPx(getActivity(), 48);
		int _58sp = DisplayUtils.dpToPx(getActivity(), 10) + _48sp;

		int[] position = new int[2];
		mActIntroPanel.getLocationOnScreen(position);

		if (position[1] >= _48sp && position[1] < fullScreenHeight) {
			mTabs.check(R.id.tab_intro, false);
			mHoverTabs.check(R.id.tab_intro, false);
		}

		int[] joinPosition = new int[2];
		mRequirementTitle.getLocationOnScreen(joinPosition);
		if (joinPosition[1] > _58sp && joinPosition[1] < (_58sp + mRequirementTitle.getMeasuredHeight())) {
			mTabs.check(R.id.tab_join_tips, false);
			mHoverTabs.check(R.id.tab_join_tips, false);
		}

		int[] indexPosition = new int[2];
		mConsultPanel.getLocationOnScreen(indexPosition);
		// Reaching the bottom of the scroll also selects the consult tab, even when the panel is
		// outside its band.
		if ((indexPosition[1] > _48sp && indexPosition[1] < (_48sp + mConsultIndex.getMeasuredHeight()))
				|| mScrollRoot.isScrollToBottom()) {
			mTabs.check(R.id.tab_consult_and_review, false);
			mHoverTabs.check(R.id.tab_consult_and_review, false);
		}
	}

	@Override
	public void onStart(String name) {
	}

	@Override
	public void onTick(String name, long remaining) {
	}

	@Override
	public void onFinish(String name) {
		// When the countdown ends the act is reloaded, so updateBookButton runs again with fresh
		// data.
		loadAct(actId);
	}

	public void openAskDialog() {
		// Logged out: pendingAction becomes 2, and after a successful login onActivityResult calls
		// this method again. Logged in: act must be loaded, since its title is passed to the
		// dialog.
		if (!UserSession.getInstance().isLoggedIn()) {
			pendingAction = 2;
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1001);
			return;
		} else {
			Intent intent = new Intent(getActivity(), AskDialogActivity.class);
			intent.putExtra("act_id", actId);
			intent.putExtra("act_name", act.getTitle());
			startActivity(intent);
		}
	}

	@Override
	public String getStatPageName() {
		return null;
	}

	@Override
	public String getStatPageArgs() {
		// A uri argument is turned into JSON as it is; otherwise the source is added when set, and
		// act_id always. If that conversion gives null, the superclass value is used instead.
		JSONObject args = new JSONObject();
		try {
			Bundle arguments = getArguments();
			if (arguments != null && arguments.containsKey("uri")) {
				args = UriParser.toJson((Uri) arguments.getParcelable("uri"));
			} else {
				if (!TextUtils.isEmpty(recommendText)){
					args.put("source", recommendText);
				}
				args.put("act_id", actId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (args == null) {
			return super.getStatPageArgs();
		} else {
			return args.toString();
		}
	}

}
