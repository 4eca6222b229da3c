/*
 * Parses a notice from server JSON into non-null properties, with type compared against the TYPE_
 * constants, and reports itself to week lists as a notice item.
 */
package com.norbeza.zhoumo.data

import org.json.JSONObject
import java.io.Serializable

/**
 * 公告：type 决定显示在哪个页面（精选、发现、消息、我的）。
 */
class Notice(json: JSONObject?) : WeekItem, Serializable {
    var id: Long = 0
    var type: String = ""
    var title: String = ""
    var content: String = ""
    var icon: String = ""
    var link: String = ""

    /**
     * With a null object every property keeps its default; with one, optString yields "" for
     * missing keys, so the strings stay non-null.
     */
    init {
        if (json != null) {
            id = json.optLong("id")
            type = json.optString("type")
            title = json.optString("title")
            content = json.optString("content")
            icon = json.optString("icon")
            link = json.optString("link")
        }
    }

    override fun getWeekItemType(): WeekItem.WeekItemType = WeekItem.WeekItemType.notice

    companion object {
        /** 已关闭的公告 id 在 SharedPreferences 中的键 */
        val KEY_NOTICE_ID = "notice_id"
        val TYPE_MAIN = "main"
        val TYPE_DISCOVER = "discover"
        val TYPE_MESSAGE = "message"
        val TYPE_MINE = "mine"
    }
}
