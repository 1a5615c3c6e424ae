/*
 * Stores daily exchange rates in the exchange_rate table, one column per currency, keyed by a
 * yyyymmdd string. It also keeps a currency table that maps similar words to currency symbols.
 * Writers run inside transactions and end them in finally through TMessageDatabaseHelper. Readers
 * build ExchangeRateDataModel objects with readFromCursor and close their cursor in finally.
 * Exceptions are swallowed, so callers get -1, null, or an empty or partly filled collection.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.ExchangeRateDataModel;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class ExchangeRateDao {

	private static final Boolean debug = false;
	private static String tag = debug ? "ExchangeRateDao" : "";

	private static String rateSummarySql;
	static {
		// With SELECT * and GROUP BY yyyymmdd, SQLite returns one row per date, and that row's
		// other columns come from one of the date's rows. Results are sorted from the oldest date
		// up.
		rateSummarySql = String.format("SELECT * FROM %s" + //
				" GROUP BY %s" + //
				" ORDER BY %s ASC ", //
				"exchange_rate", //
				"yyyymmdd", //
				"yyyymmdd");
	}

	/**
	 * Returns the row id of the last insert attempted, or -1 when the list is empty.
	 */
	public static long insertAll(ArrayList<ExchangeRateDataModel> rateList) {
		long inserted = -1;
		SQLiteDatabase db = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			db.beginTransaction();

			for (ExchangeRateDataModel rate : rateList) {
				ContentValues cv = new ContentValues();
				cv.put("yyyymmdd", rate.date);
				cv.put("usd", rate.usd);
				cv.put("jpy", rate.jpy);
				cv.put("cny", rate.cny);
				cv.put("eur", rate.eur);
				cv.put("hkd", rate.hkd);
				inserted = db.insert("exchange_rate", null, cv);
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			if (debug)
				LogFileManager.closeLogs();

		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);

		}

		return inserted;
	}

	/**
	 * Keys each summary row by its date string. ConcurrentHashMap rejects null keys, so a row with
	 * a null date ends the loop through the catch and keeps the rows read before it.
	 */
	public static ConcurrentHashMap getRatesByDate() {
		Cursor cursor = null;
		ConcurrentHashMap rates = new ConcurrentHashMap();
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			cursor = db.rawQuery(rateSummarySql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ExchangeRateDataModel rate = new ExchangeRateDataModel();
					rate.readFromCursor(cursor);
					rates.put(rate.date, rate);
				}
			}

		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();

		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return rates;
	}

	/**
	 * Uses the same grouped query as getRatesByDate, but keeps the ascending date order in a list.
	 */
	public static ArrayList getAll() {
		Cursor cursor = null;
		ArrayList rates = new ArrayList();
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			cursor = db.rawQuery(rateSummarySql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ExchangeRateDataModel rate = new ExchangeRateDataModel();
					rate.readFromCursor(cursor);
					rates.add(rate);
				}
			}

		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();

		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return rates;
	}

	public static ExchangeRateDataModel getByDate(String yyyymmdd) {
		Cursor cursor = null;
		ExchangeRateDataModel rate = null;
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			// Only the first row for the date is read, so several rows for one day give a single
			// model.
			cursor = db.query("exchange_rate", null, "yyyymmdd = ? ",
					new String[] { String.valueOf(yyyymmdd) }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					rate = new ExchangeRateDataModel();
					rate.readFromCursor(cursor);
					return rate;
				}
			}
			return null;
		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
			return rate;
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
	}

	public static ExchangeRateDataModel getLatest() {
		Cursor cursor = null;
		// yyyymmdd values of fixed width sort as text in calendar order, so descending order with
		// limit 1 picks the newest date.
		String sql = String.format("SELECT * FROM %s ORDER BY %s DESC  limit 1 ", //
				"exchange_rate", //
				"yyyymmdd");
		ExchangeRateDataModel rate = null;
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					rate = new ExchangeRateDataModel();
					rate.readFromCursor(cursor);
					return rate;
				}
			}
			return null;
		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
			return rate;
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
	}

	public static void deleteAll() {
		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db == null) {
			return;
		}

		try {
			db.delete("exchange_rate", null, null);

		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
		}

	}

	public static void replaceCurrencies(ConcurrentHashMap<String, String> currencies) {

		// An empty map returns before the database is touched, so the existing currency rows are
		// kept.
		if (currencies.size() == 0) {
			return;
		}

		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db == null) {
			TMessageDatabaseHelper.endTransactionQuietly(db);
			return;
		}

		try {
			db.beginTransaction();
			db.delete("currency", null, null);

			// Keys are similar words and values are symbols. An entry whose symbol
			// TextValidator.isEmpty reports as empty is skipped and no row is stored for it.
			for (String similarWord : currencies.keySet()) {
				String symbol = currencies.get(similarWord);
				if (TextValidator.isEmpty(symbol)) {
					continue;
				}

				ContentValues cv = new ContentValues();
				cv.put("currency", symbol);
				cv.put("similar_word", similarWord);

				long inserted = db.insert("currency", null, cv);
				if (inserted < 0) {
					if (debug)
						LogFileManager.closeLogs();
					// stop at the first failed insert; earlier rows are still committed
					break;
				}
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();

		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
	}

	/**
	 * Rebuilds the map shape that replaceCurrencies takes, similar_word to currency. A null column
	 * value makes ConcurrentHashMap throw, which ends the read with the entries collected so far.
	 */
	public static ConcurrentHashMap getCurrencies() {
		ConcurrentHashMap currencies = new ConcurrentHashMap();
		String symbol = "";
		String similarWord = "";
		Cursor cursor = null;

		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			cursor = db.query("currency", null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					symbol = cursor.getString(cursor.getColumnIndex("currency"));
					similarWord = cursor.getString(cursor.getColumnIndex("similar_word"));
					currencies.put(similarWord, symbol);
				}
			}

		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return currencies;
	}

}
