/*
 * Builds the home feed for an ActListCallback by mapping each "list" entry to a WeekItem subtype
 * chosen by its "item_type", with some entries dropped by rule. A response error goes straight to
 * onError. Otherwise onSuccess is always called with whatever items were collected, even when the
 * list itself cannot be read. A bad JSON element, a failed cast or an unknown type skips only that
 * entry.
 */
package app.order.api

import android.content.Context
import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act
import com.norbeza.zhoumo.data.KeywordNotice
import com.norbeza.zhoumo.data.Notice
import com.norbeza.zhoumo.data.OPActs
import com.norbeza.zhoumo.data.OPEntrances
import com.norbeza.zhoumo.data.OPItems
import com.norbeza.zhoumo.data.OPRecommend
import com.norbeza.zhoumo.data.OPSpecial
import com.norbeza.zhoumo.data.OPTopics
import com.norbeza.zhoumo.data.WeekAD
import com.norbeza.zhoumo.data.WeekItem
import org.json.JSONException
import org.json.JSONObject

class HomeItemsHandler(private val callback: ActRepository.ActListCallback, private val context: Context) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }
        val items = ArrayList<WeekItem>()
        // Counts only opacts entries, starting at 1. For a list of activity, opacts, weekad,
        // opacts, the two opacts get positions 1 and 2.
        var actIdx = 1
        try {
            // getJSONArray throws JSONException if "list" is missing or is not an array. The outer
            // catch then leads to success with an empty list.
            val jItems = response.jsonObject.getJSONArray("list")
            for (index in 0 until jItems.length()) {
                try {
                    val jItem = jItems.get(index) as JSONObject
                    var data: WeekItem? = null
                    when (WeekItem.WeekItemType.valueOf(jItem.optString("item_type"))) {
                        WeekItem.WeekItemType.activity -> data = Act(jItem)
                        WeekItem.WeekItemType.oppicture, WeekItem.WeekItemType.opvideo, WeekItem.WeekItemType.opform, WeekItem.WeekItemType.opsecond -> {
                            data = OPItems(jItem)
                            // An OPItems whose items are null ends this iteration through
                            // continue, so it is never added.
                            val opItems = data.items ?: continue
                            // Scrolling groups with fewer than 5 entries are left out
                            if (OPItems.MODE_SCROLL == data.mode && opItems.size < 5) {
                                data = null
                            }
                        }
                        WeekItem.WeekItemType.opacts -> {
                            data = OPActs(jItem)
                            // Post-increment: the current value becomes this entry's position, and
                            // then the counter moves on for the next opacts entry.
                            data.setPosition(actIdx++)
                        }
                        WeekItem.WeekItemType.opentrances -> data = OPEntrances(jItem)
                        WeekItem.WeekItemType.optopics -> data = OPTopics(jItem)
                        WeekItem.WeekItemType.weekad -> data = WeekAD(jItem)
                        WeekItem.WeekItemType.keywordnotice -> data = KeywordNotice(jItem)
                        WeekItem.WeekItemType.notice -> {
                            data = Notice(jItem)
                            // Skip the notice whose id is already stored in preferences
                            val preference = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                            // -1 is the default when nothing is stored, so a notice is only
                            // filtered after an id has been saved under Notice.KEY_NOTICE_ID.
                            val id = preference.getLong(Notice.KEY_NOTICE_ID, -1)
                            if (id == (data as Notice).id) {
                                data = null
                            }
                        }
                        WeekItem.WeekItemType.oprecommend -> data = OPRecommend(jItem)
                        WeekItem.WeekItemType.opspecial -> data = OPSpecial(jItem)
                        else -> {
                        }
                    }
                    if (data != null) {
                        items.add(data)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    // Raised by the cast at the top of the loop when an array element is not a
                    // JSON object.
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Reached after normal parsing and also after the outer catch, so the callback gets
        // exactly one result in either case.
        callback.onSuccess(items)
    }
}
