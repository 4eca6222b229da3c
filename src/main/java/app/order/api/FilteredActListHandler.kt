/*
 * Turns the "list" array of a successful response into week items of two kinds, acts and keyword
 * notices, chosen by each entry's item_type, and hands them to an ActListCallback. An error
 * response goes to onError instead. Entries with other types or bad data are left out, so the
 * delivered list keeps only the recognised entries, in their original order.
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

class FilteredActListHandler(private val callback: ActRepository.ActListCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }

        // The cast expects "list" to be a JSONArray, and a failure here is outside the per-entry
        // catch.
        val list = response.jsonObject.opt("list") as JSONArray
        // The capacity is the raw entry count, and skipped entries simply leave part of it unused.
        val filteredList = ArrayList<WeekItem>(list.length())
        for (i in 0 until list.length()) {
            try {
                var item: WeekItem?
                val jsonItem = list.get(i) as JSONObject
                // Enum valueOf throws IllegalArgumentException for a type with no matching
                // constant, and that entry is then skipped.
                val itemType = jsonItem.optString("item_type")
                // item is reset before the type switch, so an entry that matches neither branch
                // adds nothing.
                item = null
                // Items of any other type are skipped
                when (WeekItem.WeekItemType.valueOf(itemType)) {
                    // For example, an item_type of "activity" builds an Act and "keywordnotice"
                    // builds a KeywordNotice, each from the same JSON object.
                    WeekItem.WeekItemType.activity -> item = Act(jsonItem)
                    WeekItem.WeekItemType.keywordnotice -> item = KeywordNotice(jsonItem)
                    else -> {
                    }
                }
                if (item != null) {
                    filteredList.add(item)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
        callback.onSuccess(filteredList)
    }
}
