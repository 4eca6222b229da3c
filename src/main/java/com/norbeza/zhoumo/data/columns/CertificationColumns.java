/*
 * Column names for certification drafts, one row per user and genre; the _ID inherited from
 * BaseColumns is the value that photo rows reference, negated.
 */
package com.norbeza.zhoumo.data.columns;

import android.provider.BaseColumns;

import com.norbeza.lib.db.Column;

public class CertificationColumns implements BaseColumns {
  @Column(type = Column.Type.LONG)
  public static final java.lang.String USER_ID = "user_id";
  @Column(type = Column.Type.INTEGER)
  public static final java.lang.String GENRE_ID = "genre_id";
  @Column
  public static final java.lang.String SBUJECT = "subject";
}
