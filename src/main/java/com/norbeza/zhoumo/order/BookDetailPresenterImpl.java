/*
 * Drives the order detail screen: the constructor takes the order number and flags from the
 * launching Intent, loadOrderDetail fetches the order through OrderService, and the action methods
 * then work on the shared orderInfo field and report back through the BookDetailView. Calls that
 * show progress hide it in both callbacks, then update the view or show the error text. Most
 * actions return quietly while orderInfo is null, so they do nothing until a load or the Intent
 * has supplied an order.
 */
package com.norbeza.zhoumo.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Consume;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.order.api.OrderApi;
import app.order.api.OrderService;

/**
 * Loads one order (extra "order_num", or the order in "order_info" JSON; "is_shop" "1" for the
 * shop's view, "isPush" when opened from a push) and carries out the screen's actions on it.
 */
public class BookDetailPresenterImpl implements BookDetailPresenter {
    public final Context context;
    public final BookDetailView view;
    public final OrderService orderApi = new OrderService();
    public final ActRepository actRepository = new ActivityRequests();
    /**
     * Replaced on every successful load; null until then unless the Intent carried parseable
     * order_info.
     */
    public OrderInfo orderInfo;
    /**
     * When empty, loadOrderDetail skips the network and shows orderInfo as it stands.
     */
    public String orderNum;
    public boolean isShop;
    public boolean fromPush;

    public BookDetailPresenterImpl(Context context, BookDetailView view, Intent intent) {
        this.context = context;
        this.view = view;
        if (intent != null) {
            orderNum = intent.getStringExtra("order_num");
            // Only the exact string "1" selects the shop's view; a missing extra or "0" means the
            // buyer's view.
            isShop = "1".equals(intent.getStringExtra("is_shop"));
            fromPush = intent.getBooleanExtra("isPush", false);
            String info = intent.getStringExtra("order_info");
            if (!TextUtils.isEmpty(info)) {
                try {
                    orderInfo = new OrderInfo(new JSONObject(info));
                    // The number inside order_info overrides the order_num extra; if the JSON
                    // fails to parse, orderInfo stays null and the extra's number is kept.
                    orderNum = orderInfo.getOrderNum();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadOrderDetail() {
        if (TextUtils.isEmpty(orderNum)) {
            // This may pass null when the Intent had neither a number nor usable order_info.
            view.showOrderDetail(orderInfo);
            return;
        }
        view.showProgress(context.getString(R.string.loading));
        orderApi.getOrderDetail(orderNum, isShop, new OrderApi.OrderCallback() {
            @Override
            public void onSuccess(OrderInfo order) {
                view.hideProgress();
                // Others showing this order hear of a changed status.
                if (orderInfo != null && orderInfo.getStatus() != order.getStatus()) {
                    // The old status has to be compared before orderInfo is overwritten below; on
                    // a first load orderInfo is null, so no update is posted.
                    view.postOrderInfoUpdate(order);
                }
                orderInfo = order;
                view.showOrderDetail(order);
            }

            @Override
            public void onError(String errorMsg, String desc) {
                view.hideProgress();
                view.showErrorDialog(desc);
            }
        });
    }

    @Override
    public void loadRecommendActs() {
        if (orderInfo == null || orderInfo.getAct() == null) return;
        // Errors are ignored, so the recommendation list simply stays as it was.
        actRepository.getRecommendationActList(orderInfo.getAct().getId(), new ActRepository.ActRecommendCallback() {
            @Override
            public void onSuccess(List<Act> acts) {
                view.showRecommendList(new ArrayList<Act>(acts));
            }

            @Override
            public void onError(String errorMsg, String desc) {
            }
        });
    }

    @Override
    public void onRecommendActClick(Act act) {
        view.openActDetail(act);
    }

    /** The order's own QR value, else the consume content. */
    @Override
    public void onQRCodeClick() {
        if (orderInfo == null) return;
        String qrCode = orderInfo.getQrCode();
        Consume consume = orderInfo.getConsume();
        // If the order code is empty and consume is null or also empty, no dialog opens.
        if (TextUtils.isEmpty(qrCode) && consume != null) {
            qrCode = consume.getContent();
        }
        if (!TextUtils.isEmpty(qrCode)) {
            view.showQrCodeDialog(qrCode);
        }
    }

    @Override
    public void onReviewClick() {
        // Passes orderInfo without a null check, unlike most actions here.
        view.openReviewList(orderInfo);
    }

    @Override
    public void onReviewButtonClick() {
        view.openReview(orderInfo);
    }

    @Override
    public void onActDetailClick() {
        if (orderInfo != null) view.openActDetail(orderInfo.getAct());
    }

    @Override
    public void onComplaintClick() {
        if (orderInfo == null) return;
        // An order already complained about opens its complaint list by order number; otherwise a
        // new complaint starts from the whole order.
        if (orderInfo.isComplaints()) {
            view.openMyComplaints(orderInfo.getOrderNum());
        } else {
            view.openComplaints(orderInfo);
        }
    }

    @Override
    public void onOrderOperateClick() {
        view.handleOrderOperate(orderInfo);
    }

    @Override
    public void onCallShopClick() {
        // Needs both an order and its act; with either missing the click does nothing.
        if (orderInfo != null && orderInfo.getAct() != null) view.callShop(orderInfo.getAct().getShop());
    }

    @Override
    public void onMapClick() {
        if (orderInfo != null && orderInfo.getAct() != null) view.openMap(orderInfo.getAct().getPoi());
    }

    @Override
    public void onServiceClick() {
        if (orderInfo != null) view.callService(orderInfo.getServiceNumber());
    }

    @Override
    public void sendCode() {
        if (orderInfo == null) {
            // The send button is re-enabled on every path, including this early return and both
            // callbacks.
            view.setSendCodeEnabled(true);
            return;
        }
        view.showProgress(context.getString(R.string.sending));
        orderApi.sendVerifyCode(orderInfo.getOrderNum(), new OrderApi.OrderCompleteCallback() {
            @Override
            public void onSuccess() {
                view.hideProgress();
                view.setSendCodeEnabled(true);
                view.showToast(context.getString(R.string.send_success));
            }

            @Override
            public void onError(String errorMsg, String desc) {
                view.hideProgress();
                view.setSendCodeEnabled(true);
                view.showToast(desc);
            }
        });
    }

    @Override
    public void setComplaintStatus(int status) {
        if (orderInfo != null) orderInfo.setComplaintsStatus(status);
    }

    /** Cancels (or, for a paid order, refunds) the order, then shows the server's message and reloads. */
    @Override
    public void cancelOrder(int automatic) {
        if (orderInfo == null) return;
        view.showProgress(context.getString(R.string.loading));
        // automatic is passed to the API unchanged.
        orderApi.cancelOrder(orderInfo.getOrderNum(), automatic, new OrderApi.PayTokenCallback() {
            @Override
            public void onSuccess(String message) {
                view.hideProgress();
                view.showTip(message);
                // The cancel event is posted before the reload; loadOrderDetail then fetches the
                // new status and posts a status update too if it changed.
                view.postOrderCancel();
                loadOrderDetail();
            }

            @Override
            public void onError(String errorMsg, String desc) {
                view.hideProgress();
                view.showToast(desc);
            }
        });
    }

    /** A coupon order is refunded after the user has read the server's refund tips. */
    @Override
    public void refundCouponOrder() {
        if (orderInfo == null) return;
        view.showProgress(context.getString(R.string.loading));
        orderApi.getRefundTips(orderInfo.getOrderNum(), new OrderApi.OrderIdCallback() {
            @Override
            public void onSuccess(String tips) {
                view.hideProgress();
                // Only fetches the tips and opens the dialog with the order number; no refund
                // request is sent from this method.
                view.showRefundDialog(orderInfo.getOrderNum(), tips);
            }

            @Override
            public void onError(String errorMsg, String desc) {
                view.hideProgress();
                view.showToast(desc);
            }
        });
    }

    @Override
    public void deleteOrder() {
        if (orderInfo == null) return;
        view.showProgress(context.getString(R.string.loading));
        orderApi.deleteOrder(orderInfo.getOrderNum(), new OrderApi.PaymentCompleteCallback() {
            @Override
            public void onSuccess() {
                view.hideProgress();
                // The deletion is posted by order number before the page closes; orderInfo is read
                // after the request returns, so it must still hold this order.
                view.postOrderDelete(orderInfo.getOrderNum());
                view.closePage();
            }

            @Override
            public void onError(String errorMsg, String desc) {
                view.hideProgress();
                view.showToast(desc);
            }
        });
    }

    /** The review list was emptied: the order keeps no review. */
    @Override
    public void onListClear() {
        if (orderInfo == null) return;
        // The cleared review is stored on the order and the detail is redrawn from it without a
        // reload.
        orderInfo.setReview(null);
        view.showOrderDetail(orderInfo);
    }

    /** Opened from a push, back goes to the mine tab (shop page for a shop's order). */
    @Override
    public boolean handleBackPressed() {
        // Outside a push launch, returning false leaves back handling to the caller.
        if (!fromPush) return false;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("item", 4);
        // switch is 1 for a shop's order and 0 otherwise; MainActivity is started before this page
        // closes.
        intent.putExtra("switch", isShop ? 1 : 0);
        context.startActivity(intent);
        view.closePage();
        return true;
    }
}
