/*
 * Parses the "list" array of a successful response into Act objects for an ActArrayCallback. Error
 * responses are passed to onError.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import org.json.JSONException

class ActListHandler(private val callback: ActRepository.ActArrayCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }

        val array = response.jsonObject.optJSONArray("list")
        // The list is sized to the array's entry count before parsing, which requires a "list"
        // array in the response.
        val list = ArrayList<Act>(array.length())

        for (i in 0 until array.length()) {
            try {
                // A JSONException from a non-object entry is logged, and parsing continues with
                // the next index.
                val item = array.getJSONObject(i)
                list.add(Act(item))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        callback.onSuccess(list)
    }
}
