/*
 * Builds Act objects from the "list" array of a successful response for an ActListCallback,
 * tolerating a missing or mistyped array. Error responses are forwarded to onError.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OptionalActListHandler(private val callback: ActRepository.ActListCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }

        // A missing "list", or one that is not an array, is treated as an empty list.
        val list = response.jsonObject.opt("list") as? JSONArray ?: JSONArray()
        // The capacity follows the array length, which is 0 for the substituted empty array.
        val actList = ArrayList<Act>(list.length())
        for (i in 0 until list.length()) {
            try {
                // Each entry is cast to JSONObject, and an entry whose parsing raises
                // JSONException is logged and dropped. onSuccess follows the loop and gets an
                // empty list when "list" is missing.
                val item = list.get(i) as JSONObject
                actList.add(Act(item))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        callback.onSuccess(actList)
    }
}
