/*
 * Declares the order requests: several ways to create an order, cancelling and refunding, price
 * explanations, order lists, pay tokens, order info, completion and payment confirmation, preview,
 * submission and queries. Each method returns an UpdateCheckTask. Requests whose result is a plain
 * success, an id, a token, an order or a list report through a nested callback extending
 * ErrorCallback. The rest hand the raw reply to a ResponseHandler.
 */
package app.order.api;

import android.content.Context;

import com.norbeza.zhoumo.data.IPriceExplain;
import com.norbeza.zhoumo.data.OrderInfo;

import java.util.ArrayList;
import java.util.Map;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public interface OrderApi {

	/**
	 * The create variants differ in how the item is named (productId with dateId, or skuId) and in
	 * whether they send goodsPrice, quantity or extras.
	 */
	UpdateCheckTask createOrder(long shopId, long productId, long dateId, double goodsPrice, ResponseHandler responseHandler);
	UpdateCheckTask createOrderWithQuantity(long shopId, String skuId, long productId, int quantity, ResponseHandler responseHandler);
	UpdateCheckTask createOrderWithNote(long shopId, String skuId, double goodsPrice, String extras, int quantity, ResponseHandler responseHandler);
	UpdateCheckTask createBookingOrder(long shopId, String skuId, double goodsPrice, int quantity, ResponseHandler responseHandler);
	/**
	 * reason may be null, as may reviewText and comment in refundOrder.
	 */
	UpdateCheckTask cancelOrder(long orderId, @Nullable String reason, ResponseHandler responseHandler);
	UpdateCheckTask refundOrder(long orderId, @Nullable String reviewText, @Nullable String comment, ResponseHandler responseHandler);
	UpdateCheckTask loadPriceExplain(long itemId, boolean option, String first, String second, String third, PriceExplainCallback callback);
	UpdateCheckTask loadOrderList(Context context, int offset, int pageSize, int status, OrderListCallback callback);
	UpdateCheckTask loadOrderData(ResponseHandler responseHandler);

	/**
	 * From here on, orders are identified by a String orderId, while cancelOrder and refundOrder
	 * take a long.
	 */
	UpdateCheckTask getPayToken(@NonNull String orderId, int gatewayType, PayTokenCallback callback);
	UpdateCheckTask getOrderInfo(@NonNull String orderId, boolean attach, OrderCallback callback);
	/**
	 * getOrderId looks up an order id from a trade number and reports it as a String through
	 * OrderIdCallback.
	 */
	UpdateCheckTask getOrderId(@NonNull String tradeNo, OrderIdCallback callback);
	UpdateCheckTask completeOrder(@NonNull String orderId, OrderCompleteCallback callback);
	UpdateCheckTask confirmPayment(@NonNull String orderId, PaymentCompleteCallback callback);
	/**
	 * Unlike the other methods, which end with their handler or callback, previewOrder takes its
	 * handler before priceEnough2Minus.
	 */
	UpdateCheckTask previewOrder(@NonNull Map<String, String> goods, @NonNull ArrayList<Map<String, Object>> priceDetail, ResponseHandler responseHandler, int priceEnough2Minus);

	UpdateCheckTask getOrderDetail(@NonNull String orderId, ResponseHandler responseHandler);
	UpdateCheckTask submitOrder(@NonNull String goods, String preference, int payGatewayType, String ticketInfo, ResponseHandler responseHandler);
	UpdateCheckTask queryOrders(String first, String second, int offset, int pageSize, int type, ResponseHandler responseHandler);
	/**
	 * queryOrdersLegacy is deprecated; it takes the same arguments as queryOrders except the type
	 * parameter.
	 */
	@Deprecated
	UpdateCheckTask queryOrdersLegacy(String first, String second, int offset, int pageSize, ResponseHandler responseHandler);

	static interface OrderCallback extends ErrorCallback {
		void onSuccess(OrderInfo order);
	}

	static interface OrderCompleteCallback extends ErrorCallback {
		void onSuccess();
	}

	/**
	 * This has the same shape as OrderCompleteCallback; confirmPayment uses this type and
	 * completeOrder uses the other.
	 */
	static interface PaymentCompleteCallback extends ErrorCallback {
		void onSuccess();
	}

	static interface OrderIdCallback extends ErrorCallback {
		void onSuccess(String orderId);
	}

	static interface OrderListCallback extends ErrorCallback {
		/**
		 * count is passed separately from the list, so it need not equal orderList.size().
		 */
		void onSuccess(ArrayList<OrderInfo> orderList, int count);
	}


	static interface PayTokenCallback extends ErrorCallback {
		void onSuccess(String token);
	}

	static interface PriceExplainCallback extends ErrorCallback {
		void onSuccess(ArrayList<IPriceExplain> priceExplainList);
	}

}
