/*
 * Binds the profile screen's views into ProfileActivity fields and sends their clicks to its
 * single onClick. inject looks up each required view by id in source through the Finder and casts
 * it to the field's type. Where a view takes clicks, it attaches a listener that passes the
 * clicked view to target.onClick, which then switches on the view id. The three two-element arrays
 * are filled in Sina-then-Tencent order, so index 0 is Sina and 1 is Tencent, matching indexSina
 * and indexTencent. reset nulls every field set here but leaves the listeners on the views.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;

public class ProfileActivity$$ViewInjector {
    /**
     * Each findRequiredView call fails when the id is missing from source, and the description
     * string names the field or method in that failure. Each cast fails if the layout's view has
     * another type, so the layout must hold every id used here with a matching view class.
     */
    public static void inject(ButterKnife.Finder finder, final ProfileActivity target, Object source) {
        View view;
        // The avatar view both fills mIconView and forwards clicks, so tapping it starts the same
        // image pick as btn_photo.
        view = finder.findRequiredView(source, R.id.icon, "field 'mIconView' and method 'onClick'");
        target.mIconView = (URLImageView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        target.mNickView = (TextView) finder.findRequiredView(source, R.id.tv_nick, "field 'mNickView'");
        target.mCityView = (TextView) finder.findRequiredView(source, R.id.tv_location, "field 'mCityView'");
        target.mGenderView = (TextView) finder.findRequiredView(source, R.id.tv_gender, "field 'mGenderView'");
        target.mMobileBindTipView = (TextView) finder.findRequiredView(source, R.id.tv_tel, "field 'mMobileBindTipView'");
        target.mMobileBindStatusView = (TextView) finder.findRequiredView(source, R.id.tv_tel_bind_status, "field 'mMobileBindStatusView'");
        // The checkbox forwards its click to onClick, which sends a settings edit;
        // mMsgToggleView's checked state is then set from the server's answer in
        // ProfileActivity.onResponse.
        view = finder.findRequiredView(source, R.id.checkbox_msg, "field 'mMsgToggleView' and method 'onClick'");
        target.mMsgToggleView = (CheckBox) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        // From here the views are only wired for clicks and keep no field; each listener passes
        // the clicked view on, so onClick can tell them apart by id.
        finder.findRequiredView(source, R.id.btn_photo, "method 'onClick'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        finder.findRequiredView(source, R.id.layout_nick, "method 'onClick'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        finder.findRequiredView(source, R.id.layout_location, "method 'onClick'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        // layout_sina and layout_tencent get click listeners here and are looked up again below to
        // fill bindButtons, so the same two views serve both roles.
        finder.findRequiredView(source, R.id.layout_sina, "method 'onClick'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        finder.findRequiredView(source, R.id.layout_tencent, "method 'onClick'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        finder.findRequiredView(source, R.id.layout_tel, "method 'onClick'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        finder.findRequiredView(source, R.id.layout_gender, "method 'onClick'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        finder.findRequiredView(source, R.id.layout_toggle_notification, "method 'onClick'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        // Array order fixes the index: Sina at 0, Tencent at 1. updateBindState and the auth
        // branches of onResponse index all three arrays with one shared number, so the three lists
        // must keep the same order.
        target.bindButtons = ButterKnife.Finder
            .arrayOf(new View[] { finder.findRequiredView(source, R.id.layout_sina, "mBindButton"), finder.findRequiredView(source, R.id.layout_tencent, "mBindButton") });
        target.bindNamesViews = ButterKnife.Finder.arrayOf(
                new TextView[] { (TextView) finder.findRequiredView(source, R.id.tv_sina_name, "mBindNamesView"), (TextView) finder.findRequiredView(
                                source, R.id.tv_tencent_name, "mBindNamesView"
                        ) }
        );
        target.bindStatusViews = ButterKnife.Finder.arrayOf(
                new TextView[] { (TextView) finder.findRequiredView(source, R.id.tv_sina_bind_status, "mBindStatusView"), (TextView) finder.findRequiredView(
                                source, R.id.tv_tencent_bind_status, "mBindStatusView"
                        ) }
        );
    }

    /**
     * Clears only the fields inject assigned; until inject runs again, any code that touches these
     * views, such as updateBindState, would hit null.
     */
    public static void reset(ProfileActivity target) {
        target.mIconView = null;
        target.mNickView = null;
        target.mCityView = null;
        target.mGenderView = null;
        target.mMobileBindTipView = null;
        target.mMobileBindStatusView = null;
        target.mMsgToggleView = null;
        target.bindButtons = null;
        target.bindNamesViews = null;
        target.bindStatusViews = null;
    }
}
