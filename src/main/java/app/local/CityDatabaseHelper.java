/*
 * Keeps a local SQLite table of cities and builds an ordered in-memory city list, plus a map from
 * each group name to the list index where that group starts. saveCities inserts cities from a JSON
 * array in one transaction while appending them to the list. loadCities reads the stored rows back
 * in insertion order to rebuild the same list and map. reset drops and recreates the table so a
 * fresh save does not add to old rows.
 */
package app.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbeza.zhoumo.data.City;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityDatabaseHelper extends SQLiteOpenHelper {
    public final static int DB_VERSION = 1;
    public final static String DB_NAME = "city.db";
    public final static String TABLE_NAME = "city";

    public CityDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Reset
     */
    public void reset() {
        // The table is dropped and then created again empty. Without onCreate, later inserts and
        // queries would hit a missing table.
        String dropTabSql = String.format("DROP TABLE IF EXISTS %s", TABLE_NAME);
        getWritableDatabase().execSQL(dropTabSql);

        onCreate(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // row_id autoincrements, so ORDER BY row_id returns cities in the order they were saved.
        // id holds the value from City.getId.
        String createTabSql = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                "row_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name VARCHAR, pinyin VARCHAR)", TABLE_NAME);
        sqLiteDatabase.execSQL(createTabSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }

    public ArrayList<City> loadCities(ArrayList<City> results, HashMap<String, Integer> groupMap) {
        if (results == null)
            results = new ArrayList<>();
        // groupPos is where the appended cities start, so map values are positions in results, not
        // in the table. Example: with 5 cities already in results and rows in groups A, A, B, the
        // map gets A to 5 and B to 7.
        int groupPos = results.size();
        String sql = String.format("SELECT * FROM %s ORDER BY row_id", TABLE_NAME);
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        int i = 0;
        while (cursor.moveToNext()) {
            City city = new City(cursor);
            if (i == 0) {
                groupMap.put(city.getGroup(), groupPos);
            } else {
                // Each city is compared with the one just before it, and an entry is written only
                // where the group changes. If a group appears in two separate runs, the later
                // start overwrites the earlier one.
                String prevGroup = results.get(groupPos + i - 1).getGroup();
                String currGroup = city.getGroup();
                if (!currGroup.equals(prevGroup))
                    groupMap.put(currGroup, groupPos + i);
            }
            results.add(city);
            i++;
        }
        cursor.close();
        return results;
    }

    public ArrayList<City> saveCities(JSONArray source, ArrayList<City> results, HashMap<String, Integer> groupMap) {
        if (results == null)
            results = new ArrayList<>();
        // Positions come from results.size() rather than the loop index. An entry skipped for bad
        // JSON adds nothing, so it does not shift later indexes.
        int groupPos = results.size();
        try {
            // All inserts share one transaction. endTransaction in finally commits only if
            // setTransactionSuccessful was reached, so any other exception rolls back every
            // insert. results and groupMap still keep the cities added before it.
            getWritableDatabase().beginTransaction();
            JSONObject jsonObject = null;
            for (int i = 0; i < source.length(); i++) {
                try {
                    jsonObject = source.getJSONObject(i);
                    City city = new City(jsonObject);
                    if (results.size() == groupPos) {
                        groupMap.put(city.getGroup(), groupPos);
                    } else {
                        String prevGroup = results.get(results.size() - 1).getGroup();
                        String currGroup = city.getGroup();
                        if (!currGroup.equals(prevGroup))
                            groupMap.put(currGroup, results.size());
                    }
                    results.add(city);

                    // Values are bound as arguments so quotes in names cannot break the statement
                    String insertSql = String.format(
                            "INSERT INTO %s(id,name,pinyin) VALUES(?,?,?)",
                            TABLE_NAME);
                    getWritableDatabase().execSQL(insertSql,
                            new Object[]{city.getId(), city.getName(), city.getNamePinyin()});
                } catch (JSONException e) {
                    // A malformed entry is logged and skipped without ending the transaction.
                    e.printStackTrace();
                }
            }
            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getWritableDatabase().endTransaction();
        }
        return results;
    }
}
