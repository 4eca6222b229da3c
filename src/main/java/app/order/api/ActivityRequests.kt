/*
 * Builds and starts HTTP requests for activity endpoints, and hands each response to a handler
 * that wraps the caller's callback. Every method follows the same sequence: create an ApiRequest
 * with a path from the companion object and an HTTP verb, add parameters, wrap the listener in a
 * handler class, pass the request to a new UpdateCheckTask's execute, and return that task. The
 * only state the methods share is the companion's mutable paths and FIELDS_VERSION. Each method
 * reads them when it is called, so reassigning one affects only requests built after the change.
 */
package app.order.api

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.local.LocationHelper
import app.net.ApiRequest
import app.network.task.UpdateCheckTask
import com.norbeza.zhoumo.data.ListParam

open class ActivityRequests : ActRepository {
    companion object DEFAULTS{
        @JvmField var FIELDS_VERSION = "3.3"
        @JvmField var detailPath = "/activity/detail"
        @JvmField var followPath = "/activity/follow"
        @JvmField var cancelFollowPath = "/activity/cancelfollow"
        @JvmField var homeListPath = "/activity/homeList"
        @JvmField var recommendPath = "/activity/recommend"
        @JvmField var dailyListPath = "/activity/dailylist"
        @JvmField var nearbyPath = "/activity/nearby"
        @JvmField var activityPath = "/activity"
        @JvmField var interestedPath = "/activity/interested"
        @JvmField var guessPath = "/activity/guess"
        @JvmField var dailyHotPath = "/activity/dailyhot"
        /**
         * Filled in by String.format with a Long id, so id 42 produces "/activity/42/style".
         */
        @JvmField var stylePathFormat = "/activity/%d/style"
        @JvmField var newActivityPath = "/user/newact"
        @JvmField var historyPath = "/history/activity"
        @JvmField var remindPath = "/activity/remind"
        @JvmField var verificationCodePath = "/activity/verificationcode"
    }
    /**
     * The task has already been executed when it is returned. Callers get it back for bookkeeping,
     * not to start it.
     */
    override fun followActivity(id: Long, source: String?, listener: ActRepository.ActionCallback): UpdateCheckTask {
        val req = ApiRequest(followPath,"POST",false)
        // TextUtils.isEmpty treats both null and "" as empty, so either one omits the source
        // parameter entirely. activity_id is always sent.
        if(!TextUtils.isEmpty(source)){
            req.putParam("source", source)
        }
        req.putLong("activity_id",id)
        val task = UpdateCheckTask(ActionResultCallback(listener))
        task.execute(req)
        return task
    }

    /**
     * Location parameters go in first, then the version and paging. HomeItemsHandler is the only
     * handler in this class that receives the Context.
     */
    override fun getHomeList(context: Context, offset: Int, pageSize: Int, listener: ActRepository.ActListCallback): UpdateCheckTask {
        val req = ApiRequest(homeListPath,"GET",false)
        LocationHelper.fillParams(req)
        req.putParam("fields_version", FIELDS_VERSION)
        req.putInt("offset",offset)
        req.putInt("pagesize",pageSize)
        val task = UpdateCheckTask(HomeItemsHandler(listener,context))
        task.execute(req)
        return task
    }

    /**
     * Sends the same request as getRecommendationActList. Only the response handler differs
     * (NonEmptyActListHandler).
     */
    override fun getActivityRecommend(id: Long, listener: ActRepository.ActRecommendCallback): UpdateCheckTask {
        val req = ApiRequest(recommendPath,"GET",false)
        req.putLong("activity_id",id)
        val task = UpdateCheckTask(NonEmptyActListHandler(listener))
        task.execute(req)
        return task
    }

    /**
     * Uses the same endpoint as getHomeList and getSearchResult, with a different handler. When
     * params is null, only location, paging and fields_version are sent.
     */
    override fun getActivityList(context: Context, params: ListParam?, offset: Int, pageSize: Int, listener: ActRepository.ActListCallback): UpdateCheckTask {
        val req =ApiRequest(homeListPath,"GET",false)
        LocationHelper.fillParams(req)
        if(params!=null){
            // The ListParam adds its own arguments before paging and fields_version are put.
            params.setArgumentForRequest(req)
        }
        req.putInt("offset",offset)
        req.putInt("pagesize",pageSize)
        req.putParam("fields_version",FIELDS_VERSION)
        val task = UpdateCheckTask(FilteredActListHandler(listener))
        task.execute(req)
        return task

    }

    /**
     * Unlike the home list, this request sends no fields_version.
     */
    override fun getActivityDailyList(context: Context, offset: Int, pageSize: Int, listener: ActRepository.ActListCallback): UpdateCheckTask {
        val req = ApiRequest(dailyListPath,"GET",false)
        LocationHelper.fillParams(req)
        req.putInt("offset",offset)
        req.putInt("pagesize",pageSize)
        val task = UpdateCheckTask(OptionalActListHandler(listener))
        task.execute(req)
        return task
    }

    /**
     * Wraps the keyword in a fresh ListParam so search uses the same endpoint and the same
     * argument serialization as getActivityList. A null keyword is passed to ListParam unchanged.
     */
    override fun getSearchResult(context: Context, keyword: String?, offset: Int, pageSize: Int, listener: ActRepository.SearchResultCallback): UpdateCheckTask {
        val param = ListParam()
        param.keyword = keyword
        val req = ApiRequest(homeListPath,"GET",false)
        LocationHelper.fillParams(req)
        param.setArgumentForRequest(req)
        req.putInt("offset",offset)
        req.putInt("pagesize",pageSize)
        req.putParam("fields_version", FIELDS_VERSION)
        val task  = UpdateCheckTask(SearchResultHandler(listener))
        task.execute(req)
        return task
    }

    override fun getNewActivityList(context: Context, offset: Int, pageSize: Int, params: Bundle?, listener: ActRepository.ActListCallback): UpdateCheckTask {
        // This is the only request in the class built with true as the third ApiRequest argument.
        // It also sends no location parameters and no fields_version.
        val req = ApiRequest(newActivityPath,"GET",true)
        req.putInt("pagesize",pageSize)
        req.putInt("offset",offset)
        if(params!=null){
            // Every Bundle entry is forwarded as a string parameter except cover_height and
            // extra_title. Bundle.getString returns null for a value stored under another type, so
            // such entries are sent as null.
            for(key in params.keySet()){
                if("cover_height" != key && "extra_title" != key){
                    req.putParam(key,params.getString(key))
                }
            }
        }
        val task = UpdateCheckTask(ActArrayParserAlt(listener))
        task.execute(req)
        return task
    }

    override fun getDailyHot(context: Context, id: Long, offset: Int, pageSize: Int, params: Bundle?, listener: ActRepository.ActListCallback): UpdateCheckTask {
        val req = ApiRequest(dailyHotPath,"GET",false)
        LocationHelper.fillParams(req)
        // The id is added with the generic putParam rather than putLong.
        req.putParam("id",id)
        req.putInt("offset",offset)
        req.putInt("pagesize",pageSize)
        req.putParam("fields_version", FIELDS_VERSION)
        val task = UpdateCheckTask(ActArrayParser(listener))
        task.execute(req)
        return task
    }

    override fun getShopActivityDetail(context: Context, id: Long, isShop: Int, listener: ActRepository.ActDetailCallback): UpdateCheckTask {
        val req = ApiRequest(detailPath,"GET",false)
        LocationHelper.fillParams(req)
        req.putLong("id",id)
        // isShop is sent unchanged as is_shop_view. No range check is done here.
        req.putInt("is_shop_view",isShop)
        req.putParam("fields_version", FIELDS_VERSION)
        val task = UpdateCheckTask(ActHandler(listener))
        task.execute(req)
        return task
    }

    override fun getActivityStyle(context: Context, id: Long, listener: ActRepository.ActsCallback): UpdateCheckTask {
        // The id ends up in both the path and the id query parameter.
        val path = String.format(stylePathFormat,id)
        val req = ApiRequest(path,"GET",false)
        LocationHelper.fillParams(req)
        req.putLong("id",id)
        val task = UpdateCheckTask(TitledActListHandler(listener))
        task.execute(req)
        return task
    }

    /**
     * Mirrors followActivity, including the rule that an empty source is omitted, but uses
     * ActionResultHandler.
     */
    override fun cancelFollowActivity(id: Long, source: String?, listener: ActRepository.ActionCallback): UpdateCheckTask {
        val req = ApiRequest(cancelFollowPath,"POST",false)
        if(!TextUtils.isEmpty(source)){
            req.putParam("source",source)
        }
        req.putLong("activity_id",id)
        val task = UpdateCheckTask(ActionResultHandler(listener))
        task.execute(req)
        return task
    }

    /**
     * Same endpoint and parameter as getActivityRecommend, but the response goes through
     * ActListHandler.
     */
    override fun getRecommendationActList(id: Long, listener: ActRepository.ActRecommendCallback): UpdateCheckTask {
        val req = ApiRequest(recommendPath,"GET",false)
        req.putLong("activity_id",id)
        val task = UpdateCheckTask(ActListHandler(listener))
        task.execute(req)
        return task
    }

    override fun getActivityInterested(id: Long, offset: Int, pageSize: Int, listener: UserListCallback): UpdateCheckTask {
        val req = ApiRequest(interestedPath,"GET",false)
        req.putLong("id",id)
        req.putInt("offset",offset)
        req.putInt("pagesize",pageSize)
        // The result is a list of users, so the listener is a UserListCallback rather than an
        // activity callback.
        val task = UpdateCheckTask(UserListHandler(listener))
        task.execute(req)
        return task
    }

    override fun getNearbyActivity(genreId: Int, lat: String?, lon: String?, offset: Int, pageSize: Int, sort: String?, listener: ActRepository.ActListCallback): UpdateCheckTask {
        // The caller supplies lat and lon explicitly. LocationHelper.fillParams is not called
        // here.
        val req = ApiRequest(nearbyPath,"GET",false)
        req.putParam("fields_version", FIELDS_VERSION)
        // genre_id is sent only for positive ids. For example, 0 or -1 leaves it out and 5 sends
        // it.
        if(genreId>0){
            req.putParam("genre_id",genreId)
        }
        req.putParam("lat",lat)
        req.putParam("lon",lon)
        // sort is added even when it is null. Any handling of null is left to ApiRequest.
        req.putParam("sort",sort)
        req.putInt("offset",offset)
        req.putInt("pagesize",pageSize)
        val task = UpdateCheckTask(NearbyActListHandler(listener))
        task.execute(req)
        return task
    }

    override fun getCalendarActivity(context: Context, offset: Int, pageSize: Int, sort: String?, date: String?, genreId: Int, listener: ActRepository.ActListCallback): UpdateCheckTask {
        val req = ApiRequest(activityPath,"GET",false)
        req.putParam("fields_version", FIELDS_VERSION)
        LocationHelper.fillParams(req)
        req.putInt("offset",offset)
        req.putInt("pagesize",pageSize)
        // shop_auth, is_valid and same_city are fixed at 1 for every calendar query.
        req.putInt("shop_auth",1)
        req.putInt("is_valid",1)
        // Unlike getNearbyActivity, genre_id is always sent here, so 0 goes out as 0.
        req.putInt("genre_id",genreId)
        req.putInt("same_city",1)
        req.putParam("sort",sort)
        req.putParam("calendar_date",date)
        val task = UpdateCheckTask(ActArrayHandler(listener))
        task.execute(req)
        return task
    }

    override fun getGuessActivities(context: Context, listener: ActRepository.ActsCallback): UpdateCheckTask {
        val req = ApiRequest(guessPath,"GET",false)
        LocationHelper.fillParams(req)
        val task = UpdateCheckTask(ActsWithTitleHandler(listener))
        task.execute(req)
        return task
    }

    override fun remindActivity(id: Long, phone: String?, code: String?, listener: ActRepository.StringCallback): UpdateCheckTask {
        val req = ApiRequest(remindPath,"POST",false)
        // This endpoint takes act_id, not the activity_id key that the follow calls use.
        req.putLong("act_id",id)
        req.putParam("phone",phone)
        // The phone is always sent. The verification code is added only when it is non-empty.
        if(!TextUtils.isEmpty(code)){
            req.putParam("verification_code",code)
        }
        val task = UpdateCheckTask(MessageHandler(listener))
        task.execute(req)
        return task
    }

    override fun getVerificationCode(listener: ActRepository.StringCallback): UpdateCheckTask {
        // The request has no parameters. The response is parsed by ImageUrlHandler and delivered
        // as a string to the StringCallback.
        val req = ApiRequest(verificationCodePath,"GET",false)
        val task = UpdateCheckTask(ImageUrlHandler(listener))
        task.execute(req)
        return task
    }

    override fun getHistoryActivities(offset: Int, pageSize: Int, listener: ActRepository.ActListCallback): UpdateCheckTask {
        // GET on historyPath lists the history, and cleanHistoryActivities sends DELETE to the
        // same path.
        val req = ApiRequest(historyPath,"GET",false)
        req.putInt("offset",offset)
        req.putInt("pagesize",pageSize)
        val task = UpdateCheckTask(HistoryActListHandler(listener))
        task.execute(req)
        return task
    }

    override fun cleanHistoryActivities(listener: ActRepository.ActionCallback): UpdateCheckTask {
        // The DELETE request carries no parameters. Its result goes to AckHandler, which receives
        // the ActionCallback.
        val req = ApiRequest(historyPath,"DELETE",false)
        val task = UpdateCheckTask(AckHandler(listener))
        task.execute(req)
        return task
    }
}
