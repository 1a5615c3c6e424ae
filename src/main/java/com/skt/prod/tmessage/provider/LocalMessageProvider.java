/*
 * Maps content URIs onto tables of one SQLite database and runs query, insert, update and delete
 * there. Each call matches the URI with MATCHER and picks the table with table(). Then where() and
 * whereArgs() put the id condition and its value ahead of the caller's selection and arguments, so
 * the "?" placeholders stay in order. Writes that change rows notify the URI and, for
 * multi-segment URIs, also its first segment. openFile reads a part's _data path through query
 * and, for modes other than "r", stores a new path when the part has none.
 */
package com.skt.prod.tmessage.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The app's own provider (authority com.skt.prod.tmessage, see DatabaseUris) over the sms, pdu,
 * part, spam_number and spam_text tables of tmessage.db. reserved/... and local_spam/... address
 * the same sms and pdu tables; callers tell the rows apart by their columns (type 20 reserved, 21
 * spam for SMS). <id>/part is the part list of one MMS.
 */
public final class LocalMessageProvider extends ContentProvider {
	private static final String AUTHORITY = "com.skt.prod.tmessage";

	private static final int SMS = 1;
	private static final int SMS_ID = 2;
	private static final int MMS = 3;
	private static final int MMS_ID = 4;
	private static final int PART = 5;
	private static final int PART_ID = 6;
	private static final int MESSAGE_PARTS = 7;
	private static final int SPAM_NUMBER = 8;
	private static final int SPAM_NUMBER_ID = 9;
	private static final int SPAM_TEXT = 10;
	private static final int SPAM_TEXT_ID = 11;
	private static final int RESERVED_ID = 12;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Each prefix registers the same four patterns, so reserved/sms/5 and local_spam/sms/5 get
		// the same codes as sms/5 and therefore reach the same tables.
		for (String prefix : new String[] { "", "reserved/", "local_spam/" }) {
			MATCHER.addURI(AUTHORITY, prefix + "sms", SMS);
			MATCHER.addURI(AUTHORITY, prefix + "sms/#", SMS_ID);
			MATCHER.addURI(AUTHORITY, prefix + "mms", MMS);
			MATCHER.addURI(AUTHORITY, prefix + "mms/#", MMS_ID);
		}
		// reserved/<id> is deleted with the selection type=1 (SMS) or type=2 (MMS), which picks the
		// table (MessageDeleter.deleteByType); local_spam/<id> stands for SMS rows
		MATCHER.addURI(AUTHORITY, "reserved/#", RESERVED_ID);
		MATCHER.addURI(AUTHORITY, "local_spam/#", SMS_ID);
		MATCHER.addURI(AUTHORITY, "part", PART);
		MATCHER.addURI(AUTHORITY, "part/#", PART_ID);
		// Matches a path such as 12/part, whose first segment is the message id that where(),
		// whereArgs() and insert use as mid.
		MATCHER.addURI(AUTHORITY, "#/part", MESSAGE_PARTS);
		MATCHER.addURI(AUTHORITY, "spam_number", SPAM_NUMBER);
		MATCHER.addURI(AUTHORITY, "spam_number/#", SPAM_NUMBER_ID);
		MATCHER.addURI(AUTHORITY, "spam_text", SPAM_TEXT);
		MATCHER.addURI(AUTHORITY, "spam_text/#", SPAM_TEXT_ID);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * NO_MATCH (-1) and RESERVED_ID both fall to default and throw, so delete must remap
	 * RESERVED_ID before it gets here.
	 */
	private static String table(int match) {
		switch (match) {
		case SMS:
		case SMS_ID:
			return "sms";
		case MMS:
		case MMS_ID:
			return "pdu";
		case PART:
		case PART_ID:
		case MESSAGE_PARTS:
			return "part";
		case SPAM_NUMBER:
		case SPAM_NUMBER_ID:
			return "spam_number";
		case SPAM_TEXT:
		case SPAM_TEXT_ID:
			return "spam_text";
		default:
			throw new IllegalArgumentException("Unknown URI");
		}
	}

	/** The row (or the message's parts) a URI names, added to the caller's selection */
	private static String where(Uri uri, int match, String selection) {
		String condition = null;
		switch (match) {
		case SMS_ID:
		case MMS_ID:
		case PART_ID:
		case SPAM_NUMBER_ID:
		case SPAM_TEXT_ID:
			// The caller's selection is wrapped in parentheses after this condition, so an OR
			// inside it cannot widen the id restriction: "_id = ? AND (read=0 OR seen=0)".
			condition = "_id = ?";
			break;
		case MESSAGE_PARTS:
			condition = "mid = ?";
			break;
		default:
			break;
		}
		if (condition == null) {
			return selection;
		}
		return selection == null || selection.length() == 0 ? condition : condition + " AND (" + selection + ")";
	}

	/** The caller's values after the value of the row (or message) the URI names */
	private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
		String id;
		switch (match) {
		case SMS_ID:
		case MMS_ID:
		case PART_ID:
		case SPAM_NUMBER_ID:
		case SPAM_TEXT_ID:
			id = String.valueOf(ContentUris.parseId(uri));
			break;
		case MESSAGE_PARTS:
			// Parsing through long normalises the segment, so 007/part binds "7".
			id = String.valueOf(Long.parseLong(uri.getPathSegments().get(0)));
			break;
		default:
			return selectionArgs;
		}
		// The id goes at index 0 because where() puts its "?" first; for sms/5 with arguments
		// {"1"} the result is {"5", "1"}.
		String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
		args[0] = id;
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return args;
	}

	private static SQLiteDatabase database(boolean writable) {
		return TMessageDatabaseHelper.getInstance().openDatabase(writable);
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
		// Observers of reserved and local_spam listen without descendants
		if (uri.getPathSegments().size() > 1) {
			getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/" + uri.getPathSegments().get(0)), null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		SQLiteDatabase db = database(false);
		// With no database, the query returns null instead of a cursor, so callers must check for
		// null.
		if (db == null) {
			return null;
		}
		Cursor cursor = db.query(table(match), projection, where(uri, match, selection), whereArgs(uri, match, selectionArgs), null, null, sortOrder);
		// The cursor watches the exact requested URI, which notifyChange signals after writes
		// through that URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		SQLiteDatabase db = database(true);
		if (db == null) {
			return null;
		}
		// Works on a copy, so adding mid does not change the caller's ContentValues.
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		Uri base = uri;
		if (match == MESSAGE_PARTS) {
			if (!row.containsKey("mid")) {
				// A mid the caller already put in the values wins over the one in the path.
				row.put("mid", Long.parseLong(uri.getPathSegments().get(0)));
			}
			// Rows inserted through <id>/part come back as part/<rowId>, which matches PART_ID and
			// can be passed to openFile.
			base = Uri.parse("content://" + AUTHORITY + "/part");
		}
		long rowId = db.insert(table(match), null, row);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null result with no
		// notification.
		if (rowId < 0) {
			return null;
		}
		Uri result = ContentUris.withAppendedId(base, rowId);
		notifyChange(uri);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		if (match == RESERVED_ID) {
			// Any selection other than exactly "type=2", including null or "type=1", deletes from
			// sms. The selection is then cleared because it only chose the table: reserved/9 with
			// "type=2" deletes from pdu where _id = 9.
			match = "type=2".equals(selection) ? MMS_ID : SMS_ID;
			selection = null;
		}
		SQLiteDatabase db = database(true);
		if (db == null) {
			return 0;
		}
		int count = db.delete(table(match), where(uri, match, selection), whereArgs(uri, match, selectionArgs));
		// Observers are told only when at least one row was removed.
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		SQLiteDatabase db = database(true);
		if (db == null) {
			return 0;
		}
		int count = db.update(table(match), values, where(uri, match, selection), whereArgs(uri, match, selectionArgs));
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	/** The data file of a part; one is made under files/parts when the part has none yet */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only part/<id> URIs have files; every other URI fails here.
		if (MATCHER.match(uri) != PART_ID) {
			throw new FileNotFoundException(uri.toString());
		}
		String path = null;
		// Goes through this provider's own query, so the _id condition comes from where() and a
		// missing row ends in FileNotFoundException.
		Cursor cursor = query(uri, new String[] { "_data" }, null, null, null);
		try {
			if (cursor == null || !cursor.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			path = cursor.getString(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path == null) {
			// A read can never create a file; only modes such as "w" or "rw" reach the path
			// assignment.
			if ("r".equals(mode)) {
				throw new FileNotFoundException(uri.toString());
			}
			File dir = new File(getContext().getFilesDir(), "parts");
			dir.mkdirs();
			// For part/42 the path is <files dir>/parts/PART_42.
			path = new File(dir, "PART_" + ContentUris.parseId(uri)).getPath();
			ContentValues values = new ContentValues();
			values.put("_data", path);
			// Saving the path makes later calls for the same part reuse the same file.
			database(true).update("part", values, "_id = ?", new String[] {String.valueOf(ContentUris.parseId(uri))});
		}
		File file = new File(path);
		try {
			if (!"r".equals(mode)) {
				// createNewFile leaves an existing file alone. Its IOException is turned into
				// FileNotFoundException because that is the only checked exception openFile
				// declares.
				file.createNewFile();
			}
		} catch (IOException e) {
			throw new FileNotFoundException(path);
		}
		// parseMode turns strings such as "r", "w", "rw" or "rwt" into the open flags.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}
}
