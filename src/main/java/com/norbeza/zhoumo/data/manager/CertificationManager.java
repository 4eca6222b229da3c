/*
 * Saves, loads and deletes certification drafts through a SQLiteWrapper passed in by the caller. A
 * draft is one CertificationColumns row found by user id and genre id, and its photos are
 * CertificationPhotosColumns rows whose LOCAL_ID holds the negated _ID of that row. Each public
 * operation first finds the draft row by those two ids, then works on the photo rows through the
 * derived key, and closes the wrapper in its finally block whatever the outcome.
 */
package com.norbeza.zhoumo.data.manager;

import android.content.ContentValues;
import android.database.Cursor;

import app.util.AppLog;

import com.norbeza.lib.db.SQLiteWrapper;
import com.norbeza.zhoumo.data.CertificationData;
import com.norbeza.zhoumo.data.ShopCertification;
import com.norbeza.zhoumo.data.columns.CertificationColumns;
import com.norbeza.zhoumo.data.columns.CertificationPhotosColumns;

import java.util.ArrayList;
import java.util.List;

public class CertificationManager {
  /**
   * Inserts the draft row first, since its _ID is only known after the insert; if several rows
   * match the user and genre, the first one the query returns gets the photos.
   */
  public static void addCertificationDraft(SQLiteWrapper SQLiteWrapper, long userId, long genre_id,
      int subject,
      List<CertificationData> list) {

    SQLiteWrapper.insert(CertificationColumns.class,
        makeCertificationValues(userId, genre_id, subject));
    Cursor cursor = null;

    try {
      String[] COLUMNS = {CertificationColumns._ID};
      String[] placeHolder = {userId + "", genre_id + ""};
      cursor = SQLiteWrapper.query(CertificationColumns.class, COLUMNS,
          CertificationColumns.USER_ID
              + " = ? AND " + CertificationColumns.GENRE_ID + " = ?", placeHolder);

      // If the query finds no row, no photos are written.
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        int reviewLocalIdIndex = cursor.getColumnIndex(CertificationColumns._ID);
        // Photo rows are keyed by the negated local id: a draft with _ID 7 gets photos with
        // LOCAL_ID -7.
        int reviewId = -cursor.getInt(reviewLocalIdIndex);
        SQLiteWrapper.insert(CertificationPhotosColumns.class, makePhotoValues(reviewId, list));
        return;
      }
    } catch (final Exception ex) {
      AppLog.instance.error("addReviewDraft exception : " + ex.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      // Closes the caller's wrapper on every path, including the early return above, so the
      // wrapper is closed when the method ends.
      SQLiteWrapper.close();
    }
  }

  /**
   * Removes the draft rows for the user and genre and the photos of the first match; with no
   * matching draft nothing is deleted. Errors are logged, not thrown.
   */
  public static void deleteCertificationDraft(SQLiteWrapper SQLiteWrapper, long userId,
      long genreId) {
    String[] placeHolder = {userId + "", genreId + ""};
    String[] columns = {CertificationColumns._ID};
    Cursor cursor = null;
    try {
      cursor = SQLiteWrapper.query(CertificationColumns.class, columns, CertificationColumns.USER_ID
          + " = ? AND " + CertificationColumns.GENRE_ID + " = ?", placeHolder);
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        int reviewLocalIdIndex = cursor.getColumnIndex(CertificationColumns._ID);
        int reviewId = -cursor.getInt(reviewLocalIdIndex);
        String[] certificationPlace = {reviewId + ""};

        // Draft rows are deleted by user and genre, so every matching row goes, while photos are
        // deleted only for the first row's derived key.
        SQLiteWrapper.delete(CertificationColumns.class, CertificationColumns.USER_ID
            + " = ? AND " + CertificationColumns.GENRE_ID + " = ?", placeHolder);

        SQLiteWrapper.delete(CertificationPhotosColumns.class,
            CertificationPhotosColumns.LOCAL_ID + " = ?", certificationPlace);
      }
    } catch (final Exception ex) {
      AppLog.instance.error("deleteReviewDraft exception : " + ex.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }

      SQLiteWrapper.close();
    }
  }

  /**
   * Rebuilds the first matching draft with its photos, or returns null when no draft matches or
   * any read fails, including a non-numeric subject or is_must value.
   */
  public static ShopCertification getCertificationDraft(SQLiteWrapper SQLiteWrapper, long userId,
      long genreId) {
    Cursor cursor = null;
    Cursor reviewPhotoCursor = null;
    String[] placeHolder = {userId + "", genreId + ""};
    List<CertificationData> dataLists = new ArrayList<>();

    try {
      cursor = SQLiteWrapper.query(CertificationColumns.class, CertificationColumns.USER_ID
          + " = ? AND " + CertificationColumns.GENRE_ID + " = ?", placeHolder);
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        ShopCertification shopCertification = makeCertification(cursor);

        int reviewLocalIdIndex = cursor.getColumnIndex(CertificationColumns._ID);
        // Same negation as when saving, so this key finds the rows written by
        // addCertificationDraft.
        int reviewId = -cursor.getInt(reviewLocalIdIndex);
        placeHolder = new String[] {reviewId + ""};

        reviewPhotoCursor = SQLiteWrapper.query(CertificationPhotosColumns.class,
            CertificationPhotosColumns.LOCAL_ID + " = ?", placeHolder);

        if (reviewPhotoCursor.getCount() > 0) {
          reviewPhotoCursor.moveToFirst();
          do {
            CertificationData data = new CertificationData();
            data.setUrl(reviewPhotoCursor
                .getString(reviewPhotoCursor.getColumnIndex(CertificationPhotosColumns.IMG_URL)));
            data.setKey(reviewPhotoCursor
                .getString(reviewPhotoCursor.getColumnIndex(CertificationPhotosColumns.KEY)));
            data.setIsMust(Integer.parseInt(reviewPhotoCursor
                .getString(reviewPhotoCursor.getColumnIndex(CertificationPhotosColumns.IS_MUST))));
            data.setTitle(reviewPhotoCursor
                .getString(reviewPhotoCursor.getColumnIndex(CertificationPhotosColumns.TITLE)));
            dataLists.add(data);
          } while (reviewPhotoCursor.moveToNext());
          // setDataList is only called when at least one photo row exists.
          shopCertification.setDataList(dataLists);
        }
        return shopCertification;
      }
    } catch (final Exception ex) {
      AppLog.instance.error("getReviewDraft Exception : " + ex.getMessage());
      dataLists.clear();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (reviewPhotoCursor != null) {
        reviewPhotoCursor.close();
      }

      SQLiteWrapper.close();
    }

    return null;
  }

  /**
   * Reads the subject column as a string and parses it; a null or non-numeric value throws
   * NumberFormatException to the caller.
   */
  public static ShopCertification makeCertification(Cursor cursor) {
    ShopCertification certification = new ShopCertification();
    int subject = Integer.parseInt(
        cursor.getString(cursor.getColumnIndex(CertificationColumns.SBUJECT)));

    certification.setSubject(subject);
    return certification;
  }

  public static ContentValues makeCertificationValues(long userId, long itemId, int subject) {
    ContentValues values = new ContentValues();
    values.put(CertificationColumns.USER_ID, userId);
    values.put(CertificationColumns.GENRE_ID, itemId);
    values.put(CertificationColumns.SBUJECT, subject);
    return values;
  }

  /**
   * Builds one ContentValues per list entry, all sharing localId; an empty list gives an empty
   * result.
   */
  public static List<ContentValues> makePhotoValues(long localId, List<CertificationData> list) {
    List<ContentValues> lists = new ArrayList<ContentValues>();
    for (int i = 0; i < list.size(); i++) {
      CertificationData certificationData = list.get(i);
      String imgUrl = certificationData.getUrl();
      String title = certificationData.getTitle();
      String key = certificationData.getKey();
      int isMust = certificationData.getIsMust();
      ContentValues values = new ContentValues();

      values.put(CertificationPhotosColumns.LOCAL_ID, localId);
      values.put(CertificationPhotosColumns.IMG_URL, imgUrl);
      values.put(CertificationPhotosColumns.TITLE, title);
      values.put(CertificationPhotosColumns.KEY, key);
      values.put(CertificationPhotosColumns.IS_MUST, isMust);
      lists.add(values);
    }

    return lists;
  }
}
