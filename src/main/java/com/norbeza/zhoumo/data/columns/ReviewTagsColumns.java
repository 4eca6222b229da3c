/*
 * Column names for the tags chosen on a review draft; each row pairs a review's local id, held in
 * column order_comment_id, with one tag id, and also carries three text and three integer spare
 * columns.
 */
package com.norbeza.zhoumo.data.columns;

import android.provider.BaseColumns;

import com.norbeza.lib.db.Column;

public class ReviewTagsColumns implements BaseColumns {
    @Column(type = Column.Type.LONG)
    public static final java.lang.String REVIEW_LOCAL_ID = "order_comment_id";

    /**
     * Declared long, like the review id it is paired with.
     */
    @Column(type = Column.Type.LONG)
    public static final java.lang.String TAG_ID = "tag_id";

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
