/*
 * Parses the "list" array of a successful response into Act objects for an ActListCallback. Every
 * element is treated as an activity, with no "item_type" check.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NearbyActListHandler(private val callback: ActRepository.ActListCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }
        val jsonResult = response.jsonObject
        // Requires "list" to be present as an array, because this cast has no null fallback.
        val jsonArray = jsonResult.opt("list") as JSONArray
        val acts = ArrayList<Act>(jsonArray.length())
        for (index in 0 until jsonArray.length()) {
            try {
                val jsonAct = jsonArray.get(index) as JSONObject
                val act = Act(jsonAct)
                acts.add(act)
            } catch (e: JSONException) {
                // An element that fails to parse is skipped, and the remaining acts are still
                // delivered.
                e.printStackTrace()
            }

        }
        callback.onSuccess(acts)
    }
}
