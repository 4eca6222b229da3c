/*
 * Fills the act card on the online consult screen once its detail loads: the Act is stored on the
 * activity, the card is made visible, and its image, title, date, address and price views are
 * bound from the stored Act. Errors leave the card as it was.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.activity.OnlineConsultActivity;

import app.order.api.ActRepository;
import app.util.GlideManager;

public class OnlineConsultDataListener implements ActRepository.ActDetailCallback {
    private final OnlineConsultActivity activity;

    public OnlineConsultDataListener(OnlineConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@android.support.annotation.NonNull Act act) {
        // Every field below reads the Act back through getAct, so it must be stored first.
        OnlineConsultActivity.setAct(activity, act);
        activity.actLayout.setVisibility(View.VISIBLE);
        // The image is center-cropped, shows the loading placeholder until ready, and is cached on
        // disk as its source.
        GlideManager.getRequestManager(activity)
                .load(OnlineConsultActivity.getAct(activity).getCompatibleListImage())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .centerCrop()
                .placeholder(R.drawable.default_loading)
                .into(activity.actImage);
        activity.actTitle.setText(OnlineConsultActivity.getAct(activity).title.trim());
        // The time view is shown only when a date tag exists; otherwise its visibility is left
        // untouched.
        if (!TextUtils.isEmpty(OnlineConsultActivity.getAct(activity).getDateTag())) {
            activity.actTime.setVisibility(View.VISIBLE);
            activity.actTime.setText(OnlineConsultActivity.getAct(activity).getDateTag());
        }
        // The address is the POI title plus a space and the distance when one exists, e.g. "Park"
        // and "1.2km" give "Park 1.2km".
        String actAddress = OnlineConsultActivity.getAct(activity).getCompatiblePOITitle()
                + (TextUtils.isEmpty(OnlineConsultActivity.getAct(activity).getDistanceShow())
                ? "" : " " + OnlineConsultActivity.getAct(activity).getDistanceShow());
        activity.actAddress.setText(actAddress);
        activity.bindPrice(OnlineConsultActivity.getAct(activity), activity.actPrice);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
    }
}
