/*
 * Removes smishing_url rows outside the last fifteen minutes on a thread that
 * SmishingUrlDao.deleteInBackground starts, swallowing any failure.
 */
package com.skt.prod.tmessage.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;

final class ExpiredUrlDeleter implements Runnable {

    @Override
    public final void run() {
        try {

            SQLiteDatabase db = TMessageDatabaseHelper.getInstance()
                    .openDatabase(true);
            if (db != null) {
                long now = System.currentTimeMillis();
                // Rows kept satisfy now - 900000 <= last_sync_date <= now, the same window
                // getByUrls reads.
                String where = "last_sync_date > "
                        + now + " OR "
                        + "last_sync_date < "
                        + (now - 900000);
                db.delete("smishing_url", where, null);
            }
        } catch (Exception e) {
        }
    }
}
