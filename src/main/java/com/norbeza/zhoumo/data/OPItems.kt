/*
 * Parses a group of operations items whose list entries can be of several kinds, and maps its mode
 * to the week item type used to display it.
 */
package com.norbeza.zhoumo.data

import org.json.JSONObject
import java.io.Serializable

/**
 * 运营位组：mode 决定展示方式，list 中每项按 item_type 解析为展位、话题或活动列表。
 */
class OPItems(json: JSONObject?) : WeekItem, Serializable {

    interface OPItem {
        fun getItemType(): OPItemType
        fun getTitle(): String? = null
        fun getPic(): String? = null
        fun getName(): String? = null
        fun getExtra(): String? = null
    }

    enum class OPItemType {
        booth, topic, act_list
    }

    var id: Long = 0
    var title: String? = null
    var mode: String? = null
    @JvmField
    var items: ArrayList<OPItem>? = null

    fun getItems(): ArrayList<OPItem>? = items

    init {
        if (json != null) {
            id = json.optLong("id")
            title = json.optString("title")
            mode = json.optString("mode")
            val list = json.optJSONArray("list")
            if (list != null) {
                // items is created only when a list array exists, so it is null for a null JSON or
                // one without list, and empty for an empty array.
                items = ArrayList()
                for (i in 0 until list.length()) {
                    val item = list.optJSONObject(i) ?: continue
                    // An entry with item_type "topic" becomes a Topic and "act_list" an ActList;
                    // any other value, including a missing key read as "", becomes a Booth.
                    when (item.optString("item_type")) {
                        OPItemType.topic.name -> items!!.add(Topic(item))
                        OPItemType.act_list.name -> items!!.add(ActList(item))
                        else -> items!!.add(Booth(item))
                    }
                }
            }
        }
    }

    /**
     * Only slide_s and flow have their own types; slide, scroll, grid, null and unknown modes all
     * fall back to list.
     */
    override fun getWeekItemType(): WeekItem.WeekItemType = when (mode) {
        MODE_SLIDE_S -> WeekItem.WeekItemType.banner_second
        MODE_FLOW -> WeekItem.WeekItemType.banner_third
        else -> WeekItem.WeekItemType.list
    }

    companion object {
        val MODE_SLIDE = "slide"
        val MODE_SLIDE_S = "slide_s"
        val MODE_SCROLL = "scroll"
        val MODE_FLOW = "flow"
        val MODE_GRID = "grid"
    }
}
