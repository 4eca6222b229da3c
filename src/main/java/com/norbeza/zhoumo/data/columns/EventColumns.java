/*
 * Column names for stored events: an identifier, type, name and params, the user, the visit and
 * leave times as longs, a status code, and spare columns.
 */
package com.norbeza.zhoumo.data.columns;

import android.provider.BaseColumns;

import com.norbeza.lib.db.Column;

public class EventColumns implements BaseColumns {
    /**
     * Declared long, not null and unique, so no two rows share it; it is separate from the _ID
     * that BaseColumns also supplies.
     */
    @Column(notnull = true, type = Column.Type.LONG, unique = true)
    public static final java.lang.String ID = "id";

    @Column
    public static final java.lang.String TYPE = "type";

    @Column
    public static final java.lang.String NAME = "name";

    @Column
    public static final java.lang.String PARAMS = "params";

    @Column(type = Column.Type.LONG)
    public static final java.lang.String USERID = "user_id";

    @Column(type = Column.Type.LONG)
    public static final java.lang.String LEAVETIME = "leave_time";

    @Column(type = Column.Type.LONG)
    public static final java.lang.String VISITTIME = "visit_time";

    @Column(type = Column.Type.INTEGER)
    public static final java.lang.String STATUS = "status";

    /**
     * Spare columns: these three are declared without a type, the three below as INTEGER.
     */
    @Column
    public static final java.lang.String BACKUP1 = "backup1";

    @Column
    public static final java.lang.String BACKUP2 = "backup2";

    @Column
    public static final java.lang.String BACKUP3 = "backup3";

    @Column(type = Column.Type.INTEGER)
    public static final String BACKUP_INT1 = "backup_int1";

    @Column(type = Column.Type.INTEGER)
    public static final String BACKUP_INT2 = "backup_int2";

    @Column(type = Column.Type.INTEGER)
    public static final String BACKUP_INT3 = "backup_int3";
}
