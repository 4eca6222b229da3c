/*
 * Splits the coupons of a successful response by status for a CouponListCallback: all coupons,
 * those with status 0, and the rest. Error responses go to onError with the server's code and
 * message.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Coupon
import org.json.JSONException

class CouponSplitHandler(private val callback: CouponApi.CouponListCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }

        val all = ArrayList<Coupon>()
        val dock = ArrayList<Coupon>()
        val unused = ArrayList<Coupon>()

        // The "list" array is read with optJSONArray and used directly, so a successful response
        // is expected to include it.
        val list = response.jsonObject.optJSONArray("list")
        for (i in 0 until list.length()) {
            try {
                val item = list.getJSONObject(i)
                val coupon = Coupon(item)
                all.add(coupon)
                // For example, coupons with statuses 2, 0 and 5 produce all of size 3, dock
                // holding the second coupon, and unused holding the first and third.
                if (coupon.status == 0) {
                    dock.add(coupon)
                } else {
                    unused.add(coupon)
                }
            } catch (e: JSONException) {
                // Entries that raise JSONException are logged and appear in none of the three
                // lists.
                e.printStackTrace()
            }

        }
        callback.onSuccess(all, dock, unused)
    }
}
