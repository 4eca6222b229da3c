/*
 * Binds BookDetailActivity's view fields to views in its layout by resource id, and later releases
 * them. bind performs no lookups itself. It builds an ActivityUnbinder, whose constructor resolves
 * each id against the given source and writes the result straight into the activity's
 * package-private fields. The returned Unbinder holds the activity until unbind nulls the same
 * fields in the same order, then drops its own reference. Because of that, unbind can run only
 * once per bind.
 */
package com.norbeza.zhoumo.order;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.CollapsibleView;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.ListViewExtend;

/**
 * The bound T extends BookDetailActivity lets this class assign the activity's fields directly.
 * Those fields have package access, so this class must stay in the same package as the activity.
 */
public class BookDetailActivity$$ViewBinder<T extends BookDetailActivity> implements ViewBinder<T> {
    /**
     * All lookups happen inside the ActivityUnbinder constructor. When this returns, every field
     * has been assigned; if a lookup fails, the exception leaves here instead. finder and source
     * pass through unchanged.
     */
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new ActivityUnbinder<>(target, finder, source);
    }

    /**
     * Pairs one activity with its bindings so that unbind knows which object to clear.
     */
    protected static class ActivityUnbinder<T extends BookDetailActivity> implements Unbinder {
        /**
         * Non-null from construction until the first unbind. unbind uses null here as its "already
         * cleared" marker.
         */
        protected T target;


        /**
         * The target is stored before any lookup. If a lookup throws partway, the fields set
         * before it keep their views and no unbinder reaches the caller.
         */
        protected ActivityUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Looks up the id in source and casts the view to the given class. The quoted text
            // names the field in the error raised when the id is missing or the view has a
            // different type. Here the layout's scroll element must be a ScrollView.
            target.mScroll = finder.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", ScrollView.class);
            target.mTitle = finder.findRequiredViewAsType(source, R.id.act_name, "field 'mTitle'", TextView.class);
            target.mUserForm = finder.findRequiredViewAsType(source, R.id.layout_order_user_info, "field 'mUserForm'", LinearLayout.class);
            target.mFormId = finder.findRequiredViewAsType(source, R.id.order_form_id, "field 'mFormId'", TextView.class);
            target.mCreateTime = finder.findRequiredViewAsType(source, R.id.order_form_create_time, "field 'mCreateTime'", TextView.class);
            target.mOrderStatus = finder.findRequiredViewAsType(source, R.id.order_status, "field 'mOrderStatus'", TextView.class);
            target.mPayTypeText = finder.findRequiredViewAsType(source, R.id.pay_type_text, "field 'mPayTypeText'", TextView.class);
            target.btnSendCode = finder.findRequiredViewAsType(source, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
            target.btnReview = finder.findRequiredViewAsType(source, R.id.order_review_button, "field 'btnReview'", Button.class);
            // This untyped form is used for fields declared as plain View, so any widget class
            // under that id is accepted. The container and divider lookups further down work the
            // same way.
            target.mReviewView = finder.findRequiredView(source, R.id.review_layout, "field 'mReviewView'");
            target.mComment = finder.findRequiredViewAsType(source, R.id.review_content, "field 'mComment'", TextView.class);
            // Custom widget fields follow the same rule. The layout element must be an
            // ExpandableGridView or a subclass, or the cast in the lookup fails.
            target.mReviewGrid = finder.findRequiredViewAsType(source, R.id.gridView_img, "field 'mReviewGrid'", ExpandableGridView.class);
            target.mReviewEmpty = finder.findRequiredViewAsType(source, R.id.review_empty, "field 'mReviewEmpty'", TextView.class);
            target.mPlayTime = finder.findRequiredViewAsType(source, R.id.play_time, "field 'mPlayTime'", TextView.class);
            target.mBtnOrderOperate = finder.findRequiredViewAsType(source, R.id.btn_order_operate, "field 'mBtnOrderOperate'", Button.class);
            target.mTicketNameAndCount = finder.findRequiredViewAsType(source, R.id.ticket_name_and_count, "field 'mTicketNameAndCount'", TextView.class);
            target.mTicketIntroLayout = finder.findRequiredViewAsType(source, R.id.ticket_intro, "field 'mTicketIntroLayout'", LinearLayout.class);
            target.mPriceDetail = finder.findRequiredViewAsType(source, R.id.price_detail, "field 'mPriceDetail'", TextView.class);
            target.mExpandPrice = finder.findRequiredViewAsType(source, R.id.expand_price_tv, "field 'mExpandPrice'", TextView.class);
            target.mPoiAddress = finder.findRequiredViewAsType(source, R.id.act_address, "field 'mPoiAddress'", TextView.class);
            target.mAddressDetail = finder.findRequiredViewAsType(source, R.id.address_detail, "field 'mAddressDetail'", TextView.class);
            target.mPoi = finder.findRequiredViewAsType(source, R.id.poi, "field 'mPoi'", RelativeLayout.class);
            target.mShopName = finder.findRequiredViewAsType(source, R.id.shop_name, "field 'mShopName'", TextView.class);
            target.mBtnCallShop = finder.findRequiredViewAsType(source, R.id.btn_call_shop, "field 'mBtnCallShop'", Button.class);
            target.mTicket = finder.findRequiredViewAsType(source, R.id.ticket, "field 'mTicket'", TextView.class);
            target.mPrice = finder.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
            target.mCount = finder.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
            target.mCoupon = finder.findRequiredViewAsType(source, R.id.coupon, "field 'mCoupon'", TextView.class);
            target.mCost = finder.findRequiredViewAsType(source, R.id.cost, "field 'mCost'", TextView.class);
            target.mPayTypeContainer = finder.findRequiredView(source, R.id.layout_pay_type, "field 'mPayTypeContainer'");
            target.mOtherOperateContainer = finder.findRequiredView(source, R.id.layout_order_other_operate, "field 'mOtherOperateContainer'");
            target.mAskTips = finder.findRequiredViewAsType(source, R.id.ask_tips, "field 'mAskTips'", TextView.class);
            target.mFreight = finder.findRequiredViewAsType(source, R.id.freight, "field 'mFreight'", TextView.class);
            target.mConsumeContent = finder.findRequiredViewAsType(source, R.id.consume_content, "field 'mConsumeContent'", TextView.class);
            target.mFirstConsumeTips = finder.findRequiredViewAsType(source, R.id.consume_tips1, "field 'mFirstConsumeTips'", TextView.class);
            target.mSecondConsumeTips = finder.findRequiredViewAsType(source, R.id.consume_tips2, "field 'mSecondConsumeTips'", TextView.class);
            target.mConsumeContainer = finder.findRequiredView(source, R.id.consume_layout, "field 'mConsumeContainer'");
            target.mActDetail = finder.findRequiredViewAsType(source, R.id.layout_act_detail, "field 'mActDetail'", RelativeLayout.class);
            target.mCouponContainer = finder.findRequiredView(source, R.id.layout_zhoumo_coupon, "field 'mCouponContainer'");
            target.mOrderUserDivider = finder.findRequiredView(source, R.id.divider_order_user_info, "field 'mOrderUserDivider'");
            target.mTicketContainer = finder.findRequiredView(source, R.id.layout_ticket, "field 'mTicketContainer'");
            target.mPriceContainer = finder.findRequiredView(source, R.id.layout_price, "field 'mPriceContainer'");
            target.mCountContainer = finder.findRequiredView(source, R.id.layout_count, "field 'mCountContainer'");
            target.mCostContainer = finder.findRequiredView(source, R.id.layout_cost, "field 'mCostContainer'");
            target.mFreightContainer = finder.findRequiredView(source, R.id.layout_freight, "field 'mFreightContainer'");
            target.mDiscountContainer = finder.findRequiredView(source, R.id.layout_discount, "field 'mDiscountContainer'");
            target.mDiscount = finder.findRequiredViewAsType(source, R.id.discount, "field 'mDiscount'", TextView.class);
            // The QR code image is looked up like any other field. Its click listener is attached
            // separately by the activity after bind returns.
            target.mQRCodeImage = finder.findRequiredViewAsType(source, R.id.qr_code, "field 'mQRCodeImage'", ImageView.class);
            target.recommendList = finder.findRequiredViewAsType(source, R.id.recommend_list, "field 'recommendList'", ListViewExtend.class);
            target.mSendTicketView = finder.findRequiredViewAsType(source, R.id.pick_up_by_yourself, "field 'mSendTicketView'", LinearLayout.class);
            target.statusIcon = finder.findRequiredViewAsType(source, R.id.send_status, "field 'statusIcon'", ImageView.class);
            target.consumeTips = finder.findRequiredViewAsType(source, R.id.consume_tips, "field 'consumeTips'", TextView.class);
            target.dottedLine = finder.findRequiredViewAsType(source, R.id.dotted_line, "field 'dottedLine'", ImageView.class);
            target.addressLayout = finder.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
            target.skipIcon = finder.findRequiredViewAsType(source, R.id.skip_icon, "field 'skipIcon'", ImageView.class);
            target.recommendText = finder.findRequiredViewAsType(source, R.id.recommend_text, "field 'recommendText'", LinearLayout.class);
            // This is the last lookup, so a missing order_intro fails only after all earlier
            // fields are already set.
            target.orderIntro = finder.findRequiredViewAsType(source, R.id.order_intro, "field 'orderIntro'", CollapsibleView.class);
        }

        /**
         * Releases the view references so the activity no longer reaches its old views. Calling it
         * a second time throws.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a second unbind. The first call nulls this.target at its end, so any
            // later call stops here with IllegalStateException.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Clears every field that the constructor assigned, in the same order. A field added
            // to the constructor needs a matching line here, or it keeps its view after unbind.
            target.mScroll = null;
            target.mTitle = null;
            target.mUserForm = null;
            target.mFormId = null;
            target.mCreateTime = null;
            target.mOrderStatus = null;
            target.mPayTypeText = null;
            target.btnSendCode = null;
            target.btnReview = null;
            target.mReviewView = null;
            target.mComment = null;
            target.mReviewGrid = null;
            target.mReviewEmpty = null;
            target.mPlayTime = null;
            target.mBtnOrderOperate = null;
            target.mTicketNameAndCount = null;
            target.mTicketIntroLayout = null;
            target.mPriceDetail = null;
            target.mExpandPrice = null;
            target.mPoiAddress = null;
            target.mAddressDetail = null;
            target.mPoi = null;
            target.mShopName = null;
            target.mBtnCallShop = null;
            target.mTicket = null;
            target.mPrice = null;
            target.mCount = null;
            target.mCoupon = null;
            target.mCost = null;
            target.mPayTypeContainer = null;
            target.mOtherOperateContainer = null;
            target.mAskTips = null;
            target.mFreight = null;
            target.mConsumeContent = null;
            target.mFirstConsumeTips = null;
            target.mSecondConsumeTips = null;
            target.mConsumeContainer = null;
            target.mActDetail = null;
            target.mCouponContainer = null;
            target.mOrderUserDivider = null;
            target.mTicketContainer = null;
            target.mPriceContainer = null;
            target.mCountContainer = null;
            target.mCostContainer = null;
            target.mFreightContainer = null;
            target.mDiscountContainer = null;
            target.mDiscount = null;
            target.mQRCodeImage = null;
            target.recommendList = null;
            target.mSendTicketView = null;
            target.statusIcon = null;
            target.consumeTips = null;
            target.dottedLine = null;
            target.addressLayout = null;
            target.skipIcon = null;
            target.recommendText = null;
            target.orderIntro = null;

            // Cleared only after all the fields, so the state check at the top catches the next
            // call.
            this.target = null;
        }
    }
}
