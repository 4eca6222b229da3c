/*
 * Fills the view fields of an inflated ActDetailFragment layout, attaches click listeners to its
 * clickable views, and undoes both on request. bind does no work itself: it builds an
 * ActDetailUnbinder, whose constructor does every lookup against source through the Finder, and
 * the returned Unbinder is the only handle for teardown. Each view that receives a listener is
 * also kept in a private field of the unbinder, so unbind can still reach it after the fragment's
 * references are gone. A binding can be cleared only once, because unbind nulls target at the end
 * and checks it first.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.CollapsibleView;
import com.norbeza.zhoumo.widget.ListViewExtend;
import com.norbeza.zhoumo.widget.RadioLinearLayout;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

/**
 * Generic over T so a subclass of ActDetailFragment can go through the same binder; the fragment
 * fields it writes have package access, so this class must sit in the fragment's package.
 */
public class ActDetailFragment$$ViewBinder<T extends ActDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens inside the constructor, so a required view missing from source makes
    // this call throw instead of returning a partly bound Unbinder.
    return new ActDetailUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target together with every view that got a click listener, which is all the state
   * unbind needs to reverse the binding.
   */
  protected static class ActDetailUnbinder<T extends ActDetailFragment> implements Unbinder {
    /**
     * Doubles as the bound flag: unbind sets it to null as its last step, and the guard at the
     * start of unbind checks for that.
     */
    protected T target;

    /**
     * This field and the eighteen below hold the nineteen clickable views; each is kept only so
     * unbind can remove its listener, independent of whether the fragment has its own field for
     * that view.
     */
    private View viewCover;

    private View viewFollow;

    private View viewPriceDetailPanel;

    private View viewMarketingLayout;

    private View viewBtnAsk;

    private View viewMoreConsult;

    private View viewBtnBook;

    private View viewInterestedUser;

    private View viewLayoutShop;

    private View viewServiceGuarantee;

    private View viewLayoutMap;

    private View viewConsultIndexPanel;

    private View viewBtnActUpDown;

    private View viewBtnActReview;

    private View viewBtnActDownInfo;

    private View viewBtnDraftDelete;

    private View viewDateDetailPanel;

    private View viewMoreReview;

    private View viewBtnAsk2;

    /**
     * Lookups run in a fixed order against the same source; each passes the resource id plus a
     * description string, and ButterKnife puts that string into the exception it throws when the
     * view is absent or has the wrong class.
     */
    protected ActDetailUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType finds and casts in one call; it is used for fields that get no
      // click listener.
      target.mScrollRoot = finder.findRequiredViewAsType(source, R.id.scroll, "field 'mScrollRoot'", ScrollViewExtend.class);
      // For a view that is both a field and clickable, the raw View is fetched once, then cast for
      // the field, kept for unbind, and given its listener, in that order.
      view = finder.findRequiredView(source, R.id.cover, "field 'mCover' and method 'onClick'");
      // castView takes the target type from the assignment, so a layout view of another class
      // fails here rather than at first use.
      target.mCover = finder.castView(view, R.id.cover, "field 'mCover'");
      viewCover = view;
      // The listener object receives this unbinder and the target; the description string above
      // names onClick as the bound method, which is where the fragment handles the cover id.
      view.setOnClickListener(new CoverClickBinding(this, target));
      // The fragment declares this field as a plain View, so no cast is needed.
      target.mBtnVideoPlay = finder.findRequiredView(source, R.id.icon_video, "field 'mBtnVideoPlay'");
      target.mNotSetCover = finder.findRequiredViewAsType(source, R.id.not_set_cover, "field 'mNotSetCover'", TextView.class);
      target.mActTitle = finder.findRequiredViewAsType(source, R.id.act_title, "field 'mActTitle'", TextView.class);
      target.mPriceDetail = finder.findRequiredViewAsType(source, R.id.price_detail, "field 'mPriceDetail'", TextView.class);
      target.mActTime = finder.findRequiredViewAsType(source, R.id.act_time, "field 'mActTime'", TextView.class);
      target.mIcTimeOpen = finder.findRequiredView(source, R.id.ic_time_open, "field 'mIcTimeOpen'");
      target.mPoiName = finder.findRequiredViewAsType(source, R.id.poi_name, "field 'mPoiName'", TextView.class);
      target.mShopAvatar = finder.findRequiredViewAsType(source, R.id.shop_avatar, "field 'mShopAvatar'", ImageView.class);
      target.mShopTitle = finder.findRequiredViewAsType(source, R.id.shop_title, "field 'mShopTitle'", TextView.class);
      target.mShopSummary = finder.findRequiredViewAsType(source, R.id.shop_summary, "field 'mShopSummary'", TextView.class);
      target.mActIntroPanel = finder.findRequiredViewAsType(source, R.id.act_intro, "field 'mActIntroPanel'", CollapsibleView.class);
      target.mTipsDivider = finder.findRequiredView(source, R.id.tips_divider, "field 'mTipsDivider'");
      target.mTipsTitle = finder.findRequiredView(source, R.id.tips_title, "field 'mTipsTitle'");
      target.mTips = finder.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", LinearLayout.class);
      target.mRequirementDivider = finder.findRequiredView(source, R.id.requirement_divider, "field 'mRequirementDivider'");
      target.mRequirementTitle = finder.findRequiredViewAsType(source, R.id.requirement_title, "field 'mRequirementTitle'", TextView.class);
      target.mRequirement = finder.findRequiredViewAsType(source, R.id.requirement, "field 'mRequirement'", LinearLayout.class);
      target.mRequirementServices = finder.findRequiredViewAsType(source, R.id.requirement_services, "field 'mRequirementServices'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.btn_follow, "field 'mFollow' and method 'onClick'");
      target.mFollow = finder.castView(view, R.id.btn_follow, "field 'mFollow'");
      viewFollow = view;
      view.setOnClickListener(new FollowClickBinding(this, target));
      target.mIcPriceOpen = finder.findRequiredView(source, R.id.ic_price_open, "field 'mIcPriceOpen'");
      // priceDetailLine is typed View in the fragment, so the found view is assigned directly
      // without castView.
      view = finder.findRequiredView(source, R.id.price_detail_panel, "field 'priceDetailLine' and method 'onClick'");
      target.priceDetailLine = view;
      viewPriceDetailPanel = view;
      view.setOnClickListener(new PriceDetailClickBinding(this, target));
      target.marketingPriceDetail = finder.findRequiredViewAsType(source, R.id.marketing_price_detail, "field 'marketingPriceDetail'", TextView.class);
      target.marketingPrice = finder.findRequiredViewAsType(source, R.id.marketing_price, "field 'marketingPrice'", TextView.class);
      target.mMarketingInfo = finder.findRequiredViewAsType(source, R.id.marketing_info, "field 'mMarketingInfo'", LinearLayout.class);
      target.dropIcon = finder.findRequiredViewAsType(source, R.id.drop_icon, "field 'dropIcon'", ImageView.class);
      target.moreText = finder.findRequiredViewAsType(source, R.id.more, "field 'moreText'", TextView.class);
      target.marketingInfo = finder.findRequiredViewAsType(source, R.id.info_marketing, "field 'marketingInfo'", LinearLayout.class);
      // marketing_layout is cast to the fragment's RelativeLayout field; the same view is also the
      // click target that expands the marketing list.
      view = finder.findRequiredView(source, R.id.marketing_layout, "field 'marketingView' and method 'onClick'");
      target.marketingView = finder.castView(view, R.id.marketing_layout, "field 'marketingView'");
      viewMarketingLayout = view;
      view.setOnClickListener(new MarketingClickBinding(this, target));
      target.mConsultIndex = finder.findRequiredViewAsType(source, R.id.consult_index, "field 'mConsultIndex'", TextView.class);
      target.mConsultPanel = finder.findRequiredView(source, R.id.consult_panel, "field 'mConsultPanel'");
      target.consultEmpty = finder.findRequiredView(source, R.id.consult_empty, "field 'consultEmpty'");
      view = finder.findRequiredView(source, R.id.btn_ask, "field 'btnAsk' and method 'onClick'");
      target.btnAsk = finder.castView(view, R.id.btn_ask, "field 'btnAsk'");
      viewBtnAsk = view;
      view.setOnClickListener(new AskClickBinding(this, target));
      target.consultList = finder.findRequiredViewAsType(source, R.id.consult_list, "field 'consultList'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.more_consult, "field 'moreConsult' and method 'onClick'");
      target.moreConsult = finder.castView(view, R.id.more_consult, "field 'moreConsult'");
      viewMoreConsult = view;
      view.setOnClickListener(new MoreConsultClickBinding(this, target));
      target.mReviewIndex = finder.findRequiredViewAsType(source, R.id.review_index, "field 'mReviewIndex'", TextView.class);
      target.mReviewPanel = finder.findRequiredView(source, R.id.review_panel, "field 'mReviewPanel'");
      target.reviewEmpty = finder.findRequiredView(source, R.id.review_empty, "field 'reviewEmpty'");
      target.reviewList = finder.findRequiredViewAsType(source, R.id.review_list, "field 'reviewList'", LinearLayout.class);
      target.mPrice = finder.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
      target.mJoinCount = finder.findRequiredViewAsType(source, R.id.join_count, "field 'mJoinCount'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_book, "field 'mBtnBook' and method 'onClick'");
      target.mBtnBook = finder.castView(view, R.id.btn_book, "field 'mBtnBook'");
      viewBtnBook = view;
      view.setOnClickListener(new BookClickBinding(this, target));
      target.mStatusView = finder.findRequiredViewAsType(source, R.id.tv_act_status, "field 'mStatusView'", TextView.class);
      // The ViewFlipper whose child index the fragment changes to switch between footer bars.
      target.mFootFlipper = finder.findRequiredViewAsType(source, R.id.layout_foot_act_detail, "field 'mFootFlipper'", ViewFlipper.class);
      target.guaranteeText = finder.findRequiredViewAsType(source, R.id.guarantee_text, "field 'guaranteeText'", TextView.class);
      target.guarantee = finder.findRequiredViewAsType(source, R.id.guarantee, "field 'guarantee'", LinearLayout.class);
      target.userList = finder.findRequiredViewAsType(source, R.id.interested_user_list, "field 'userList'", LinearLayout.class);
      target.userNum = finder.findRequiredViewAsType(source, R.id.user_num, "field 'userNum'", TextView.class);
      target.moreIcon = finder.findRequiredViewAsType(source, R.id.more_icon, "field 'moreIcon'", ImageView.class);
      view = finder.findRequiredView(source, R.id.interested_user, "field 'interestedUser' and method 'onClick'");
      target.interestedUser = finder.castView(view, R.id.interested_user, "field 'interestedUser'");
      viewInterestedUser = view;
      view.setOnClickListener(new InterestedUserClickBinding(this, target));
      target.shopAuthenIcon = finder.findRequiredViewAsType(source, R.id.shop_authen, "field 'shopAuthenIcon'", ImageView.class);
      // mShopContainer is a plain View field, so the lookup result is stored without a cast before
      // its listener is attached.
      view = finder.findRequiredView(source, R.id.layout_shop, "field 'mShopContainer' and method 'onClick'");
      target.mShopContainer = view;
      viewLayoutShop = view;
      view.setOnClickListener(new ShopClickBinding(this, target));
      // Both tab rows are bound; the fragment registers itself on each of them in onViewCreated.
      target.mHoverTabs = finder.findRequiredViewAsType(source, R.id.layout_hover_tabs, "field 'mHoverTabs'", RadioLinearLayout.class);
      target.mTabs = finder.findRequiredViewAsType(source, R.id.layout_tabs, "field 'mTabs'", RadioLinearLayout.class);
      target.mBanner = finder.findRequiredViewAsType(source, R.id.iv_banner, "field 'mBanner'", ImageView.class);
      target.actRecommend = finder.findRequiredViewAsType(source, R.id.act_recommend, "field 'actRecommend'", TextView.class);
      target.sortList = finder.findRequiredViewAsType(source, R.id.sort_list, "field 'sortList'", LinearLayout.class);
      target.recommendationActList = finder.findRequiredViewAsType(source, R.id.recommendation_act_list, "field 'recommendationActList'", ListViewExtend.class);
      target.recommendationTitle = finder.findRequiredViewAsType(source, R.id.recommendation_title, "field 'recommendationTitle'", TextView.class);
      target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
      view = finder.findRequiredView(source, R.id.service_guarantee, "field 'serviceGuarantee' and method 'onClick'");
      target.serviceGuarantee = finder.castView(view, R.id.service_guarantee, "field 'serviceGuarantee'");
      viewServiceGuarantee = view;
      view.setOnClickListener(new GuaranteeClickBinding(this, target));
      // From here to the end of the constructor the views have no fragment field, so the
      // unbinder's own field is the only reference kept to each of them.
      view = finder.findRequiredView(source, R.id.layout_map, "method 'onClick'");
      viewLayoutMap = view;
      view.setOnClickListener(new MapClickBinding(this, target));
      view = finder.findRequiredView(source, R.id.consult_index_panel, "method 'onClick'");
      viewConsultIndexPanel = view;
      view.setOnClickListener(new ConsultIndexClickBinding(this, target));
      view = finder.findRequiredView(source, R.id.btn_act_up_down, "method 'onClick'");
      viewBtnActUpDown = view;
      view.setOnClickListener(new ActUpDownClickBinding(this, target));
      view = finder.findRequiredView(source, R.id.btn_act_review, "method 'onClick'");
      viewBtnActReview = view;
      view.setOnClickListener(new ActReviewClickBinding(this, target));
      view = finder.findRequiredView(source, R.id.btn_act_down_info, "method 'onClick'");
      viewBtnActDownInfo = view;
      view.setOnClickListener(new ActDownInfoClickBinding(this, target));
      view = finder.findRequiredView(source, R.id.btn_draft_delete, "method 'onClick'");
      viewBtnDraftDelete = view;
      view.setOnClickListener(new DraftDeleteClickBinding(this, target));
      view = finder.findRequiredView(source, R.id.date_detail_panel, "method 'onClick'");
      viewDateDetailPanel = view;
      view.setOnClickListener(new DateDetailClickBinding(this, target));
      view = finder.findRequiredView(source, R.id.more_review, "method 'onClick'");
      viewMoreReview = view;
      view.setOnClickListener(new MoreReviewClickBinding(this, target));
      // btn_ask2 has no field of its own; the fragment's onClick handles it in the same case as
      // btn_ask.
      view = finder.findRequiredView(source, R.id.btn_ask2, "method 'onClick'");
      viewBtnAsk2 = view;
      view.setOnClickListener(new Ask2ClickBinding(this, target));
    }

    /**
     * Reverses the constructor: fragment fields are nulled first, then listeners are detached
     * through the unbinder's own view fields, and target is cleared last.
     */
    @Override 
    public void unbind() {
      // A second call arrives with target already null and fails here instead of touching views a
      // second time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Local copy keeps a reference to the fragment for the nulling below, since the field itself
      // is cleared at the end.
      T target = this.target;

      // Every one of the 62 fields bound above is set to null, so the fragment holds no view from
      // the layout it was bound to.
      target.mScrollRoot = null;
      target.mCover = null;
      target.mBtnVideoPlay = null;
      target.mNotSetCover = null;
      target.mActTitle = null;
      target.mPriceDetail = null;
      target.mActTime = null;
      target.mIcTimeOpen = null;
      target.mPoiName = null;
      target.mShopAvatar = null;
      target.mShopTitle = null;
      target.mShopSummary = null;
      target.mActIntroPanel = null;
      target.mTipsDivider = null;
      target.mTipsTitle = null;
      target.mTips = null;
      target.mRequirementDivider = null;
      target.mRequirementTitle = null;
      target.mRequirement = null;
      target.mRequirementServices = null;
      target.mFollow = null;
      target.mIcPriceOpen = null;
      target.priceDetailLine = null;
      target.marketingPriceDetail = null;
      target.marketingPrice = null;
      target.mMarketingInfo = null;
      target.dropIcon = null;
      target.moreText = null;
      target.marketingInfo = null;
      target.marketingView = null;
      target.mConsultIndex = null;
      target.mConsultPanel = null;
      target.consultEmpty = null;
      target.btnAsk = null;
      target.consultList = null;
      target.moreConsult = null;
      target.mReviewIndex = null;
      target.mReviewPanel = null;
      target.reviewEmpty = null;
      target.reviewList = null;
      target.mPrice = null;
      target.mJoinCount = null;
      target.mBtnBook = null;
      target.mStatusView = null;
      target.mFootFlipper = null;
      target.guaranteeText = null;
      target.guarantee = null;
      target.userList = null;
      target.userNum = null;
      target.moreIcon = null;
      target.interestedUser = null;
      target.shopAuthenIcon = null;
      target.mShopContainer = null;
      target.mHoverTabs = null;
      target.mTabs = null;
      target.mBanner = null;
      target.actRecommend = null;
      target.sortList = null;
      target.recommendationActList = null;
      target.recommendationTitle = null;
      target.line = null;
      target.serviceGuarantee = null;

      // Listeners are removed through the unbinder's fields, because the fragment fields are
      // already null and nine of these views never had a fragment field.
      viewCover.setOnClickListener(null);
      viewCover = null;
      viewFollow.setOnClickListener(null);
      viewFollow = null;
      viewPriceDetailPanel.setOnClickListener(null);
      viewPriceDetailPanel = null;
      viewMarketingLayout.setOnClickListener(null);
      viewMarketingLayout = null;
      viewBtnAsk.setOnClickListener(null);
      viewBtnAsk = null;
      viewMoreConsult.setOnClickListener(null);
      viewMoreConsult = null;
      viewBtnBook.setOnClickListener(null);
      viewBtnBook = null;
      viewInterestedUser.setOnClickListener(null);
      viewInterestedUser = null;
      viewLayoutShop.setOnClickListener(null);
      viewLayoutShop = null;
      viewServiceGuarantee.setOnClickListener(null);
      viewServiceGuarantee = null;
      viewLayoutMap.setOnClickListener(null);
      viewLayoutMap = null;
      viewConsultIndexPanel.setOnClickListener(null);
      viewConsultIndexPanel = null;
      viewBtnActUpDown.setOnClickListener(null);
      viewBtnActUpDown = null;
      viewBtnActReview.setOnClickListener(null);
      viewBtnActReview = null;
      viewBtnActDownInfo.setOnClickListener(null);
      viewBtnActDownInfo = null;
      viewBtnDraftDelete.setOnClickListener(null);
      viewBtnDraftDelete = null;
      viewDateDetailPanel.setOnClickListener(null);
      viewDateDetailPanel = null;
      viewMoreReview.setOnClickListener(null);
      viewMoreReview = null;
      viewBtnAsk2.setOnClickListener(null);
      viewBtnAsk2 = null;

      // Cleared last, so the guard at the start of unbind stops any later call.
      this.target = null;
    }
  }
}
