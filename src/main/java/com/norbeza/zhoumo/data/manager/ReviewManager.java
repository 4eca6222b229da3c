/*
 * Stores one review draft per user and order code across three tables: the review row itself,
 * matched on user_id and backup1, plus photo and tag rows linked through order_comment_id. The
 * link value is the review row's _id negated, so each method looks up that _id to derive the key,
 * after inserting the review row or before deleting it. getReviewDraft reassembles a Review from
 * all three tables, and the make helpers convert between rows and ContentValues. addReviewDraft,
 * deleteReviewDraft and getReviewDraft each close the wrapper in their finally blocks.
 */
package com.norbeza.zhoumo.data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.norbeza.lib.db.SQLiteWrapper;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.columns.ReviewColumns;
import com.norbeza.zhoumo.data.columns.ReviewPhotosColumns;
import com.norbeza.zhoumo.data.columns.ReviewTagsColumns;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class ReviewManager {

    public static void addReviewDraft(SQLiteWrapper db, long userId, String orderId, int stars, String comment, List<String> imgFilePaths, List<String> imgUrls, List<Long> selectedTagIds) {
        // The review row is inserted first so that the query below can find its _id. When several
        // rows share the same user_id and backup1, the first row the cursor returns is used.
        db.insert(ReviewColumns.class, makeReviewValues(userId, orderId, stars, comment));
        Cursor cursor = null;
        try {
            String[] columns = new String[] { "_id" };
            String selection = "user_id = ? AND backup1 = ?";
            String[] selectionArgs = new String[] { userId + "", orderId };
            cursor = db.query(ReviewColumns.class, columns, selection, selectionArgs);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int colIndex = cursor.getColumnIndex("_id");
                // Child rows are keyed by the negated _id: a review row with _id 7 gives
                // order_comment_id -7. deleteReviewDraft and getReviewDraft apply the same
                // negation to find them.
                long commentId = -cursor.getInt(colIndex);
                // A null image or tag list throws inside these helpers. The exception is logged
                // below, after the review row has already been inserted.
                List<ContentValues> imgValues = makePhotoValues(commentId, imgFilePaths, imgUrls);
                List<ContentValues> tagValues = makeReviewTagValues(commentId, selectedTagIds);
                db.insert(ReviewPhotosColumns.class, imgValues);
                db.insert(ReviewTagsColumns.class, tagValues);
            }
        } catch (Exception e) {
            AppLog.instance.error("addReviewDraft exception : " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
    }

    public static void deleteReviewDraft(SQLiteWrapper db, long userId, String orderId) {
        String[] selectionArgs = new String[] { userId + "", orderId };
        String[] columns = new String[] { "_id" };
        Cursor cursor = null;
        try {
            String selection = "user_id = ? AND backup1 = ?";
            cursor = db.query(ReviewColumns.class, columns, selection, selectionArgs);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int colIndex = cursor.getColumnIndex("_id");
                // The id is read before the review row is deleted, because afterwards the child
                // rows can be found only through this value.
                long commentId = -cursor.getInt(colIndex);
                String whereClause = "user_id = ? AND backup1 = ?";
                String[] whereValues = new String[] { userId + "", orderId };
                db.delete(ReviewColumns.class, whereClause, whereValues);

                String[] whereValues2 = new String[] { commentId + "" };
                db.delete(ReviewPhotosColumns.class, "order_comment_id = ?", whereValues2);
                db.delete(ReviewTagsColumns.class, "order_comment_id = ?", whereValues2);
            }
        } catch (Exception e) {
            AppLog.instance.error("deleteReviewDraft exception : " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
    }

    public static Review getReviewDraft(SQLiteWrapper db, long userId, String orderCode) {
        Review review = null;
        // The concatenation turns a null orderCode into the text "null" rather than binding a
        // null.
        String[] selectionArgs = new String[] { userId + "", "" + orderCode };
        String selection = "user_id = ? AND backup1 = ?";
        Cursor cursor = null, imgCursor = null, tagCursor = null;
        try {
            cursor = db.query(ReviewColumns.class, selection, selectionArgs);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                review = makeReview(cursor);
                int colIndex = cursor.getColumnIndex("_id");
                long commentId = -cursor.getInt(colIndex);

                imgCursor = db.query(ReviewPhotosColumns.class, "order_comment_id = ?",
                        new String[] { "" + commentId });
                if (imgCursor.getCount() > 0) {
                    Pair<ArrayList<String>, ArrayList<String>> imgPaths = makeImgPaths(imgCursor);
                    // Only the file paths from the pair are kept. The image URLs read alongside
                    // them are not copied into the review.
                    review.setPicList(imgPaths.first);
                }

                tagCursor = db.query(ReviewTagsColumns.class, "order_comment_id = ?",
                        new String[] { "" + commentId });
                if (tagCursor.getCount() > 0) {
                    ArrayList<Long> tagIds = new ArrayList<>();
                    tagCursor.moveToFirst();
                    // The count check above guarantees a first row, so the do-while reads at least
                    // one tag id.
                    do {
                        tagIds.add(tagCursor.getLong(tagCursor.getColumnIndex("tag_id")));
                    } while (tagCursor.moveToNext());
                    review.setSelectedTagIds(tagIds);
                }
            }
        } catch (Exception e) {
            AppLog.instance.error("getReviewDraft Exception : " + e.getMessage());
            // a partially read draft is discarded
            review = null;
        } finally {
            if (cursor != null) cursor.close();
            if (imgCursor != null) imgCursor.close();
            if (tagCursor != null) tagCursor.close();
            db.close();
        }
        return review;
    }

    public static ContentValues makeReviewValues(long userId, String orderCode, int stars, String comment) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("backup1", orderCode);
        values.put("star_count", stars);
        values.put("content", comment);
        return values;
    }

    /**
     * Only the content and star_count columns are read. Photos and tags are added by
     * getReviewDraft from their own tables.
     */
    public static Review makeReview(Cursor cursor) {
        Review review = new Review();
        review.setComment(cursor.getString(cursor.getColumnIndex("content")));
        review.setStars(cursor.getInt(cursor.getColumnIndex("star_count")));
        return review;
    }

    @SuppressWarnings("unchecked")
    public static Pair<ArrayList<String>, ArrayList<String>> makeImgPaths(Cursor cursor) {
        ArrayList<String> filePaths = new ArrayList<>();
        ArrayList<String> imgUrls = new ArrayList<>();
        cursor.moveToFirst();
        do {
            filePaths.add(cursor.getString(cursor.getColumnIndex("img_file_path")));
            imgUrls.add(cursor.getString(cursor.getColumnIndex("img_url")));
        } while (cursor.moveToNext());
        return new Pair(filePaths, imgUrls);
    }

    public static List<ContentValues> makePhotoValues(long commentId, List<String> imgFilePaths, List<String> imgUrls) {
        // The shorter list is padded with empty strings. For example, three file paths and one URL
        // give three rows, and the second and third rows have an empty img_url.
        int maxSize = Math.max(imgFilePaths.size(), imgUrls.size());
        List<ContentValues> imgValues = new ArrayList<>(maxSize);
        for (int i = 0; i < maxSize; i++) {
            String filePath = "";
            try {
                filePath = imgFilePaths.get(i);
            } catch (IndexOutOfBoundsException ignore) {
            }
            String imgUrl = "";
            try {
                imgUrl = imgUrls.get(i);
            } catch (IndexOutOfBoundsException ignore) {
            }
            ContentValues values = new ContentValues();
            values.put("order_comment_id", commentId);
            values.put("img_file_path", filePath);
            values.put("img_url", imgUrl);
            imgValues.add(values);
        }
        return imgValues;
    }

    public static List<ContentValues> makeReviewTagValues(long commentId, List<Long> tagIds) {
        // Looping to the list's own size keeps each index in range. One row is produced per tag
        // id, and every row carries the same commentId.
        int size = tagIds.size();
        List<ContentValues> tagValues = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            long tagId = -(long) 1;
            try {
                tagId = tagIds.get(i);
            } catch (IndexOutOfBoundsException ignore) {
            }
            ContentValues values = new ContentValues();
            values.put("order_comment_id", commentId);
            values.put("tag_id", tagId);
            tagValues.add(values);
        }
        return tagValues;
    }
}
