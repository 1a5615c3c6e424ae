/*
 * Every operation comes in two forms: the form without a resolver fetches the application's
 * resolver and delegates to the other. Only SQLiteException is caught, so other runtime exceptions
 * from a provider still reach the caller. count builds on query and closes its own cursor. The
 * stream openers return open streams that the caller must close.
 */
package com.skt.prod.oma.mms.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import com.skt.prod.tmessage.application.TApplication;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ContentResolver calls that log a failing provider instead of throwing: a failed query or insert
 * gives null, a failed update or delete -1. The forms without a resolver use the application's.
 */
public final class MmsQueryHelper {

    private static final String TAG = "MmsQueryHelper";

    private MmsQueryHelper() {
    }

    private static ContentResolver resolver() {
        return TApplication.getInstance().getContentResolver();
    }

    public static Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        return query(resolver(), uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Cursor query(final ContentResolver resolver, final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs, final String sortOrder) {
        try {
            // A provider may also return a null cursor, so a null result does not by itself mean
            // an exception was logged.
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLiteException e) {
            logError(e);
            return null;
        }
    }

    public static Uri insert(final Uri uri, final ContentValues values) {
        return insert(resolver(), uri, values);
    }

    public static Uri insert(final ContentResolver resolver, final Uri uri, final ContentValues values) {
        try {
            return resolver.insert(uri, values);
        } catch (SQLiteException e) {
            logError(e);
            return null;
        }
    }

    public static int update(final Uri uri, final ContentValues values, final String where) {
        return update(resolver(), uri, values, where);
    }

    public static int update(final ContentResolver resolver, final Uri uri, final ContentValues values,
            final String where) {
        try {
            // selectionArgs are always null, so where must carry its values inline, as in
            // "err_type < 10 AND proto_type = 1".
            return resolver.update(uri, values, where, null);
        } catch (SQLiteException e) {
            logError(e);
            // -1 keeps a failure apart from 0 rows changed. A caller testing <= 0, as
            // ReadTransaction does, treats both alike.
            return -1;
        }
    }

    public static int delete(final Uri uri, final String where) {
        return delete(resolver(), uri, where);
    }

    public static int delete(final ContentResolver resolver, final Uri uri, final String where) {
        try {
            return resolver.delete(uri, where, null);
        } catch (SQLiteException e) {
            logError(e);
            return -1;
        }
    }

    /**
     * Rows at uri that match where; 0 when the query fails.
     */
    public static int count(final Uri uri, final String where) {
        // Only _id is fetched because only the row count is used. A where matching 3 rows gives 3,
        // while a failed query gives the same 0 as no match.
        final Cursor cursor = query(uri, new String[] { "_id" }, where, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            // The cursor is closed in finally, so it is released even when getCount throws.
            cursor.close();
        }
    }

    /**
     * The content at uri, or null when it cannot be opened.
     */
    public static InputStream openInputStream(final Uri uri) {
        try {
            // Only FileNotFoundException becomes null here, and the stream returned on success
            // stays open for the caller.
            return resolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "cannot open " + uri, e);
            return null;
        }
    }

    /**
     * A stream writing the content at uri, or null when it cannot be opened.
     */
    public static OutputStream openOutputStream(final Uri uri) {
        try {
            // Just like openInputStream, a missing target gives null and is logged, and the open
            // stream belongs to the caller.
            return resolver().openOutputStream(uri);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "cannot open " + uri, e);
            return null;
        }
    }

    public static void logError(final SQLiteException e) {
        Log.e(TAG, "database error", e);
    }
}
