/*
 * Loads the remind dialog's verification image. A successful request returns a string that Glide
 * loads as a bitmap into verifyCodeImage, with a loading placeholder; a failure shows the replay
 * drawable instead.
 */
package app.ui.listeners;

import android.widget.ImageView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.RemindDialogActivity;

import app.order.api.ActRepository;
import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RemindDialogImageCallback implements ActRepository.StringCallback {
    public final RemindDialogActivity activity;

    public RemindDialogImageCallback(RemindDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // CENTER_INSIDE keeps the replay icon at its own proportions. Success switches to FIT_XY,
        // which stretches the loaded image to fill the view.
        activity.verifyCodeImage.setImageResource(R.drawable.replay);
        activity.verifyCodeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void onSuccess(@android.support.annotation.NonNull String result) {
        GlideManager.getRequestManager(activity).load(result).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_loading).into(activity.verifyCodeImage);
        activity.verifyCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
