/*
 * Parses the "list" array of a successful response into Act objects and passes them to an
 * ActListCallback. Error responses go to onError instead.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import org.json.JSONException

class ActArrayHandler(private val callback: ActRepository.ActListCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }

        val array = response.jsonObject.optJSONArray("list")
        // The capacity matches the raw entry count, so it also covers the case where every entry
        // parses.
        val list = ArrayList<Act>(array.length())

        // getJSONObject throws JSONException for an entry that is not an object. That entry is
        // logged and skipped, so the delivered list can be shorter than the array.
        for (i in 0 until array.length()) {
            try {
                val item = array.getJSONObject(i)
                list.add(Act(item))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        callback.onSuccess(list)
    }
}
