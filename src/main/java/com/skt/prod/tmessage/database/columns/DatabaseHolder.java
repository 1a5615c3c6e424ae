/*
 * Holds the one process-wide helper for tmessage.db, built when this class is first loaded;
 * resetDatabase replaces it.
 */
package com.skt.prod.tmessage.database.columns;

import com.skt.prod.tmessage.application.TApplication;

final class DatabaseHolder
{
    static TMessageDatabaseHelper instance;
    
    static {
        DatabaseHolder.instance = new TMessageDatabaseHelper(TApplication.getInstance(), "tmessage.db");
    }
}
