/*
 * Owns the SQLite file yorumplus.db, which holds three tables for messages, senders and shared
 * images, and hands out one shared helper through getInstance; the helper object itself lives in
 * YorumPlusDatabaseHolder. DAOs call getDatabase for a handle, and it returns null rather than
 * throwing when the file cannot be opened in the wanted mode. closeCursor, removeIdColumn and
 * endTransactionQuietly let callers finish their work without handling exceptions. reset swaps the
 * shared helper for a fresh one over a deleted file, and backup copies the file to the storage
 * base directory.
 */
package com.skt.prod.tmessage.yorumplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.TmessageDbHelper;
import com.skt.prod.tmessage.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 욥플 DB
 */
public final class YorumPlusDatabase extends TmessageDbHelper
{

	YorumPlusDatabase(Context context, String name)
	{
		// Schema version 2: a file created at version 1 is brought up to date by onUpgrade, while
		// a new file gets every column straight from onCreate.
		super(context, name, 2);
	}

	/**
	 * 싱글톤 객체 반환
	 */
	public static YorumPlusDatabase getInstance()
	{
		return YorumPlusDatabaseHolder.instance;
	}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		// Creates the schema at version 2, so the columns that onUpgrade adds to older files are
		// already here; a new column has to be added in both places.
		String queryMessage = "create table yorumplus_message ( _id integer primary key autoincrement, thread_id integer, message_id integer, title text, content text, landing_url text, img_url text, start_ymdt text, start_timestamp integer, end_ymdt text, end_timestamp integer, share_content text, share_img_list text, received_ymdt text, timestamp integer, read integer, locked integer, image_landing_url text, button_name text, event_msg_type text, image_info text  )";
		db.execSQL(queryMessage);

		String querySender = "create table yorumplus_sender ( _id integer primary key autoincrement, thread_id integer , thread_name text, home_url text, profile_img_url text, phone_number text, category_id integer, class_cd text, ymdt text, timestamp integer, alarm_off integer  )";
		db.execSQL(querySender);

		String queryShare = "create table yorumplus_share ( _id integer primary key autoincrement, thread_id integer , msg_id integer, img_url text, img_type text, image_width integer default 0, image_height integer default 0 )";
		db.execSQL(queryShare);
	}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Runs only for an upgrade that ends at version 2; a later version bump needs its own
		// branch, because newVersion == 2 would then be false and these columns would not be
		// added.
		if (oldVersion < 2 && newVersion == 2)
		{
			// add new column
			//yorumPlusMessage
			addColumnIfMissing(db, "yorumplus_message", "image_landing_url", " TEXT ", null);
			addColumnIfMissing(db, "yorumplus_message", "button_name", " TEXT ", null);
			addColumnIfMissing(db, "yorumplus_message", "event_msg_type", " TEXT ", null);
			addColumnIfMissing(db, "yorumplus_message", "image_info", " TEXT ", null);
			//yorumPlusShare
			addColumnIfMissing(db, "yorumplus_share", "image_width", " INTEGER DEFAULT 0 ", null);
			addColumnIfMissing(db, "yorumplus_share", "image_height", " INTEGER DEFAULT 0 ", null);
		}
	}


	/**
	 * 쓰기 또는 읽기 가능한 데이터베이스를 반환한다. 열 수 없으면 null을 반환하므로 반드시 null 체크할 것.
	 *
	 * @return SQLiteDatabase
	 */
	public final SQLiteDatabase getDatabase(final boolean writable)
	{
		SQLiteDatabase db = null;
		try
		{
			if (writable)
			{
				// A writable request yields null when the helper hands back a closed or read-only
				// database, so callers that write never get a handle they cannot write through.
				db = this.getWritableDatabase();
				if ((db == null) || (!db.isOpen()) || (db.isReadOnly()))
				{
					db = null;
				}
			}
			else
			{
				db = this.getReadableDatabase();
				if ((db == null) || (!db.isOpen()))
				{
					db = null;
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception while opening becomes null; callers treat null as no database and
			// return their default values.
			db = null;
		}
		return db;
	}

	/**
	 * 커서객체 닫기
	 *
	 * @param cursor
	 */
	public static void closeCursor(final Cursor cursor)
	{
		if (cursor != null)
		{
			try
			{
				cursor.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * 데이터 삽입시 _id 컬럼 삭제
	 *
	 * @param values
	 */
	public static void removeIdColumn(final ContentValues values)
	{
		// Called before update so that a stray _id in the values can never overwrite the primary
		// key.
		values.remove("_id");
	}

	/**
	 * 트랜잭션 종료
	 *
	 * @param db
	 */
	public static boolean endTransactionQuietly(SQLiteDatabase db)
	{
		boolean result = false;
		if (db != null)
		{
			try
			{
				// Commits if setTransactionSuccessful was called since beginTransaction and rolls
				// back otherwise; returns false when db is null or ending the transaction throws.
				db.endTransaction();
				result = true;
			}
			catch (Exception ex)
			{
			}
		}

		return result;
	}

	/**
	 * 초기화 한다.
	 */
	public static void reset()
	{
		// Closes the current instance, deletes the file, then replaces the holder's instance. Later getInstance calls
		// then go through onCreate on an empty file.
		YorumPlusDatabase oldInstance = YorumPlusDatabaseHolder.instance;
		if (oldInstance != null)
		{
			// Closing first releases the open handles before the file underneath them is deleted.
			oldInstance.close();
		}
		File dbFile = TApplication.getInstance().getDatabasePath("yorumplus.db");
		if (dbFile.isFile())
		{
			dbFile.delete();
		}

		YorumPlusDatabaseHolder.instance = new YorumPlusDatabase(TApplication.getInstance(), "yorumplus.db");
	}

	/**
	 * DB 파일 백업하기
	 *
	 * @throws FileNotFoundException
	 */
	public static void backup() throws FileNotFoundException
	{
		// Get the existing database
		File dbFile = TApplication.getInstance().getDatabasePath("yorumplus.db");

		if(dbFile.exists())
		{
			FileInputStream fis = null;
			try
			{
				// A FileNotFoundException from opening the source propagates to the caller, while
				// a failure to close the stream in finally is ignored.
				fis = new FileInputStream(dbFile);
				// The target path is the base directory string followed directly by the file name.
				String outFileName = StoragePaths.getBaseDir()+"yorumplus.db";

				FileUtils.writeStream(outFileName, fis);
				AppToast.showToast("Yorum DB \ubc31\uc5c5\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n"+outFileName, Toast.LENGTH_LONG);
			}
			finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException ignored) {
					}
				}
			}
		}
		else
		{
			AppToast.showToast("DB \ud30c\uc77c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG);
		}
	}
}
