/*
 * Builds coupon API requests and runs each one on its own UpdateCheckTask, returning the task to
 * the caller. A response handler chosen for each call parses the result and reports to the given
 * listener. Fetching a user's coupons goes through CouponSplitHandler, and checking coupons for a
 * purchase goes through CouponListHandler. Both report to a CouponListCallback, while converting a
 * code reports to a CouponConvertListener.
 */
package app.order.api

import app.net.ApiRequest
import app.network.task.UpdateCheckTask

class CouponApiImpl : CouponApi {

    val userCouponUrl = "/user/coupon"
    val couponListUrl = "/coupon/list"
    val couponConvertUrl = "/coupon/convert"

    override fun fetchCoupons(userId: Long, pageSize: Int, offset: Int, unavailable: Int, listener: CouponApi.CouponListCallback): UpdateCheckTask {
        val request = ApiRequest(userCouponUrl, "GET", true)
        // The user id, page size, offset and unavailable flag are all sent unchanged as request
        // parameters.
        request.putLong("user_id", userId)
        request.putInt("pagesize", pageSize)
        request.putInt("offset", offset)
        request.putInt("unavailable", unavailable)
        val task = UpdateCheckTask(CouponSplitHandler(listener))
        task.execute(request)
        return task
    }

    override fun checkoutCoupon(activityId: Long, scheduleId: Long, ticketId: Long, money: Double, listener: CouponApi.CouponListCallback): UpdateCheckTask {
        val request = ApiRequest(couponListUrl, "GET", true)
        request.putLong("activity_id", activityId)
        request.putLong("schedule_id", scheduleId)
        request.putLong("ticket_id", ticketId)
        // Money is sent as a string, and any value of zero or below becomes 0. For example, -5.0
        // is sent as "0" and 12.5 as "12.5".
        request.putParam("money", "" + if (money <= 0) 0 else money)

        val task = UpdateCheckTask(CouponListHandler(listener))
        task.execute(request)
        return task
    }

    override fun convertCoupon(code: String?, listener: CouponApi.CouponConvertListener): UpdateCheckTask {
        // Conversion is the only POST request here, and the nullable code is handed to putParam as
        // it is.
        val request = ApiRequest(couponConvertUrl, "POST", true)
        request.putParam("code", code)

        val task = UpdateCheckTask(CouponConvertHandler(listener))
        task.execute(request)
        return task
    }
}
