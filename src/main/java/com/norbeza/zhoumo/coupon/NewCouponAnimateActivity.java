/*
 * Shows a new-coupon prompt whose title and link arrive as intent extras. onCreate binds the
 * views, sends button clicks to a LinkClickListener for the link and gives the close button an
 * AnimateClickListener built with this activity. It then runs a presenter that has this activity
 * as its CouponView. animateViews moves and shrinks one view while fading a mask view out, with a
 * listener built with this activity on the fade.
 */
package com.norbeza.zhoumo.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActivity;

import app.util.DisplayUtils;
import app.coupon.AnimateClickListener;
import app.coupon.CouponAction;
import app.coupon.CouponPresenter;
import app.coupon.CouponView;
import app.coupon.FinishOnAnimationEndListener;
import app.coupon.LinkClickListener;

public class NewCouponAnimateActivity extends BaseActivity implements CouponView {

    public static final String TAG = "NewCouponAnimateActivity";

    /**
     * Intent extra keys the caller sets for title and link; a missing extra reads as null.
     */
    public static final String KEY_PROMPT_TITLE = "key:prompt:title";
    public static final String KEY_PROMPT_LINK = "key:prompt:link";


    public LinearLayout layoutNewCouponAnim;
    public TextView      textNewCouponAnim;
    public Button        buttonNewCouponAnim;
    public ImageButton   closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_coupon_anim);

        layoutNewCouponAnim = (LinearLayout) findViewById(R.id.layout_new_coupon_anim);
        textNewCouponAnim = (TextView) findViewById(R.id.text_new_coupon_anim);
        buttonNewCouponAnim = (Button) findViewById(R.id.btn_new_coupon_anim);
        closeButton = (ImageButton) findViewById(R.id.btn_close);

        // The presenter gets this activity as its view; execute runs only after both click
        // listeners are attached.
        CouponAction  couponAction   = new CouponPresenter(this);
        Intent        bundle         = getIntent();
        String        promptTitle    = bundle.getStringExtra(KEY_PROMPT_TITLE);
        String        promptLink     = bundle.getStringExtra(KEY_PROMPT_LINK);
        textNewCouponAnim.setText(promptTitle);
        buttonNewCouponAnim.setOnClickListener(new LinkClickListener(this, promptLink));
        closeButton.setOnClickListener(new AnimateClickListener(this));
        couponAction.execute();
    }



    @Override
    public void animateViews(View senderView, View rootMaskView) {
        int[]        locations  = new int[2];
        // Fills locations with the view's x and y in the window.
        senderView.getLocationInWindow(locations);

        // Pixel offsets from 190 dp and 154 dp; the view is sent up and to the right of its window
        // position by these.
        float translationY = DisplayUtils.dpToPx(senderView.getContext(), 190);
        float translationX = DisplayUtils.dpToPx(senderView.getContext(), 154);
        // Moves the view toward 154 dp right of and 190 dp above its window position, passed as x
        // and y, while scaling to 0; withLayer renders it in a hardware layer during the
        // animation.
        senderView.animate()
                .setInterpolator(new FastOutLinearInInterpolator())
                .xBy(locations[0]).yBy(locations[1])
                .x(locations[0] + translationX).y(locations[1] - translationY)
                .scaleXBy(1).scaleYBy(1)
                .scaleX(0).scaleY(0).withLayer()
                .start();

        //渐变灰色蒙层
        rootMaskView.animate().setInterpolator(new FastOutLinearInInterpolator())
                .alphaBy(1).alpha(0).setListener(new FinishOnAnimationEndListener(this))
                .start();
    }

    /**
     * Both presenter callbacks do nothing on screen here.
     */
    @Override
    public void showSuccess() {

    }

    @Override
    public void showError(String errorMessage) {

    }

}
