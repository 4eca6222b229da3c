/*
 * Reads and writes event rows through an SQLiteWrapper, converting between Event objects and
 * ContentValues or Cursor rows. The queries split rows on a status value of 49. getAllUnsyncEvents
 * and countUnsyncEvents take rows whose status differs from it, while getLastSyncTime looks only
 * at rows that have it. makeEventValues and makeEvent are the two directions of the same column
 * mapping, with params stored as JSON text. getAllUnsyncEvents and getLastSyncTime close the
 * wrapper in their finally blocks, so each call to them ends by closing it.
 */
package com.norbeza.zhoumo.data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.norbeza.lib.db.SQLiteWrapper;
import com.norbeza.zhoumo.data.Event;
import com.norbeza.zhoumo.data.columns.EventColumns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

    /**
     * get events which is not sync
     */
    @SuppressWarnings("ConstantConditions")
    public static List<Event> getAllUnsyncEvents(SQLiteWrapper db) {
        // Stays null unless at least one row matches, so callers get null rather than an empty
        // list when nothing matches or the query throws.
        List<Event> events = null;
        String whereClause = "status != ?";
        String[] whereArgs = new String[] { "49" };
        Cursor cursor = null;
        try {
            cursor = db.query(EventColumns.class, whereClause, whereArgs);
            if (cursor.getCount() >= 1) {
                events = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    events.add(makeEvent(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return events;
    }

    /**
     * count events which is not sync
     */
    public static int countUnsyncEvents(SQLiteWrapper db) {
        // The condition uses the literal 49 written inline rather than a bound argument, and it
        // matches the filter in getAllUnsyncEvents.
        return db.count(EventColumns.class, "status != 49");
    }

    /**
     * retrieve leave time of the last synced event
     */
    public static long getLastSyncTime(SQLiteWrapper db) {
        String whereClause = "status = ?";
        String[] whereArgs = new String[] { "49" };
        // Sorting leave_time descending with a limit of one yields the largest leave_time among
        // status-49 rows. When no such row exists, or the query throws, the result stays 0.
        String sortOrder = "leave_time desc";
        String limit = "1";
        long lastSyncTime = 0L;
        Cursor cursor = null;
        try {
            cursor = db.query(EventColumns.class, new String[] { "leave_time" }, whereClause, whereArgs, null, null, sortOrder, limit);
            if (cursor.moveToFirst()) {
                lastSyncTime = cursor.getLong(cursor.getColumnIndex("leave_time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return lastSyncTime;
    }

    public static Event getEvent() {
        return null;
    }

    public static void recordEvent(SQLiteWrapper db, Event event) {
        db.insert(EventColumns.class, makeEventValues(event));
    }

    public static long generateNewId() {
        // Ids follow the wall clock in milliseconds, so two calls within the same millisecond
        // return the same value.
        return System.currentTimeMillis();
    }

    public static void updateEventsStatus(SQLiteWrapper db, List<Event> events, int status) {
        if (events == null || events.isEmpty()) return;

        // The caller's Event objects are changed in place before conversion, so they carry the new
        // status whatever the update below does.
        for (Event event : events) {
            event.status = status;
        }
        db.update(EventColumns.class, makeEventsValuesList(events), "id");
    }

    public static List<ContentValues> makeEventsValuesList(List<Event> events) {
        // Returns null, not an empty list, for null or empty input.
        if (events == null || events.isEmpty()) return null;

        List<ContentValues> valuesList = new ArrayList<>(events.size());
        for (Event event : events) {
            valuesList.add(makeEventValues(event));
        }
        return valuesList;
    }

    public static ContentValues makeEventValues(Event event) {
        ContentValues values = new ContentValues();
        values.put("id", event.id);
        values.put("name", event.name);
        values.put("type", event.type);
        values.put("visit_time", event.visitTime);
        values.put("leave_time", event.leaveTime);
        // When params is null the column is left out of the values entirely rather than set to
        // null.
        if (event.params != null) {
            values.put("params", event.params.toString());
        }
        values.put("status", event.status);
        values.put("user_id", event.userId);
        return values;
    }

    public static Event makeEvent(Cursor cursor) {
        Event event = new Event();

        event.id = cursor.getLong(cursor.getColumnIndex("id"));
        event.name = cursor.getString(cursor.getColumnIndex("name"));
        event.type = cursor.getString(cursor.getColumnIndex("type"));
        event.visitTime = cursor.getLong(cursor.getColumnIndex("visit_time"));
        event.leaveTime = cursor.getLong(cursor.getColumnIndex("leave_time"));
        event.status = cursor.getInt(cursor.getColumnIndex("status"));
        event.userId = cursor.getLong(cursor.getColumnIndex("user_id"));

        String paramsJsonString = cursor.getString(cursor.getColumnIndex("params"));
        // TextUtils.isEmpty treats both null and empty text as empty, so such rows keep params
        // unset. Malformed JSON is logged and likewise leaves params unset.
        if(!TextUtils.isEmpty(paramsJsonString)){
            try {
                event.params = new JSONObject(paramsJsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return event;
    }
}
