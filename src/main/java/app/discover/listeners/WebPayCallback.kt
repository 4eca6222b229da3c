/*
 * Payment listener for orders paid from the web page. On success it stores the order number and
 * sends the processor's result to the server for verification, with the answer going to the
 * fragment's check-sign handler. On failure it shows the error dialog. On cancel it dismisses the
 * progress dialog and opens the order detail screen.
 */
package app.discover.listeners

import app.order.api.OrderPayApi
import app.pay.PayProcessor
import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class WebPayCallback : PayProcessor.PayListener {

    private var fragment: WebViewFragment
    private var payType: Int

    constructor(fragment: WebViewFragment, payType: Int) {
        this.fragment = fragment
        this.payType = payType
    }

    override fun onSuccess(orderNum: String, result: String) {
        fragment.mOrderNum = orderNum

        // 验证订单结果是否成功
        OrderPayApi.verifyOrder(orderNum,
                result,
                payType,
                fragment.mCheckSignHandler)
    }

    override fun onFailure(orderNum: String?, errorMsg: String) {
        // A failure can arrive without an order number, and in that case the fragment keeps the
        // number it already had.
        if (!orderNum.isNullOrEmpty()) {
            fragment.mOrderNum = orderNum
        }

        // 显示错误信息提示框
        WebViewFragment.showErrorDialog(fragment, errorMsg)
    }

    override fun onCancel(orderNum: String) {
        fragment.mOrderNum = orderNum
        // Dismissing is wrapped so that a missing dialog or any other exception is ignored, and
        // the order detail screen opens in every case.
        try {
            if (fragment.isAdded) {
                WebViewFragment.getProDialog(fragment)!!.dismiss()
            }
        } catch (e: Exception) {
        }

        WebViewFragment.startOrderDetailActivityFor(fragment)
    }
}
