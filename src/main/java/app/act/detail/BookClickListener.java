/*
 * Asks the shop API to bring the fragment's act online by its input activity id;
 * FollowRemindResponseHandler reaches the fragment through this listener's package-visible field
 * to report back.
 */
package app.act.detail;

import android.view.View;

import app.order.api.ShopApi;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;

public class BookClickListener implements View.OnClickListener {

    final ActDetailFragment fragment;

    public BookClickListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShopApi.goOnline(fragment.act.inputActivityId, new FollowRemindResponseHandler(this));
    }
}
