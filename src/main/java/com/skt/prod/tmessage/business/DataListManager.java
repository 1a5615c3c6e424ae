/*
 * Singleton for quick-text records. The instance holds an optional item list whose size reads as
 * zero while it is unset. The static helpers pass inserts and deletes straight to QuickTextDao and
 * return its boolean result.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.database.dao.QuickTextDao;
import com.skt.prod.tmessage.database.model.MessageContent;

import java.util.ArrayList;

public final class DataListManager
{
    private static String unusedTag = "";

    public ArrayList items = null;

    public static DataListManager getInstance() {
        return DataListManagerHolder.INSTANCE;
    }

    DataListManager() {
    }

    public final int size()
    {
        return items != null ? items.size() : 0;
    }

    public static boolean insertModel( MessageContent model )
    {
        return QuickTextDao.insertQuickText( model );
    }

    public static boolean deleteModel( MessageContent model )
    {
        // Deletes by the model's id, so a null model throws NullPointerException before the DAO is
        // reached.
        return QuickTextDao.deleteQuickText( model.id );
    }

    public static boolean removeById( long id )
    {
        return QuickTextDao.deleteQuickText( id );
    }
}
