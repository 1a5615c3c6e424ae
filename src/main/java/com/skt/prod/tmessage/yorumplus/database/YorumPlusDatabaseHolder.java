/*
 * Holds the shared YorumPlusDatabase helper, created when this class is first loaded and replaced
 * by YorumPlusDatabase.reset.
 */
package com.skt.prod.tmessage.yorumplus.database;

import com.skt.prod.tmessage.application.TApplication;

/**
 * 욥플 DB Holder
 */

final class YorumPlusDatabaseHolder
{
    static YorumPlusDatabase instance = new YorumPlusDatabase(TApplication.getInstance(), "yorumplus.db");

}
