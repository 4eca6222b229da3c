/*
 * Column names for the photos of a certification draft, one row per photo; LOCAL_ID holds the
 * negated _ID of the owning draft row, and IS_MUST is stored as an integer.
 */
package com.norbeza.zhoumo.data.columns;

import android.provider.BaseColumns;

import com.norbeza.lib.db.Column;

public class CertificationPhotosColumns implements BaseColumns {
  @Column(type = Column.Type.LONG)
  public static final java.lang.String LOCAL_ID = "local_id";

  @Column
  public static final java.lang.String IMG_URL = "img_url";


  @Column
  public static final java.lang.String TITLE = "title";

  @Column
  public static final java.lang.String KEY = "key";

  @Column(type = Column.Type.INTEGER)
  public static final java.lang.String IS_MUST = "is_must";
}
