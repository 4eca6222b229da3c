package com.norbeza.zhoumo.order;

import com.norbeza.zhoumo.data.Act;

/**
 * What the order detail screen asks of its presenter.
 */
public interface BookDetailPresenter {
    void loadOrderDetail();

    void loadRecommendActs();

    void onRecommendActClick(Act act);

    void onQRCodeClick();

    void onReviewClick();

    void onReviewButtonClick();

    void onActDetailClick();

    void onComplaintClick();

    void onOrderOperateClick();

    void onCallShopClick();

    void onMapClick();

    void onServiceClick();

    void sendCode();

    void setComplaintStatus(int status);

    void cancelOrder(int automatic);

    void refundCouponOrder();

    void deleteOrder();

    void onListClear();

    /** True when the presenter handled the back press itself. */
    boolean handleBackPressed();
}
