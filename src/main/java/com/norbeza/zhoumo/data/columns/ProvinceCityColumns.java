/*
 * Column names for the region table, the only class here that also names its table; LEVEL takes
 * one of the codes in Level.
 */
package com.norbeza.zhoumo.data.columns;

import android.provider.BaseColumns;

import com.norbeza.lib.db.Column;

public class ProvinceCityColumns implements BaseColumns {
    public static final String TABLE_NAME = "city";

    @Column(type = Column.Type.INTEGER)
    public static final String ID = "id";

    @Column(type = Column.Type.TEXT)
    public static final String NAME = "name";

    @Column(type = Column.Type.TEXT)
    public static final String POST = "post";

    @Column(type = Column.Type.INTEGER)
    public static final String PARENT_ID = "parent_id";

    @Column(type = Column.Type.INTEGER)
    public static final String LEVEL = "level";

    /**
     * The codes are String constants "0", "1" and "2", while the LEVEL column is declared INTEGER.
     */
    public class Level {
        public static final String PROVINCE = "0";
        public static final String CITY = "1";
        public static final String AREA = "2";
    }
}
