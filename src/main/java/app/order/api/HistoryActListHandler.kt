/*
 * Converts a list response into WeekItem objects for an ActListCallback. Each element of the
 * "list" array is dispatched on its "item_type" string, and only activity and keywordnotice
 * entries are kept. Other types are dropped without error.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import com.norbeza.zhoumo.data.KeywordNotice
import com.norbeza.zhoumo.data.WeekItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryActListHandler(private val callback: ActRepository.ActListCallback) : ResponseHandler {
    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
        } else {
            // Requires "list" to be present as a JSON array, because this cast has no null
            // fallback.
            val jItems = response.jsonObject.opt("list") as JSONArray
            val items = ArrayList<WeekItem>(jItems.length())
            for (index in 0 until jItems.length()) {
                try {
                    val jItem = jItems.get(index) as JSONObject
                    var data: WeekItem? = null
                    // valueOf throws IllegalArgumentException for a type string that is not an
                    // enum constant; the catch below then skips only that entry.
                    when (WeekItem.WeekItemType.valueOf(jItem.optString("item_type"))) {
                        WeekItem.WeekItemType.activity -> data = Act(jItem)
                        WeekItem.WeekItemType.keywordnotice -> data = KeywordNotice(jItem)
                        else -> {
                        }
                    }
                    if (data != null) {
                        items.add(data)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

            }
            // Called with whatever entries parsed, so a list where every entry fails still reports
            // success with an empty list.
            callback.onSuccess(items)
        }
    }
}
