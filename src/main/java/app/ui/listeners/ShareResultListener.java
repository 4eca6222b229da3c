/*
 * Reports the outcome of a share and closes the share dialog activity: each share callback reports
 * a result code of 1 for success, -1 for error or 0 for cancel, shows a toast and finishes the
 * activity. reportShareResult maps the activity's share type to a report type and id and sends
 * them, with the platform name, through MiscApi.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.ShareDialogActivity;

import app.order.api.MiscApi;

public class ShareResultListener implements UMShareListener {

    private final ShareDialogActivity activity;

    public ShareResultListener(ShareDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Share types are compared ignoring case: "a", "s", "t", "m", "o" and "c" map to act, shop,
     * topic, marketing, order and review with shareId as the id; "web" uses shareUrl as the id;
     * any other type is passed through unchanged.
     */
    public void reportShareResult(SHARE_MEDIA share_media, int result) {
        String type = "web";
        String id;
        if ("a".equalsIgnoreCase(activity.shareType)) {
            type = "act";
            id = "" + activity.shareId;
        } else if ("s".equalsIgnoreCase(activity.shareType)) {
            type = "shop";
            id = "" + activity.shareId;
        } else if ("t".equalsIgnoreCase(activity.shareType)) {
            type = "topic";
            id = "" + activity.shareId;
        } else if ("web".equalsIgnoreCase(activity.shareType)) {
            type = "web";
            id = activity.shareUrl;
        } else if ("m".equalsIgnoreCase(activity.shareType)) {
            type = "marketing";
            id = "" + activity.shareId;
        } else if ("o".equalsIgnoreCase(activity.shareType)) {
            type = "order";
            id = "" + activity.shareId;
        } else if ("c".equalsIgnoreCase(activity.shareType)) {
            type = "review";
            id = "" + activity.shareId;
        } else {
            type = activity.shareType;
            id = "" + activity.shareId;
        }
        // Without a platform the report is sent under the name "WEIXIN".
        if (share_media != null) {
            new MiscApi().reportError(share_media.name(), type, id, activity.reportId,
                    activity.reportSource, result);
        } else {
            new MiscApi().reportError("WEIXIN", type, id, activity.reportId, activity.reportSource, result);
        }
    }

    /**
     * Starting a share reports nothing.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        reportShareResult(share_media, 1);
        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
        closeShareDialog();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        reportShareResult(share_media, -1);
        Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
        closeShareDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // A cancel shows the same failure toast as an error.
        reportShareResult(share_media, 0);
        Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
        closeShareDialog();
    }

    public void closeShareDialog() {
        activity.finish();
    }
}
