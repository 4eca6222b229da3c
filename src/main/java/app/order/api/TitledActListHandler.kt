/*
 * Delivers a list of Acts together with a title to an ActsCallback. The title is read from the top
 * level of the response, and the acts from "list" inside "content".
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import org.json.JSONArray
import org.json.JSONException

class TitledActListHandler(private val callback: ActRepository.ActsCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }
        // Without a "content" object or "list" array an empty list is delivered.
        val content=response.jsonObject.optJSONObject("content")
        val title=response.jsonObject.optString("title")
        val jsonArray = content?.optJSONArray("list") ?: JSONArray()
        val acts = ArrayList<Act>(jsonArray.length())
        for (index in 0 until jsonArray.length()) {
            try {
                // getJSONObject throws JSONException for an element that is not an object. That
                // element is skipped, and later elements still parse.
                val jsonAct = jsonArray.getJSONObject(index)
                val act = Act(jsonAct)
                acts.add(act)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Success is reported even when every element fails, giving an empty list alongside the
        // title.
        callback.onSuccess(acts,title)
    }
}
