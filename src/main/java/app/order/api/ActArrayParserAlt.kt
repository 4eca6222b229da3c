/*
 * Converts the "list" array of a successful response into Act objects for an ActListCallback. A
 * response flagged as an error is forwarded to onError with its code and message.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActArrayParserAlt(private val callback: ActRepository.ActListCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }

        // The cast assumes "list" holds a JSONArray, and nothing around this line catches a failed
        // cast.
        val list = response.jsonObject.opt("list") as JSONArray
        val actList = ArrayList<Act>(list.length())

        for (i in 0 until list.length()) {
            try {
                val item = list.get(i) as JSONObject
                // An entry whose parsing raises JSONException is logged and dropped, so later
                // entries still reach the list.
                actList.add(Act(item))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        callback.onSuccess(actList)
    }
}
