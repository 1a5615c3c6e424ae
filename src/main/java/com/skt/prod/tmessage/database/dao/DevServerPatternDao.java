/*
 * Keeps a dev_server_pattern table of SMS patterns with their server and client results and an
 * assert outcome. createTable uses IF NOT EXISTS, so calling it again leaves existing rows in
 * place. replaceAll rewrites the whole table and update changes one row by _id. The two readers
 * build SmsPatternDataModel objects with readFromCursor. Every method swallows exceptions, so a
 * failed write gives no signal and a failed read gives an empty or partial list.
 */
package com.skt.prod.tmessage.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.SmsPatternDataModel;

import java.util.ArrayList;

/**
 * 개발 테스트용 서버 패턴 테이블
 */
public final class DevServerPatternDao {
	private static String tag = "DevTestServerPatternDao";

	/**
	 * 테이블 생성
	 */
	public static void createTable() {
		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db != null) {
			// _id autoincrements, so rows inserted by replaceAll get fresh ids, and update finds
			// them through item.id.
			String sql = "CREATE TABLE IF NOT EXISTS dev_server_pattern " + //
					"( _id integer primary key autoincrement," + //
					" COMPANY_ID integer," + //
					" PATTERN_ID integer," + //
					" REG_EXP text, " + //
					" PRECOND_REG_EXP text, " + //
					" PATTERN_EXTRA_NAME text, " + //
					" EDIT_YMDT text, " + //
					" MATCHING_NAME text, " + //
					" INCLUDE_NAME text, " + //
					" PRECOND_NAME text, " + //
					" SENDER text, " + //
					" SMS text," + //
					" SERVER_RESULT text," + //
					" CLIENT_RESULT text," + //
					" ASSERT_RESULT integer," + //
					" ASSERT_REASON text " + //
					" )";
			db.execSQL(sql);
		}
	}

	/**
	 * 패턴 전체 삭제후 입력
	 */
	public static void replaceAll(ArrayList<SmsPatternDataModel> list) {
		SQLiteDatabase db = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				db.beginTransaction();

				// The delete and every insert share one transaction, and setTransactionSuccessful
				// is reached only if none of them throws.
				db.delete("dev_server_pattern", null, null);
				for (SmsPatternDataModel item : list) {
					// An insert that returns -1 does not throw, so the loop goes on with the next
					// item.
					db.insert("dev_server_pattern", null, item.toContentValues());
				}

				db.setTransactionSuccessful();
			}

		} catch (Exception e) {

		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
	}

	/**
	 * 패턴 갱신
	 */
	public static void update(SmsPatternDataModel item) {
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);

			if (db != null) {
				// item.id must hold the _id read back from the table. An id with no matching row
				// updates nothing.
				db.update("dev_server_pattern", item.toContentValues(), " _id = ?",
						new String[] { String.valueOf(item.id) });
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 패턴 전체 읽기
	 */
	public static ArrayList<SmsPatternDataModel> getAll() {
		Cursor cursor = null;
		ArrayList<SmsPatternDataModel> list = new ArrayList<SmsPatternDataModel>();
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.query("dev_server_pattern", null, null, null, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						SmsPatternDataModel item = new SmsPatternDataModel();
						item.readFromCursor(cursor);
						list.add(item);
					}
				}
			}

		} catch (Exception e) {

		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return list;
	}

	/**
	 * 검증 결과별 패턴 읽기
	 */
	public static ArrayList<SmsPatternDataModel> getByAssertResult(int result) {
		Cursor cursor = null;
		ArrayList<SmsPatternDataModel> list = new ArrayList<SmsPatternDataModel>();
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				// Only rows whose ASSERT_RESULT equals result are read, with no ORDER BY.
				cursor = db.query("dev_server_pattern", null, "ASSERT_RESULT = ?", new String[] { String.valueOf(result) },
						null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						SmsPatternDataModel item = new SmsPatternDataModel();
						item.readFromCursor(cursor);
						list.add(item);
					}
				}
			}

		} catch (Exception e) {

		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return list;
	}

}
