/*
 * Declares every call the order detail presenter can make on its screen: rendering the order and
 * recommended acts, opening dialogs, maps, calls and other screens, reporting order changes, and
 * showing progress and messages.
 */
package com.norbeza.zhoumo.order;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Shop;

import java.util.ArrayList;

/**
 * The order detail screen as its presenter drives it.
 */
public interface BookDetailView {
    void showOrderDetail(OrderInfo orderInfo);

    void showRecommendList(ArrayList<Act> acts);

    void showQrCodeDialog(String qrCode);

    void handleOrderOperate(OrderInfo orderInfo);

    void showRefundDialog(String orderId, String refundTips);

    void openReview(OrderInfo orderInfo);

    void openReviewList(OrderInfo orderInfo);

    void openActDetail(Act act);

    void openMap(POI poi);

    void callService(String number);

    void callShop(Shop shop);

    void openMyComplaints(String orderNum);

    void openComplaints(OrderInfo orderInfo);

    /**
     * Each post method carries only what its change needs: the full order for an update, nothing
     * for a cancel, the order number for a delete, and the number plus new status for an item
     * change.
     */
    void postOrderInfoUpdate(OrderInfo orderInfo);

    void postOrderCancel();

    void postOrderDelete(String orderNum);

    void postItemStatusChange(String orderNum, int status);

    void showProgress(String tips);

    void hideProgress();

    /**
     * These are three separate ways to show text: a tip, an error dialog and a toast.
     */
    void showTip(String tip);

    void showErrorDialog(String tip);

    void showToast(String msg);

    void setSendCodeEnabled(boolean enabled);

    void closePage();
}
