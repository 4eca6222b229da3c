/*
 * Attaches the twelve views of a BookSuccessActivity to its fields and later detaches them. bind
 * returns an unbinder whose constructor looks up each view by id in the given source through the
 * Finder and stores it on the target. Its unbind sets the same fields back to null and then drops
 * the target, so the unbinder can be used only once.
 */
package com.norbeza.zhoumo.ui.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbeza.zhoumo.R;

public class BookSuccessActivity$$ViewBinder<T extends BookSuccessActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The returned unbinder holds the target; the caller keeps it and calls unbind to release the
    // views.
    return new BookSuccessUnbinder<>(target, finder, source);
  }

  protected static class BookSuccessUnbinder<T extends BookSuccessActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here as its sign that the bindings
     * are already cleared.
     */
    protected T target;

    protected BookSuccessUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required; the quoted string names the field in the error the Finder reports
      // when the id is missing or the view has another type.
      target.btn = finder.findRequiredViewAsType(source, R.id.order_detail_button, "field 'btn'", Button.class);
      target.actTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'actTitle'", TextView.class);
      target.ticketName = finder.findRequiredViewAsType(source, R.id.summary, "field 'ticketName'", TextView.class);
      target.data = finder.findRequiredViewAsType(source, R.id.subtitle, "field 'data'", TextView.class);
      target.mCover = finder.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
      target.layoutOrderCode = finder.findRequiredViewAsType(source, R.id.layout_order_info, "field 'layoutOrderCode'", RelativeLayout.class);
      target.orderCode = finder.findRequiredViewAsType(source, R.id.code, "field 'orderCode'", TextView.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
      target.recommendAct = finder.findRequiredViewAsType(source, R.id.layout_recommend_act, "field 'recommendAct'", LinearLayout.class);
      target.consumeTips = finder.findRequiredViewAsType(source, R.id.enjoy_text, "field 'consumeTips'", TextView.class);
      target.mQRCodeImage = finder.findRequiredViewAsType(source, R.id.qr_code, "field 'mQRCodeImage'", ImageView.class);
      target.btnShare = finder.findRequiredViewAsType(source, R.id.share_button, "field 'btnShare'", Button.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call fails here instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btn = null;
      target.actTitle = null;
      target.ticketName = null;
      target.data = null;
      target.mCover = null;
      target.layoutOrderCode = null;
      target.orderCode = null;
      target.mListView = null;
      target.recommendAct = null;
      target.consumeTips = null;
      target.mQRCodeImage = null;
      target.btnShare = null;

      // Cleared last, after every field, so that any later unbind call reaches the check above and
      // throws.
      this.target = null;
    }
  }
}
