/*
 * An SQLite helper for the version 1 file "oemclone.db", opened with the application instance as
 * its context. It is shared as a single instance through DatabaseHolder.
 */
package com.skt.prod.tmessage.activities.development;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.skt.prod.tmessage.application.TApplication;

import java.util.HashMap;

final class ClientDatabase extends SQLiteOpenHelper {
    final HashMap cache;

    ClientDatabase() {
        super(TApplication.getInstance(), "oemclone.db", null, 1);
        this.cache = new HashMap();
    }

    public static ClientDatabase getInstance() {
        // DatabaseHolder builds the helper when that class is first loaded. The JVM initialises a
        // class once, even under concurrent calls, so every call returns the same helper.
        return DatabaseHolder.instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
    }
}
