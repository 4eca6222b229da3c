/*
 * Reads a titled group of acts. It takes the top-level "title" string and the acts in
 * content.list, and delivers them together to an ActsCallback. An error response goes to onError.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import org.json.JSONException
import org.json.JSONObject

class ActsWithTitleHandler(private val callback: ActRepository.ActsCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
        } else {
            // The title is read with optString, which does not throw when the field is missing.
            val title = response.jsonObject.optString("title")
            val list = ArrayList<Act>()
            try {
                // A missing "content" object or "list" array throws JSONException, which the outer
                // catch logs. onSuccess still runs with the acts parsed so far, which is an empty
                // list in that case.
                val contentObj = response.jsonObject.getJSONObject("content")
                val actList = contentObj.getJSONArray("list")
                for (i in 0 until actList.length()) {
                    try {
                        // A non-object entry fails the cast with ClassCastException and is skipped
                        // just like a JSON error, so one bad entry does not drop the rest.
                        val act = actList.get(i) as JSONObject
                        list.add(Act(act))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: ClassCastException) {
                        e.printStackTrace()
                    }

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            callback.onSuccess(list, title)
        }
    }
}
