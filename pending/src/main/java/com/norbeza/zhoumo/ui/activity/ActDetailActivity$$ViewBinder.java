/*
 * Connects the views of an activity detail screen to the fields and click handlers of an
 * ActDetailActivity, and later lets go of them. bind walks the layout ids in a fixed sequence.
 * Each id is looked up through the finder in source, cast to the field's type where that field is
 * narrower than View, and stored on the target. Clickable ids also get their own listener, built
 * from this binder and the target, and some ids get only a listener and no field. unbind runs
 * after bind and sets each field that bind filled back to null, in the same order.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

/**
 * The type parameter lets one binder serve ActDetailActivity and its subclasses, since it only
 * writes fields visible on ActDetailActivity. Those fields must stay non-private, because this
 * class assigns them directly from the same package.
 */
public class ActDetailActivity$$ViewBinder<T extends ActDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how ids are searched in source, for example an activity or a root view.
   * findRequiredView throws IllegalStateException, with the given description in its message, when
   * the id is absent. So a layout lacking one of these ids stops bind at that point, with the
   * earlier fields already set and the later ones still null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each found view in turn, so a listener has to be attached right after its
    // own lookup, before the next assignment replaces view.
    View view;
    // Each lookup-and-cast pair follows the same rule: castView takes its type from the field it
    // is assigned to, here mScrollRoot. It throws IllegalStateException naming the field when the
    // layout holds a view of another class under R.id.scroll.
    view = finder.findRequiredView(source, R.id.scroll, "field 'mScrollRoot'");
    target.mScrollRoot = finder.castView(view, R.id.scroll, "field 'mScrollRoot'");
    // The description names the field and the click method together because one view serves both;
    // the text only appears in the error raised when R.id.cover is missing.
    view = finder.findRequiredView(source, R.id.cover, "field 'mCover' and method 'onClick'");
    target.mCover = finder.castView(view, R.id.cover, "field 'mCover'");
    // Each clickable id gets its own listener instance, and what a click does on the target lives
    // in that listener class, so changing the response means changing that class rather than this
    // line.
    view.setOnClickListener(
      new CoverClickListener(this, target));
    view = finder.findRequiredView(source, R.id.icon_video, "field 'mBtnVideoPlay'");
    // No castView here because the field accepts a plain View; the same holds for every bare
    // assignment below, such as mIcTimeOpen, mTipsDivider and mConsultPanel.
    target.mBtnVideoPlay = view;
    view = finder.findRequiredView(source, R.id.not_set_cover, "field 'mNotSetCover'");
    target.mNotSetCover = finder.castView(view, R.id.not_set_cover, "field 'mNotSetCover'");
    view = finder.findRequiredView(source, R.id.act_title, "field 'mActTitle'");
    target.mActTitle = finder.castView(view, R.id.act_title, "field 'mActTitle'");
    view = finder.findRequiredView(source, R.id.price_detail, "field 'mPriceDetail'");
    target.mPriceDetail = finder.castView(view, R.id.price_detail, "field 'mPriceDetail'");
    view = finder.findRequiredView(source, R.id.unsubscribe, "field 'mUnsubscribe'");
    target.mUnsubscribe = finder.castView(view, R.id.unsubscribe, "field 'mUnsubscribe'");
    view = finder.findRequiredView(source, R.id.act_time, "field 'mActTime'");
    target.mActTime = finder.castView(view, R.id.act_time, "field 'mActTime'");
    view = finder.findRequiredView(source, R.id.ic_time_open, "field 'mIcTimeOpen'");
    target.mIcTimeOpen = view;
    view = finder.findRequiredView(source, R.id.poi_name, "field 'mPoiName'");
    target.mPoiName = finder.castView(view, R.id.poi_name, "field 'mPoiName'");
    view = finder.findRequiredView(source, R.id.shop_avatar, "field 'mShopAvatar'");
    target.mShopAvatar = finder.castView(view, R.id.shop_avatar, "field 'mShopAvatar'");
    view = finder.findRequiredView(source, R.id.shop_title, "field 'mShopTitle'");
    target.mShopTitle = finder.castView(view, R.id.shop_title, "field 'mShopTitle'");
    view = finder.findRequiredView(source, R.id.shop_summary, "field 'mShopSummary'");
    target.mShopSummary = finder.castView(view, R.id.shop_summary, "field 'mShopSummary'");
    // Field names do not always follow the id: act_intro binds to mActIntroPanel and
    // interested_user_list to userList, so search by id when renaming layout entries.
    view = finder.findRequiredView(source, R.id.act_intro, "field 'mActIntroPanel'");
    target.mActIntroPanel = finder.castView(view, R.id.act_intro, "field 'mActIntroPanel'");
    view = finder.findRequiredView(source, R.id.tips_divider, "field 'mTipsDivider'");
    target.mTipsDivider = view;
    view = finder.findRequiredView(source, R.id.tips_title, "field 'mTipsTitle'");
    target.mTipsTitle = view;
    view = finder.findRequiredView(source, R.id.tips, "field 'mTips'");
    target.mTips = finder.castView(view, R.id.tips, "field 'mTips'");
    view = finder.findRequiredView(source, R.id.requirement_divider, "field 'mRequirementDivider'");
    target.mRequirementDivider = view;
    view = finder.findRequiredView(source, R.id.requirement_title, "field 'mRequirementTitle'");
    target.mRequirementTitle = finder.castView(view, R.id.requirement_title, "field 'mRequirementTitle'");
    view = finder.findRequiredView(source, R.id.requirement, "field 'mRequirement'");
    target.mRequirement = finder.castView(view, R.id.requirement, "field 'mRequirement'");
    view = finder.findRequiredView(source, R.id.requirement_services, "field 'mRequirementServices'");
    target.mRequirementServices = finder.castView(view, R.id.requirement_services, "field 'mRequirementServices'");
    // The follow button is both cast into mFollow and given a listener, as with the cover above.
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'mFollow' and method 'onClick'");
    target.mFollow = finder.castView(view, R.id.btn_follow, "field 'mFollow'");
    view.setOnClickListener(
      new FollowClickListener(this, target));
    view = finder.findRequiredView(source, R.id.ic_price_open, "field 'mIcPriceOpen'");
    target.mIcPriceOpen = view;
    // price_detail_panel is kept under priceDetailLine as a plain View and is clickable, while
    // R.id.price_detail above is a different view that only gets a field.
    view = finder.findRequiredView(source, R.id.price_detail_panel, "field 'priceDetailLine' and method 'onClick'");
    target.priceDetailLine = view;
    view.setOnClickListener(
      new PriceDetailClickListener(this, target));
    view = finder.findRequiredView(source, R.id.marketing_price_detail, "field 'marketingPriceDetail'");
    target.marketingPriceDetail = finder.castView(view, R.id.marketing_price_detail, "field 'marketingPriceDetail'");
    view = finder.findRequiredView(source, R.id.marketing_price, "field 'marketingPrice'");
    target.marketingPrice = finder.castView(view, R.id.marketing_price, "field 'marketingPrice'");
    // marketing_info goes to mMarketingInfo, while info_marketing, three lookups further down,
    // goes to marketingInfo; the two fields differ only by the prefix, so keep them apart when
    // editing.
    view = finder.findRequiredView(source, R.id.marketing_info, "field 'mMarketingInfo'");
    target.mMarketingInfo = finder.castView(view, R.id.marketing_info, "field 'mMarketingInfo'");
    view = finder.findRequiredView(source, R.id.drop_icon, "field 'dropIcon'");
    target.dropIcon = finder.castView(view, R.id.drop_icon, "field 'dropIcon'");
    view = finder.findRequiredView(source, R.id.more, "field 'moreText'");
    target.moreText = finder.castView(view, R.id.more, "field 'moreText'");
    view = finder.findRequiredView(source, R.id.info_marketing, "field 'marketingInfo'");
    target.marketingInfo = finder.castView(view, R.id.info_marketing, "field 'marketingInfo'");
    view = finder.findRequiredView(source, R.id.marketing_layout, "field 'marketingView' and method 'onClick'");
    target.marketingView = finder.castView(view, R.id.marketing_layout, "field 'marketingView'");
    view.setOnClickListener(
      new MarketingClickListener(this, target));
    view = finder.findRequiredView(source, R.id.consult_index, "field 'mConsultIndex'");
    target.mConsultIndex = finder.castView(view, R.id.consult_index, "field 'mConsultIndex'");
    view = finder.findRequiredView(source, R.id.consult_panel, "field 'mConsultPanel'");
    target.mConsultPanel = view;
    view = finder.findRequiredView(source, R.id.consult_ic_open, "field 'mConsultIcOpen'");
    target.mConsultIcOpen = view;
    view = finder.findRequiredView(source, R.id.consult_empty, "field 'consultEmpty'");
    target.consultEmpty = view;
    // btn_ask is one of two ask buttons: this one keeps a field and uses AskClickListener, while
    // btn_ask2 further down gets no field and uses SecondAskClickListener.
    view = finder.findRequiredView(source, R.id.btn_ask, "field 'mBtnAsk' and method 'onClick'");
    target.mBtnAsk = view;
    view.setOnClickListener(
      new AskClickListener(this, target));
    view = finder.findRequiredView(source, R.id.consult_list, "field 'consultList'");
    target.consultList = finder.castView(view, R.id.consult_list, "field 'consultList'");
    // The review block mirrors the consult block above with an index, a panel, an empty view and a
    // list, though only the consult block has an open icon and an ask button.
    view = finder.findRequiredView(source, R.id.review_index, "field 'mReviewIndex'");
    target.mReviewIndex = finder.castView(view, R.id.review_index, "field 'mReviewIndex'");
    view = finder.findRequiredView(source, R.id.review_panel, "field 'mReviewPanel'");
    target.mReviewPanel = view;
    view = finder.findRequiredView(source, R.id.review_empty, "field 'reviewEmpty'");
    target.reviewEmpty = view;
    view = finder.findRequiredView(source, R.id.review_list, "field 'reviewList'");
    target.reviewList = finder.castView(view, R.id.review_list, "field 'reviewList'");
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.join_count, "field 'mJoinCount'");
    target.mJoinCount = finder.castView(view, R.id.join_count, "field 'mJoinCount'");
    // The book button, like the follow button, is cast into its field and gets its own listener.
    view = finder.findRequiredView(source, R.id.btn_book, "field 'mBtnBook' and method 'onClick'");
    target.mBtnBook = finder.castView(view, R.id.btn_book, "field 'mBtnBook'");
    view.setOnClickListener(
          new BookClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_act_status, "field 'mStatusView'");
    target.mStatusView = finder.castView(view, R.id.tv_act_status, "field 'mStatusView'");
    view = finder.findRequiredView(source, R.id.layout_foot_act_detail, "field 'mFootFlipper'");
    target.mFootFlipper = finder.castView(view, R.id.layout_foot_act_detail, "field 'mFootFlipper'");
    view = finder.findRequiredView(source, R.id.guarantee_text, "field 'guaranteeText'");
    target.guaranteeText = finder.castView(view, R.id.guarantee_text, "field 'guaranteeText'");
    view = finder.findRequiredView(source, R.id.guarantee, "field 'guarantee'");
    target.guarantee = finder.castView(view, R.id.guarantee, "field 'guarantee'");
    view = finder.findRequiredView(source, R.id.interested_user_list, "field 'userList'");
    target.userList = finder.castView(view, R.id.interested_user_list, "field 'userList'");
    view = finder.findRequiredView(source, R.id.user_num, "field 'userNum'");
    target.userNum = finder.castView(view, R.id.user_num, "field 'userNum'");
    view = finder.findRequiredView(source, R.id.more_icon, "field 'moreIcon'");
    target.moreIcon = finder.castView(view, R.id.more_icon, "field 'moreIcon'");
    view = finder.findRequiredView(source, R.id.interested_user, "field 'interestedUser' and method 'onClick'");
    target.interestedUser = finder.castView(view, R.id.interested_user, "field 'interestedUser'");
    view.setOnClickListener(
          new InterestedUserClickListener(this, target));
    view = finder.findRequiredView(source, R.id.shop_authen, "field 'shopAuthenIcon'");
    target.shopAuthenIcon = finder.castView(view, R.id.shop_authen, "field 'shopAuthenIcon'");
    view = finder.findRequiredView(source, R.id.layout_shop, "field 'mShopContainer' and method 'onClick'");
    target.mShopContainer = view;
    view.setOnClickListener(
          new ShopClickListener(this, target));
    // Two tab layouts are bound, layout_hover_tabs and layout_tabs, each into its own field.
    view = finder.findRequiredView(source, R.id.layout_hover_tabs, "field 'mHoverTabs'");
    target.mHoverTabs = finder.castView(view, R.id.layout_hover_tabs, "field 'mHoverTabs'");
    view = finder.findRequiredView(source, R.id.layout_tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.layout_tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.iv_banner, "field 'mBanner'");
    target.mBanner = finder.castView(view, R.id.iv_banner, "field 'mBanner'");
    // From here on each id is looked up only to attach a listener. The lookup is still required,
    // so each of these ids must exist in the layout even though no field keeps its view, and
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.layout_map, "method 'onClick'");
    view.setOnClickListener(
          new MapClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_ask2, "method 'onClick'");
    view.setOnClickListener(
      new SecondAskClickListener(this, target));
    view = finder.findRequiredView(source, R.id.consult_index_panel, "method 'onClick'");
    view.setOnClickListener(
      new ConsultIndexClickListener(this, target));
    view = finder.findRequiredView(source, R.id.review_index_panel, "method 'onClick'");
    view.setOnClickListener(
      new ReviewIndexClickListener(this, target));
    // Each action button below gets a distinct listener class rather than one shared listener.
    view = finder.findRequiredView(source, R.id.btn_act_up_down, "method 'onClick'");
    view.setOnClickListener(
      new ActUpDownClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_act_edit, "method 'onClick'");
    view.setOnClickListener(
      new ActEditClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_act_review, "method 'onClick'");
    view.setOnClickListener(
      new ActReviewClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_act_copy, "method 'onClick'");
    view.setOnClickListener(
      new ActCopyClickListener(this, target));
    // btn_act_down_info is wired to OrderClickListener, whose name does not follow the id.
    view = finder.findRequiredView(source, R.id.btn_act_down_info, "method 'onClick'");
    view.setOnClickListener(
      new OrderClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_draft_delete, "method 'onClick'");
    view.setOnClickListener(
      new DraftDeleteClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_draft_edit, "method 'onClick'");
    view.setOnClickListener(
      new DraftEditClickListener(this, target));
    view = finder.findRequiredView(source, R.id.date_detail_panel, "method 'onClick'");
    view.setOnClickListener(
      new DateDetailClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_act_publish, "method 'onClick'");
    view.setOnClickListener(
      new ActPublishClickListener(this, target));
    // This is the last binding. Another click-only id is added by repeating the
    // lookup-and-listener pair, with no matching line in unbind.
    view = finder.findRequiredView(source, R.id.service_guarantee, "method 'onClick'");
    view.setOnClickListener(
      new ServiceGuaranteeClickListener(this, target));
  }

  /**
   * Resets, in bind's order, every field that bind assigned, so the target stops referring to the
   * views. Listeners set in bind are not removed by this method. A field added to bind needs a
   * matching null assignment here, or it keeps its view after unbind.
   */
  @Override public void unbind(T target) {
    target.mScrollRoot = null;
    target.mCover = null;
    target.mBtnVideoPlay = null;
    target.mNotSetCover = null;
    target.mActTitle = null;
    target.mPriceDetail = null;
    target.mUnsubscribe = null;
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
    target.mConsultIcOpen = null;
    target.consultEmpty = null;
    target.mBtnAsk = null;
    target.consultList = null;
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
  }
}
