/*
 * Opens the app's SQLite database through DBOpenHelper, passing mClazz the column classes for its
 * seven tables. onUpgrade walks the schema one version at a time, and only the step out of version
 * 3 does any work, creating the two certification tables.
 */
package com.norbeza.zhoumo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norbeza.lib.db.DBOpenHelper;
import com.norbeza.zhoumo.data.columns.CertificationColumns;
import com.norbeza.zhoumo.data.columns.CertificationPhotosColumns;
import com.norbeza.zhoumo.data.columns.EventColumns;
import com.norbeza.zhoumo.data.columns.ReviewColumns;
import com.norbeza.zhoumo.data.columns.ReviewPhotosColumns;
import com.norbeza.zhoumo.data.columns.ReviewTagsColumns;
import com.norbeza.zhoumo.data.columns.UserColumns;

public class ZMDBOpenHelper extends DBOpenHelper {

	public ZMDBOpenHelper(Context context, String name, int version) {
		super(context, name, version);
		mClazz = new Class[] { UserColumns.class, ReviewColumns.class,
				ReviewPhotosColumns.class, ReviewTagsColumns.class, CertificationColumns.class, CertificationPhotosColumns.class, EventColumns.class};
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each pass handles one version step, so an upgrade from 2 to 5 runs steps 2, 3 and 4, and
		// only step 3 acts. An upgrade starting at 4 or above changes nothing.
		while (oldVersion < newVersion) {
			switch (oldVersion) {
			case 3:
				db.execSQL(createTableSql(CertificationColumns.class));
				db.execSQL(createTableSql(CertificationPhotosColumns.class));
				break;
			}
			oldVersion++;
		}
	}
}
