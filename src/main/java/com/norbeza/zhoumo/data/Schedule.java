/*
 * Copies one order session's date and time fields from JSON as strings, with no parsing or checks.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单的场次
 */
public class Schedule implements Serializable {
    public String date;
    public String myListDate;
    public String timeStart;
    public String timeEnd;

    public Schedule(JSONObject json) {
        if (json == null) {
            return;
        }
        date = json.optString("date");
        // Read from its own key, separate from "date"; both are kept as sent.
        myListDate = json.optString("my_list_date");
        // Start and end times stay text; a missing key yields an empty string, while a null json
        // leaves them null.
        timeStart = json.optString("time_start");
        timeEnd = json.optString("time_end");
    }

    public String getDate() {
        return date;
    }

    public String getMyListDate() {
        return myListDate;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }
}
