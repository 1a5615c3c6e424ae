/*
 * Base SQLiteOpenHelper for the app's databases, created with a null cursor factory. It adds two
 * static schema helpers: one adds a column only when a probe query cannot find it, and the other
 * drops a table if it is present.
 */
package com.skt.prod.tmessage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.skt.prod.comm.lib.util.TextValidator;

public abstract class TmessageDbHelper extends SQLiteOpenHelper {
	private static String tag = "";

	public TmessageDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * Probes for the column by querying the whole table and reading the cursor's column names.
	 * Only a found column returns early, so if the probe throws, the error is swallowed and the
	 * ALTER TABLE still runs.
	 */
	public static void addColumnIfMissing(SQLiteDatabase db, String tableName, String columnName, String columnType, String defaultValue) {
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(columnName);
				if (columnIndex >= 0) {
					return;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// defaultValue is pasted into the SQL as written, so ("msgs","flag","INTEGER","0") gives
		// ALTER TABLE msgs ADD COLUMN flag INTEGER DEFAULT 0, and a text default must carry its
		// own quotes. When isEmpty reports the value as empty, no DEFAULT clause is added.
		if (!TextValidator.isEmpty(defaultValue)) {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + defaultValue);
		} else {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
		}
	}

	public static void dropTable(SQLiteDatabase db, String tableName) {
		db.execSQL(String.format("DROP TABLE IF EXISTS %s ", tableName));
	}
}
