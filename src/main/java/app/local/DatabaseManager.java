package app.local;

import android.database.sqlite.SQLiteDatabase;

import com.norbeza.zhoumo.ZhoumoApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.util.StorageUtils;

/**
 * Opens the databases bundled in assets (the city database "province_city.db"). The first open
 * copies the asset into the app's database directory; without the asset openDatabase returns null.
 * Openers of one name share a handle: each takes a reference, which its close() gives back, and
 * closeDatabase forgets the handle when the last opener is done.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final Map<String, SQLiteDatabase> databases = new HashMap<>();
    private final Map<String, Integer> openCounts = new HashMap<>();

    public static synchronized void init() {
        if (instance == null) instance = new DatabaseManager();
    }

    public static synchronized DatabaseManager getInstance() {
        init();
        return instance;
    }

    /** Closes every handle still open. */
    public static synchronized void release() {
        if (instance == null) return;
        for (SQLiteDatabase db : instance.databases.values()) {
            while (db.isOpen()) db.close();
        }
        instance = null;
    }

    public synchronized SQLiteDatabase openDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        if (db != null && db.isOpen()) {
            db.acquireReference();
        } else {
            File file = ZhoumoApp.getContext().getDatabasePath(name);
            if (!file.exists() && !StorageUtils.copyAssets(ZhoumoApp.getContext(), name, file.getPath())) {
                return null;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            databases.put(name, db);
            openCounts.put(name, 0);
        }
        openCounts.put(name, openCounts.get(name) + 1);
        return db;
    }

    public synchronized void closeDatabase(String name) {
        Integer count = openCounts.get(name);
        if (count == null) return;
        if (count > 1) {
            openCounts.put(name, count - 1);
        } else {
            openCounts.remove(name);
            SQLiteDatabase db = databases.remove(name);
            if (db.isOpen()) db.close();
        }
    }
}
