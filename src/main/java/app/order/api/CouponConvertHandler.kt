package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Coupon
import org.json.JSONException

class CouponConvertHandler(private val callback: CouponApi.CouponConvertListener) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
        } else {
            // count is read separately from the list and falls back to 0 when absent, so it need
            // not equal coupons.size.
            val count = response.jsonObject.optInt("count")
            val coupons = ArrayList<Coupon>()
            try {
                val jsonArray = response.jsonObject.getJSONArray("list")
                val size = jsonArray.length()
                // The first malformed entry ends the loop: coupons parsed before it are kept,
                // later ones are dropped, and onSuccess still runs.
                for (index in 0 until size) {
                    val couponJson = jsonArray.getJSONObject(index)
                    val coupon = Coupon(couponJson)
                    coupons.add(coupon)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            callback.onSuccess(coupons, count)
        }
    }
}
