/*
 * Parses a titled group of activities from server JSON and reports itself to week lists as
 * act_list.
 */
package com.norbeza.zhoumo.data

import org.json.JSONObject
import java.io.Serializable

/**
 * 运营活动组
 */
open class OPActs(json: JSONObject?) : WeekItem, Serializable {
    var id: Long = 0
    var title: String? = null
    var mode: String? = null
    /**
     * position is never read from JSON; it starts at 0 and changes only through setPosition.
     */
    private var position: Int = 0
    var acts: ArrayList<Act> = ArrayList()

    init {
        if (json != null) {
            id = json.optLong("id")
            title = json.optString("title")
            mode = json.optString("mode")
            val list = json.optJSONArray("list")
            if (list != null) {
                for (i in 0 until list.length()) {
                    // Entries that are not JSON objects are skipped, so acts can be shorter than
                    // list.
                    val item = list.optJSONObject(i) ?: continue
                    acts.add(Act(item))
                }
            }
        }
    }

    fun getPosition(): Int = position

    fun setPosition(position: Int) {
        this.position = position
    }

    override fun getWeekItemType(): WeekItem.WeekItemType = WeekItem.WeekItemType.act_list
}
