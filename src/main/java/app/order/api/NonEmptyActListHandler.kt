/*
 * Converts the "list" array of a successful response into Act objects for an ActArrayCallback, but
 * only when that array exists and has entries. Error responses go to onError.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import org.json.JSONException

class NonEmptyActListHandler constructor(private val callback: ActRepository.ActArrayCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }
        // A missing or empty list leaves the callback uncalled
        val array = response.jsonObject.optJSONArray("list")
        array ?: return
        if (array.length() <= 0) {
            return
        }

        // Entries that fail to parse are still skipped, so onSuccess can receive an empty list
        // when every entry is bad. A single entry that is not an object is one example.
        val list = ArrayList<Act>(array.length())

        for (i in 0 until array.length()) {
            try {
                // getJSONObject throws JSONException for an entry that is not an object, and the
                // catch logs it and moves on.
                val item = array.getJSONObject(i)
                list.add(Act(item))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        callback.onSuccess(list)
    }
}
