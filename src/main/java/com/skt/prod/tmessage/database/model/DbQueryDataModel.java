/*
 * Bundles one pending database operation: an action code, the values to write, and a selection
 * with its arguments.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;

public final class DbQueryDataModel
{

    public int action;
    public ContentValues values;
    public String selection;
    public String[] selectionArgs;


    public DbQueryDataModel()
    {
        super();
    }

    //------------------------------
    // public methods
    //------------------------------
    public static DbQueryDataModel of(int action, ContentValues values, String selection, String[] selectionArgs)
    {
        DbQueryDataModel queryDataModel = new DbQueryDataModel();
        queryDataModel.action = action;
        queryDataModel.values = values;
        queryDataModel.selection = selection;
        queryDataModel.selectionArgs = selectionArgs;
        return queryDataModel;
    }
}
