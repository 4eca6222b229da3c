/*
 * Column names for photos attached to a review draft, one row per photo, holding both a remote URL
 * and a local file path, plus spare columns.
 */
package com.norbeza.zhoumo.data.columns;

import android.provider.BaseColumns;

import com.norbeza.lib.db.Column;

public class ReviewPhotosColumns implements BaseColumns {
    /**
     * The column is named order_comment_id, the same name ReviewTagsColumns uses to link its rows
     * to a review.
     */
    @Column(type = Column.Type.LONG)
    public static final java.lang.String REVIEW_LOCAL_ID = "order_comment_id";

    @Column
    public static final java.lang.String IMG_URL = "img_url";

    @Column
    public static final java.lang.String IMG_FILE_PATH = "img_file_path";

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
