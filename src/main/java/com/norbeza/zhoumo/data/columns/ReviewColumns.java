/*
 * Column names for order-review drafts: the linked order and user, the star count and content,
 * plus spare text and integer columns.
 */
package com.norbeza.zhoumo.data.columns;

import android.provider.BaseColumns;

import com.norbeza.lib.db.Column;

public class ReviewColumns implements BaseColumns {
    /** The Linked orderId. 商品订单号 */
    @Column(type = Column.Type.LONG)
    public static final java.lang.String ORDER_ID = "order_id";

    @Column(type = Column.Type.LONG)
    public static final java.lang.String USER_ID = "user_id";

    /**
     * The order number has no column of its own: it is stored in the spare column backup1, and
     * this class declares no BACKUP1 constant.
     */
    @Column
    public static final java.lang.String ORDER_NUM = "backup1";

    @Column
    public static final java.lang.String STAR_COUNT = "star_count";

    @Column
    public static final java.lang.String CONTENT = "content";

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
