/*
 * Parses a successful user-list response into User objects plus the server's "count" value, and
 * passes both to onUserList. Error responses go to onError.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.User
import org.json.JSONException

class UserListHandler(private val callback: UserListCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }

        // count is read separately from the array, so it need not match the number of users
        // parsed. optInt gives 0 when the field is missing.
        val count = response.jsonObject.optInt("count")
        val array = response.jsonObject.optJSONArray("list")
        val list = ArrayList<User>(array.length())

        for (i in 0 until array.length()) {
            try {
                // Non-object entries are logged and skipped, which shortens the list but leaves
                // count unchanged.
                val item = array.getJSONObject(i)
                list.add(User(item))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        callback.onUserList(list, count)
    }
}
