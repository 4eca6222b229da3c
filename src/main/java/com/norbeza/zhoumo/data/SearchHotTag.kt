/*
 * Holds one hot search tag, filled from a JSON object, from a title alone, or left at defaults,
 * and is Serializable.
 */
package com.norbeza.zhoumo.data

import org.json.JSONObject
import java.io.Serializable

class SearchHotTag : Serializable {
    var id: Int = 0
    var icon: String = ""
    var title: String = ""
    var link: String = ""

    constructor() {}

    constructor(json: JSONObject?) {
        // A null object keeps every default, and missing keys give zero or empty strings through
        // optInt and optString.
        if (json != null) {
            id = json.optInt("id")
            icon = json.optString("icon")
            title = json.optString("title")
            link = json.optString("link")
        }
    }

    constructor(title: String) {
        this.title = title
    }
}
