/*
 * Screen contract the order-share presenter drives to show the order and poster, hide unavailable
 * share targets, report errors and close.
 */
package app.nortefen;

import android.graphics.Bitmap;

import com.norbeza.zhoumo.data.OrderInfo;

/**
 * 用于更新订单分享界面
 */

public interface NorteFenView {

    void showOrder(OrderInfo order);

    void showPreviewWait();

    void showError(String msg);

    void finish();

    void showSaveError();

    void hideWeixin();

    void hideQzone();

    void showPoster(Bitmap poster);
}
