/*
 * Binds the views of the order confirmation screen to fields of a ConfirmOrderActivity and
 * releases them again, following the Butter Knife ViewBinder contract. The framework calls bind
 * with a Finder and a source to search in. bind hands both to ActivityUnbinder, whose constructor
 * looks up each view by resource id and writes it into the matching field of the target. The
 * returned Unbinder keeps the target so that a later unbind call can null those same fields.
 * Binding happens once, in the constructor, and unbinding can happen only once after it.
 */
package com.norbeza.zhoumo.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbeza.lib.widget.wheel.WheelView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

/**
 * The type parameter lets this binder serve ConfirmOrderActivity or any subclass of it, so fields
 * inherited from ConfirmOrderActivity are filled in on subclass instances too.
 */
public class ConfirmOrderActivity$$ViewBinder<T extends ConfirmOrderActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookup work runs in the unbinder's constructor, so the fields are assigned before bind
    // returns and the caller gets back the object that later undoes it.
    return new ConfirmOrderActivity$$ViewBinder.ActivityUnbinder(target, finder, source);
  }

  /**
   * Protected and static, so a binder for a subclass can extend it and add its own bindings, and
   * it holds no hidden reference to an outer binder instance.
   */
  protected static class ActivityUnbinder<T extends ConfirmOrderActivity> implements Unbinder {
    /**
     * The target is null only after unbind has run, and unbind uses that null as its "already
     * unbound" marker.
     */
    protected T target;

    /**
     * The target is stored before any lookup. If a required view is missing, Butter Knife throws
     * during lookup, and the fields set before it stay assigned.
     */
    protected ActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType searches source for the id and casts the view to the given class.
      // It throws if the view is absent, and the quoted text names the field in that error
      // message. A layout without ticket_name, for example, fails here, and no later line runs.
      target.ticketName = finder.findRequiredViewAsType(source, R.id.ticket_name, "field 'ticketName'", TextView.class);
      target.bookTime = finder.findRequiredViewAsType(source, R.id.book_time, "field 'bookTime'", TextView.class);
      target.singleChoiceList = finder.findRequiredViewAsType(source, R.id.single_choice_list, "field 'singleChoiceList'", RecyclerView.class);
      target.singleSelectList = finder.findRequiredViewAsType(source, R.id.single_select_list, "field 'singleSelectList'", RecyclerView.class);
      target.agreementCheckBox = finder.findRequiredViewAsType(source, R.id.agreement, "field 'agreementCheckBox'", CheckBox.class);
      target.mBtnClose = finder.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", Button.class);
      target.joinWayView = finder.findRequiredViewAsType(source, R.id.book_join_way_layout, "field 'joinWayView'", LinearLayout.class);
      target.wayList = finder.findRequiredViewAsType(source, R.id.way_list, "field 'wayList'", RecyclerView.class);
      target.mJoinWay = finder.findRequiredViewAsType(source, R.id.join_way, "field 'mJoinWay'", TextView.class);
      // findRequiredView is used where only a plain View is needed, so no cast to a narrower class
      // is asked for. A missing id still throws.
      target.mAreaSelectContainer = finder.findRequiredView(source, R.id.area_options, "field 'mAreaSelectContainer'");
      target.mWheelProvince = finder.findRequiredViewAsType(source, R.id.wheel_province, "field 'mWheelProvince'", WheelView.class);
      target.mWheelCity = finder.findRequiredViewAsType(source, R.id.wheel_city, "field 'mWheelCity'", WheelView.class);
      target.mWheelArea = finder.findRequiredViewAsType(source, R.id.wheel_area, "field 'mWheelArea'", WheelView.class);
      target.mAreaCancel = finder.findRequiredViewAsType(source, R.id.area_cancel, "field 'mAreaCancel'", Button.class);
      target.mAreaConfirm = finder.findRequiredViewAsType(source, R.id.area_confirm, "field 'mAreaConfirm'", Button.class);
      target.bookFormLayout = finder.findRequiredViewAsType(source, R.id.book_edit_info, "field 'bookFormLayout'", LinearLayout.class);
      target.aliPayDiscountTip = finder.findRequiredViewAsType(source, R.id.ali_pay_discount_tips, "field 'aliPayDiscountTip'", TextView.class);
      target.wxPayDiscountTip = finder.findRequiredViewAsType(source, R.id.wx_pay_discount_tips, "field 'wxPayDiscountTip'", TextView.class);
      target.unionPayDiscountTip = finder.findRequiredViewAsType(source, R.id.union_pay_discount_tips, "field 'unionPayDiscountTip'", TextView.class);
      target.notPayDiscountTip = finder.findRequiredViewAsType(source, R.id.not_pay_discount_tips, "field 'notPayDiscountTip'", TextView.class);
      target.mSubmit = finder.findRequiredViewAsType(source, R.id.book_submit, "field 'mSubmit'", Button.class);
      target.mPayTypeTips = finder.findRequiredView(source, R.id.pay_type_tips, "field 'mPayTypeTips'");
      target.mDividerPayTypeTips = finder.findRequiredView(source, R.id.divider_pay_type_tips, "field 'mDividerPayTypeTips'");
      target.discountMinus = finder.findRequiredViewAsType(source, R.id.discount_minus, "field 'discountMinus'", TextView.class);
      target.discountTips = finder.findRequiredViewAsType(source, R.id.discount_tips, "field 'discountTips'", TextView.class);
      target.couponTips = finder.findRequiredViewAsType(source, R.id.coupon_tips, "field 'couponTips'", TextView.class);
      target.totalCostLayout = finder.findRequiredViewAsType(source, R.id.total_cost_layout, "field 'totalCostLayout'", RelativeLayout.class);
      target.mCouponContainer = finder.findRequiredViewAsType(source, R.id.book_coupon_layout, "field 'mCouponContainer'", LinearLayout.class);
      target.mCoupon = finder.findRequiredViewAsType(source, R.id.coupon_minus, "field 'mCoupon'", TextView.class);
      target.mDiscountLayout = finder.findRequiredViewAsType(source, R.id.book_discount_layout, "field 'mDiscountLayout'", LinearLayout.class);
      target.mNeedPay = finder.findRequiredViewAsType(source, R.id.price, "field 'mNeedPay'", TextView.class);
      // The pay type group is looked up as the app's own RadioLinearLayout class. A different view
      // type under rdg_pay_type would fail the cast at bind time, not later at first use.
      target.mRdgPayType = finder.findRequiredViewAsType(source, R.id.rdg_pay_type, "field 'mRdgPayType'", RadioLinearLayout.class);
      target.mAlipayContainer = finder.findRequiredViewAsType(source, R.id.alipay_container, "field 'mAlipayContainer'", LinearLayout.class);
      target.mWxPayContainer = finder.findRequiredViewAsType(source, R.id.wx_pay_container, "field 'mWxPayContainer'", LinearLayout.class);
      target.mUnionPayContainer = finder.findRequiredViewAsType(source, R.id.union_pay_container, "field 'mUnionPayContainer'", LinearLayout.class);
      target.mBgFrame = finder.findRequiredView(source, R.id.bg_frame, "field 'mBgFrame'");
      target.mOptionsContainer = finder.findRequiredView(source, R.id.layout_options, "field 'mOptionsContainer'");
      target.mOptionsTitle = finder.findRequiredViewAsType(source, R.id.options_title, "field 'mOptionsTitle'", TextView.class);
      // The field name and its quoted description both keep the spelling of the resource id
      // vourcher_type. A renamed field has to be renamed in the description as well, or the error
      // message will name a field that does not exist.
      target.mVourcherTypeText = finder.findRequiredViewAsType(source, R.id.vourcher_type, "field 'mVourcherTypeText'", TextView.class);
      target.dottedLine = finder.findRequiredViewAsType(source, R.id.dotted_line, "field 'dottedLine'", ImageView.class);
      target.mPriceContainer = finder.findRequiredViewAsType(source, R.id.price_detail, "field 'mPriceContainer'", LinearLayout.class);
      target.mPriceOptions = finder.findRequiredViewAsType(source, R.id.price_detail_panel, "field 'mPriceOptions'", LinearLayout.class);
      target.line = finder.findRequiredView(source, R.id.form_line4, "field 'line'");
      target.priceTitle = finder.findRequiredViewAsType(source, R.id.price_options_title, "field 'priceTitle'", TextView.class);
      target.priceLayoutOptions = finder.findRequiredViewAsType(source, R.id.price_layout_options, "field 'priceLayoutOptions'", LinearLayout.class);
      target.discountText = finder.findRequiredViewAsType(source, R.id.discount_text, "field 'discountText'", TextView.class);
      target.arrowIcon = finder.findRequiredViewAsType(source, R.id.icon_arrow, "field 'arrowIcon'", ImageView.class);
      target.totalText = finder.findRequiredViewAsType(source, R.id.total_cost_text, "field 'totalText'", TextView.class);
      target.priceLine = finder.findRequiredView(source, R.id.price_line, "field 'priceLine'");
      target.formLine = finder.findRequiredView(source, R.id.form_line6, "field 'formLine'");
      // SecondFormLine is the last lookup. Any field added to this constructor also needs a
      // matching null assignment in unbind, or the activity will keep a reference to that view.
      target.SecondFormLine = finder.findRequiredView(source, R.id.form_line7, "field 'SecondFormLine'");
    }

    /**
     * Meant to run when the activity's views are torn down, so the activity stops holding
     * references to views that are no longer in use.
     */
    @Override
    public void unbind() {
      // A local copy of the field is used so the field itself can be cleared at the end while the
      // local still points to the activity.
      T target = this.target;
      // A second call finds target already null and throws, so unbinding twice is reported as an
      // error rather than ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Each field that the constructor bound is reset to null here, in the same order as the
      // lookups, which makes it easy to check the two lists against each other.
      target.ticketName = null;
      target.bookTime = null;
      target.singleChoiceList = null;
      target.singleSelectList = null;
      target.agreementCheckBox = null;
      target.mBtnClose = null;
      target.joinWayView = null;
      target.wayList = null;
      target.mJoinWay = null;
      target.mAreaSelectContainer = null;
      target.mWheelProvince = null;
      target.mWheelCity = null;
      target.mWheelArea = null;
      target.mAreaCancel = null;
      target.mAreaConfirm = null;
      target.bookFormLayout = null;
      target.aliPayDiscountTip = null;
      target.wxPayDiscountTip = null;
      target.unionPayDiscountTip = null;
      target.notPayDiscountTip = null;
      target.mSubmit = null;
      target.mPayTypeTips = null;
      target.mDividerPayTypeTips = null;
      target.discountMinus = null;
      target.discountTips = null;
      target.couponTips = null;
      target.totalCostLayout = null;
      target.mCouponContainer = null;
      target.mCoupon = null;
      target.mDiscountLayout = null;
      target.mNeedPay = null;
      target.mRdgPayType = null;
      target.mAlipayContainer = null;
      target.mWxPayContainer = null;
      target.mUnionPayContainer = null;
      target.mBgFrame = null;
      target.mOptionsContainer = null;
      target.mOptionsTitle = null;
      target.mVourcherTypeText = null;
      target.dottedLine = null;
      target.mPriceContainer = null;
      target.mPriceOptions = null;
      target.line = null;
      target.priceTitle = null;
      target.priceLayoutOptions = null;
      target.discountText = null;
      target.arrowIcon = null;
      target.totalText = null;
      target.priceLine = null;
      target.formLine = null;
      target.SecondFormLine = null;

      // Clearing target last is what arms the check above: any later unbind call throws, and the
      // unbinder itself no longer references the activity.
      this.target = null;
    }
  }
}
