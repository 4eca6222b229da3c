/*
 * Binds the fragment's twelve view fields to views found in a layout source, and clears them
 * again. bind creates a FragmentUnbinder. Its constructor looks up each view by id through the
 * Finder and assigns it straight into the target's package-visible fields. unbind sets the same
 * fields back to null and drops the target, so each unbinder can be used only once.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.CollapsibleView;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

/**
 * Butter Knife uses this binder for NewBookPayFragment and its subclasses. It holds no state of
 * its own, and all the work happens in the unbinder it returns.
 */
public class NewBookPayFragment$$ViewBinder<T extends com.norbeza.zhoumo.ui.fragment.NewBookPayFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FragmentUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound fragment from construction until unbind, and that held reference is the only
   * sign of whether the bindings are still live.
   */
  protected static class FragmentUnbinder<T extends com.norbeza.zhoumo.ui.fragment.NewBookPayFragment> implements Unbinder {
    protected T target;

    /**
     * The lookups run in field order. Each one requires the view to exist and to have the stated
     * class, so one missing id fails the whole bind partway through.
     */
    protected FragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name is used only in the Finder's error message when this view is missing
      // or of the wrong type.
      target.mBtnPayNow = finder.findRequiredViewAsType(source, R.id.btn_pay_now, "field 'mBtnPayNow'", Button.class);
      target.cancelOrderTips = finder.findRequiredViewAsType(source, R.id.cancel_order_tips, "field 'cancelOrderTips'", TextView.class);
      target.mRdgPayType = finder.findRequiredViewAsType(source, R.id.rdg_pay_type, "field 'mRdgPayType'", RadioLinearLayout.class);
      target.mWxPayContainer = finder.findRequiredViewAsType(source, R.id.wx_pay_container, "field 'mWxPayContainer'", LinearLayout.class);
      target.mCollapsibleInfo = finder.findRequiredViewAsType(source, R.id.collapsible_container, "field 'mCollapsibleInfo'", CollapsibleView.class);
      target.mBookingTicketInfo = finder.findRequiredViewAsType(source, R.id.booking_ticket_info, "field 'mBookingTicketInfo'", TextView.class);
      target.mBookingPlayTime = finder.findRequiredViewAsType(source, R.id.booking_play_time, "field 'mBookingPlayTime'", TextView.class);
      target.mAskTips = finder.findRequiredViewAsType(source, R.id.ask_tips, "field 'mAskTips'", TextView.class);
      target.mBookingDiscount = finder.findRequiredViewAsType(source, R.id.booking_discount, "field 'mBookingDiscount'", TextView.class);
      target.mTotalCost = finder.findRequiredViewAsType(source, R.id.total_cost, "field 'mTotalCost'", TextView.class);
      target.mBookingFreight = finder.findRequiredViewAsType(source, R.id.booking_freight, "field 'mBookingFreight'", TextView.class);
      target.mBookInfo = finder.findRequiredViewAsType(source, R.id.book_info, "field 'mBookInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call fails here, because the first call set target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every bound field keeps the fragment from holding views after its layout is gone.
      target.mBtnPayNow = null;
      target.cancelOrderTips = null;
      target.mRdgPayType = null;
      target.mWxPayContainer = null;
      target.mCollapsibleInfo = null;
      target.mBookingTicketInfo = null;
      target.mBookingPlayTime = null;
      target.mAskTips = null;
      target.mBookingDiscount = null;
      target.mTotalCost = null;
      target.mBookingFreight = null;
      target.mBookInfo = null;

      // Clearing the reference marks this unbinder as spent and lets the fragment be collected.
      this.target = null;
    }
  }
}
