/*
 * On click, opens UselessCouponActivity for the fragment's user and passes the user id as the
 * "user_id" extra.
 */
package app.discover.listeners;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.UselessCouponActivity;
import com.norbeza.zhoumo.ui.fragment.MyCouponFragment;

public class UselessCouponClickListener implements View.OnClickListener {

    public final MyCouponFragment fragment;

    public UselessCouponClickListener(MyCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), UselessCouponActivity.class);
        intent.putExtra("user_id", fragment.userId);
        // Launched through the fragment, so the fragment must be attached to an activity at click
        // time.
        fragment.startActivity(intent);
    }
}
