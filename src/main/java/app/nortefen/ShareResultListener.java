/*
 * Receives the UMeng share outcome for the order-share screen and reports it through
 * MiscApi.reportError with the media name, the tag "order", the order number and a result code: 0
 * for cancel, -1 for error and 1 for success. A null media is reported as WEIXIN. Cancel closes
 * the screen, while error and success both show a message through the view's showError.
 */
package app.nortefen;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norbeza.zhoumo.R;

import app.order.api.MiscApi;

public class ShareResultListener implements UMShareListener {
    public final NorteFenPresenter presenter;

    public ShareResultListener(NorteFenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onCancel(SHARE_MEDIA media) {
        // presenter.order must already be set by handleIntent; a null order throws here.
        String orderNum = presenter.order.getOrderNum() + "";
        if (media != null) {
            new MiscApi().reportError(media.name(), "order", orderNum, null, null, 0);
        } else {
            new MiscApi().reportError(SHARE_MEDIA.WEIXIN.name(), "order", orderNum, null, null, 0);
        }
        presenter.view.finish();
    }

    @Override
    public void onError(SHARE_MEDIA media, Throwable ex) {
        String orderNum = presenter.order.getOrderNum() + "";
        if (media != null) {
            new MiscApi().reportError(media.name(), "order", orderNum, null, null, -1);
        } else {
            new MiscApi().reportError(SHARE_MEDIA.WEIXIN.name(), "order", orderNum, null, null, -1);
        }
        presenter.view.showError("分享失败");
    }

    @Override
    public void onResult(SHARE_MEDIA media) {
        String orderNum = presenter.order.getOrderNum() + "";
        if (media != null) {
            new MiscApi().reportError(media.name(), "order", orderNum, null, null, 1);
        } else {
            new MiscApi().reportError(SHARE_MEDIA.WEIXIN.name(), "order", orderNum, null, null, 1);
        }
        // Success text goes through showError, the only NorteFenView method that takes a message
        // string.
        presenter.view.showError(presenter.context.getString(R.string.order_share_success));
    }
}
