/*
 * Column names for one user's profile: identity and contact details, a mobile authentication flag,
 * icon and type, a set of integer counters and an address.
 */
package com.norbeza.zhoumo.data.columns;

import com.norbeza.lib.db.Column;

/**
 * Unlike the other column classes it does not implement BaseColumns, so it supplies no _ID; ID is
 * the only key and is declared not null and unique.
 */
public class UserColumns {
    /* below must be no _id */
    @Column(notnull = true, type = Column.Type.LONG, unique = true)
    public static final java.lang.String ID = "id";

    @Column
    public static final java.lang.String NAME = "name";

    @Column
    public static final java.lang.String MOBILE = "mobile";

    /**
     * Declared BOOLEAN, the only such column in these classes.
     */
    @Column(type = Column.Type.BOOLEAN)
    public static final java.lang.String MOBILE_AUTH = "mobile_auth";

    @Column
    public static final java.lang.String ICON = "icon";

    @Column
    public static final java.lang.String TYPE = "type";

    @Column(type = Column.Type.INTEGER)
    public static final java.lang.String ACT_NUM = "act_num";

    @Column(type = Column.Type.INTEGER)
    public static final java.lang.String COMMENT_NUM = "comment_num";

    @Column(type = Column.Type.INTEGER)
    public static final java.lang.String MESSAGE_NUM = "message_num";

    @Column(type = Column.Type.INTEGER)
    public static final java.lang.String FRIEND_NUM = "friend_num";

    @Column(type = Column.Type.INTEGER)
    public static final java.lang.String POI_NUM = "poi_num";

    /**
     * The column name is camel case, followNum, unlike the snake-case names around it.
     */
    @Column(type = Column.Type.INTEGER)
    public static final java.lang.String FOLLOWNUM = "followNum";

    @Column(type = Column.Type.INTEGER)
    public static final java.lang.String FEED_NUM = "feed_num";

    @Column(type = Column.Type.INTEGER)
    public static final java.lang.String ADDRESS_ID = "address_id";

    @Column
    public static final java.lang.String ADDRESS = "address";
}
