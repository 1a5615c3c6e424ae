/*
 * Static helpers read and write the spam_suspicion table, whose rows are matched by their address
 * column and flagged through the status and is_the_cheat columns. Each method gets its database
 * from the TMessageDatabaseHelper singleton, writable for changes and readable for queries, and
 * swallows any exception, returning its default result (false, an empty list or map, or null).
 * Multi-statement writes open a transaction and end it in finally through the helper, marking it
 * successful only after every statement has run. clearFlags resets flags, deleteClean then removes
 * rows with both flags at 0, and getSuspiciousMap and getSpamAddresses read back the flagged rows.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.SpamReportColumns;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.SpamAddressModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class SpamSuspicionDao {
	/**
	 * A single bound parameter for the address, shared by upsert, update, updateCounts and
	 * findByAddress.
	 */
	private static final String ADDRESS_WHERE_CLAUSE = String.format(" %s =? ", "address");
	private static String emptyValue = "";

	/**
	 * Builds the bind list for an IN clause, for example count 3 gives "?,?,?" and count 0 gives
	 * an empty string, so the caller must pass exactly count arguments.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Returns false for a null model without opening the database, otherwise true when the update
	 * changed at least one row or the insert produced a row id.
	 */
	public static boolean upsert(SpamAddressModel _model) {
		boolean result = false;
		Cursor cursor = null;
		if (_model != null) {
			try {
				SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
				if (db != null) {
					cursor = db.query("spam_suspicion", null, ADDRESS_WHERE_CLAUSE,
							new String[] {String.valueOf(_model.address)}, null, null, null);
					// A row already holding the address means the whole model overwrites it,
					// otherwise a new row is inserted.
					if (cursor != null && cursor.getCount() > 0) {
						long updated = db.update("spam_suspicion", _model.toContentValues(),
								ADDRESS_WHERE_CLAUSE, new String[] {String.valueOf(_model.address)});
						result = (updated > 0);
					} else {
						long inserted = db.insert("spam_suspicion", null, _model.toContentValues());
						// Android's insert returns -1 on failure, which is the only negative value
						// treated as false here.
						result = (inserted < 0) ? false : true;
					}
				}
			} catch (Exception e) {
			} finally {
				// The probe cursor is closed even when the query or write throws.
				TMessageDatabaseHelper.closeCursor(cursor);
			}
		}

		return result;
	}

	/**
	 * A null model throws inside the try and the exception is swallowed, and an address with no
	 * row simply updates nothing.
	 */
	public static void update(SpamAddressModel _model) {
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				db.update("spam_suspicion", _model.toContentValues(), ADDRESS_WHERE_CLAUSE,
						new String[] {_model.address});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes only the two counters and updated_at for each model, and addresses without a row are
	 * left unchanged because their update matches nothing.
	 */
	public static void updateCounts(final ArrayList<SpamAddressModel> _models) {
		SQLiteDatabase db = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				db.beginTransaction();

				// Taken once before the loop, so every row in one batch gets the same updated_at.
				long timeInMillis = System.currentTimeMillis();
				for (SpamAddressModel model : _models) {
					final ContentValues contentValues = new ContentValues();
					contentValues.put("reported_count", model.reportedCount);
					contentValues.put("unreported_count", model.unreportedCount);
					contentValues.put("updated_at", timeInMillis);
					db.update("spam_suspicion", contentValues, ADDRESS_WHERE_CLAUSE,
							new String[] {model.address});
				}

				// Reached only when every update finished without an exception.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
	}

	// Removes rows that are neither flagged as spam nor as cheat
	public static void deleteClean() {
		SQLiteDatabase db = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				db.beginTransaction();
				// The where clause is built as literal text, " status = 0  AND is_the_cheat = 0 ",
				// with no bind arguments.
				db.delete("spam_suspicion",
						String.format(" %s = %s ", "status", 0) +
								String.format(" AND %s = %s ", "is_the_cheat", 0), null);
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
	}

	/**
	 * A null list throws inside the try and yields an empty result, and duplicate addresses in the
	 * input do not duplicate the returned rows.
	 */
	public static ArrayList<SpamAddressModel> getByAddresses(ArrayList<String> _addresses) {
		ArrayList<SpamAddressModel> suspicions = new ArrayList<SpamAddressModel>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				String selection = String.format(" %s IN (%s) ", "address",
						placeholders(_addresses.size()));

				cursor = db.query("spam_suspicion", SpamReportColumns.columns, selection,
						_addresses.toArray(new String[_addresses.size()]), null, null, null);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						SpamAddressModel model = new SpamAddressModel();
						model.readFromCursor(cursor);
						suspicions.add(model);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return suspicions;
	}

	// Clears the spam/cheat flags of the given addresses and returns the rows that were touched
	public static ArrayList<SpamAddressModel> clearFlags(ArrayList<String> _spams, ArrayList<String> _cheats) {
		final ArrayList<SpamAddressModel> updatedModels = new ArrayList<SpamAddressModel>();
		Cursor cursor = null;
		int spamUpdated = 0;
		int cheatUpdated = 0;
		HashSet<String> addresses = new HashSet<String>();
		SQLiteDatabase db = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				db.beginTransaction();
				// Only rows whose status is exactly 1 are reset, so other nonzero statuses stay as
				// they are.
				if (!TextValidator.isEmpty(_spams)) {
					addresses.addAll(_spams);
					final String selection = String.format(" ( %s IN (%s) ) ", "address",
							placeholders(_spams.size()))
							+
							String.format(" AND ( %s = %s )", "status", 1);

					final ContentValues values = new ContentValues();
					values.put("status", 0);

					spamUpdated = db.update("spam_suspicion", values, selection,
							_spams.toArray(new String[_spams.size()]));
				}

				// The cheat pass runs independently of the spam pass, so one address can appear in
				// both lists and have both flags cleared.
				if (!TextValidator.isEmpty(_cheats)) {
					addresses.addAll(_cheats);
					final String selection = String.format(" %s IN (%s) ", "address",
							placeholders(_cheats.size()))
							+
							String.format(" AND %s = %s ", "is_the_cheat", 1);

					final ContentValues values = new ContentValues();
					values.put("is_the_cheat", 0);

					cheatUpdated = db.update("spam_suspicion", values, selection,
							_cheats.toArray(new String[_cheats.size()]));
				}

				// The read-back runs only if either update changed a row, and its parenthesised OR
				// returns every requested address whose status or is_the_cheat is now 0. For
				// example, with spams [A] and cheats [B], clearing A returns A, and also B if B
				// already had a 0 flag.
				if (addresses.size() > 0 && (spamUpdated > 0 || cheatUpdated > 0)) {
					ArrayList<String> addressList = new ArrayList<String>(addresses);
					String selection =
							String.format(" %s IN (%s) ", "address",
									placeholders(addressList.size())) +
									String.format(" AND ( %s = %s ", "status", 0) +
									String.format(" OR %s = %s ) ", "is_the_cheat", 0);

					// Running inside the same transaction, this query sees the values written by
					// the two updates above.
					cursor = db.query("spam_suspicion", null, selection,
							addressList.toArray(new String[addressList.size()]), null, null, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							SpamAddressModel model = new SpamAddressModel();
							model.readFromCursor(cursor);
							updatedModels.add(model);
						}
					}
				}

				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed before the transaction is ended.
			TMessageDatabaseHelper.closeCursor(cursor);
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
		return updatedModels;
	}

	/**
	 * Loads every row with a nonzero status or with is_the_cheat equal to 1, keyed by address, so
	 * a later row with the same address replaces an earlier one.
	 */
	public static ConcurrentHashMap<String, SpamAddressModel> getSuspiciousMap() {
		final ConcurrentHashMap<String, SpamAddressModel> suspicions = new ConcurrentHashMap<String, SpamAddressModel>();
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				final String selection =
						String.format(" %s != %s ", "status", 0) +
								String.format(" OR %s = %s ", "is_the_cheat",
										1);

				cursor = db.query("spam_suspicion", null, selection, null, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						SpamAddressModel model = new SpamAddressModel();
						model.readFromCursor(cursor);
						// ConcurrentHashMap rejects a null key, and the exception stops the loop,
						// so a partly filled map is returned.
						suspicions.put(model.address, model);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return suspicions;
	}

	/**
	 * Passing " _id LIMIT 1" as the order argument adds a limit to the query, so the row with the
	 * lowest _id is returned, or null when none matches or the query fails.
	 */
	public static SpamAddressModel findByAddress(String _address) {
		SpamAddressModel suspicion = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.query("spam_suspicion", SpamReportColumns.columns,
						ADDRESS_WHERE_CLAUSE, new String[] {_address},
						null, null, " _id LIMIT 1");
				if (cursor != null && cursor.moveToFirst()) {
					suspicion = new SpamAddressModel();
					suspicion.readFromCursor(cursor);
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return suspicion;
	}

	/**
	 * Unlike getSuspiciousMap, this checks only status, so rows flagged solely by is_the_cheat are
	 * not returned.
	 */
	public static ArrayList<String> getSpamAddresses() {
		final ArrayList<String> spamAddresses = new ArrayList<String>();
		StringBuilder querySpamSuspicions = new StringBuilder();
		querySpamSuspicions.append(" SELECT address");
		querySpamSuspicions.append(" FROM spam_suspicion");
		querySpamSuspicions.append(" WHERE status != 0");

		Cursor cursor = null;
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.rawQuery(querySpamSuspicions.toString(), null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Column 0 is address, the only column selected.
						spamAddresses.add(cursor.getString(0));
					}
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return spamAddresses;
	}

}
