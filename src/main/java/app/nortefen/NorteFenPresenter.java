/*
 * Drives the order-sharing screen: the constructor hides the Qzone and WeChat entries when those
 * apps are not installed, handleIntent reads the OrderInfo from the launching intent and shows it,
 * and saveImage stores a captured poster bitmap that the share buttons later send. Clicks are
 * gated by shareEnabled, which starts false and is switched by enableShare and disableShare.
 * ShareResultListener reads order, view and context back from this presenter to report the share
 * outcome.
 */
package app.nortefen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OrderInfo;

import app.common.util.AnalyticsTracker;
import app.common.util.ShareUtil;
import app.util.BitmapUtils;
import app.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * 处理订单分享业务
 */

public class NorteFenPresenter implements ShareView {

    public NorteFenView view;
    public Context context;
    public OrderInfo order;
    public UMShareListener shareListener;
    /**
     * Set only by a successful saveImage; until then the share calls pass null as the bitmap.
     */
    public Bitmap poster;
    /**
     * Starts false in the constructor; only enableShare and disableShare change it.
     */
    public boolean shareEnabled;

    /**
     * context must be an Activity: it is cast here for the install checks and again for every
     * share call in onClick.
     */
    public NorteFenPresenter(NorteFenView view, Context context) {
        this.view = view;
        this.context = context;
        shareEnabled = false;

        if (!UMShareAPI.get(this.context).isInstall((Activity) this.context, SHARE_MEDIA.QZONE)) {
            this.view.hideQzone();
        }

        if (!UMShareAPI.get(this.context).isInstall((Activity) this.context, SHARE_MEDIA.WEIXIN)) {
            this.view.hideWeixin();
        }
        // One listener instance is reused for all three share buttons.
        shareListener = new ShareResultListener(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // getSerializableExtra returns null when the intent has no "order" extra, so order and
        // showOrder can receive null; the share handlers and ShareResultListener dereference
        // order.
        order = (OrderInfo) intent.getSerializableExtra("order");

        view.showOrder(order);
    }

    @Override
    public void disableShare() {
        shareEnabled = false;
    }

    @Override
    public void enableShare() {
        shareEnabled = true;
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA media = null;
        switch (v.getId()) {
            case R.id.btn_cancel:
                view.finish();
                // Returns early so cancel never reaches the toast or the tracking below, even
                // while sharing is disabled.
                return;
            case R.id.btn_wechat:
                if (shareEnabled) {
                    media = SHARE_MEDIA.WEIXIN;
                    ShareUtil.shareToMediaByBitmap((Activity) context, media, null, poster, "o_share", 0, null, null, shareListener);
                }

                break;
            case R.id.btn_qq:
                if (shareEnabled) {
                    media = SHARE_MEDIA.QQ;
                    ShareUtil.shareToMediaByBitmap((Activity) context, media, null, poster, "o_share", 0, null, null, shareListener);
                }
                break;
            case R.id.btn_sms:
                if (shareEnabled) {
                    media = SHARE_MEDIA.SMS;
                    Act act = order.getAct();
                    String time;
                    // For anytime acts the date gets a suffix: a schedule date D formats to D随时去,
                    // otherwise to D unchanged.
                    if(act.isAnytime()){
                        time = "%s随时去";
                    }
                    else {
                        time = "%s";
                    }
                    // Fills the SMS template with title, ticket name, ticket count, QR code,
                    // formatted date, address and shop phone, so the order's act, ticket,
                    // schedule, POI and shop must all be non-null.
                    String message = context.getString(R.string.template_order_share_sms, order.getAct().title, order.getTicket().getName(), order.getTicketNum(), order.getQrCode(), String.format(time, order.getSchedule().getDate()), act.getPoi().getAddress(), act.getShop().getTel());
                    // Unlike the other two buttons, SMS also passes the message text and the act
                    // short URL.
                    ShareUtil.shareToMediaByBitmap((Activity) context, media, message, poster, "o_share", 0, null, order.getActShortUrl(), shareListener);
                }
                break;
        }
        // While sharing is disabled, every click other than cancel shows the preview-pending toast
        // instead of being tracked.
        if (!shareEnabled) {
            ToastUtils.showToast(context, context.getString(R.string.wait_order_preview_generate));
        } else if (media != null) {
            HashMap<String, String> statMap = new HashMap<>(2);
            statMap.put("id", order.getOrderNum() + "");
            statMap.put("third", media.name());
            AnalyticsTracker.trackEvent("voucher.share.third.click", statMap);
        }
    }

    @Override
    public Bitmap captureView(View v) {
        return BitmapUtils.viewToBitmap(v);
    }

    @Override
    public void saveImage(Bitmap bitmap, String name) {
        try {
            // The file is named order_ plus name plus .png; the view and the poster field are
            // updated only after the save returns without throwing.
            BitmapUtils.saveBitmap(context, bitmap, "order_" + name + ".png");
            view.showPoster(bitmap);
            this.poster = bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException poster keeps its previous value and the save error is shown instead.
            view.showSaveError();
        }
    }

}
