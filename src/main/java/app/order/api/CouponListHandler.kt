/*
 * Parses a successful coupon response into three lists for a CouponListCallback: every coupon, the
 * coupons with status 0, and the coupons with any other status. An error response goes to onError.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Coupon
import org.json.JSONException

class CouponListHandler(private val callback: CouponApi.CouponListCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }

        val all = ArrayList<Coupon>()
        val dock = ArrayList<Coupon>()
        val unused = ArrayList<Coupon>()

        // The loop expects the response to contain a "list" array.
        val list = response.jsonObject.optJSONArray("list")
        for (i in 0 until list.length()) {
            try {
                val item = list.getJSONObject(i)
                val coupon = Coupon(item)
                all.add(coupon)
                // Status 0 goes to dock and every other status to unused, so each parsed coupon
                // lands in all and in exactly one other list. For example, statuses 0, 1, 0 give
                // sizes 3, 2 and 1.
                if (coupon.status == 0) {
                    dock.add(coupon)
                } else {
                    unused.add(coupon)
                }
            } catch (e: JSONException) {
                // A non-object entry is logged and left out of all three lists.
                e.printStackTrace()
            }

        }
        callback.onSuccess(all, dock, unused)
    }
}
