/*
 * Background request that onUpgrade starts for version 1 databases. It keeps the helper it was
 * given and ignores failures. On success it calls CategoryDao.resetMissingBackgrounds before
 * passing the result to the base class.
 */
package com.skt.prod.tmessage.database.columns;

import com.skt.prod.tmessage.bgupdate.BgUpdateRequest;
import com.skt.prod.tmessage.database.dao.CategoryDao;
import com.skt.prod.tmessage.network.api.ApiResult;

final class DatabaseUpgradeTask extends BgUpdateRequest
{
    final TMessageDatabaseHelper helper;

    DatabaseUpgradeTask(final TMessageDatabaseHelper helper) {
        super(false);
        this.helper = helper;
    }
    
    @Override
    public final void onFailure(final ApiResult apiResult) {
    }
    
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    public final void onSuccess(final ApiResult apiResult) {
        CategoryDao.resetMissingBackgrounds();
        super.onSuccess(apiResult);
    }
}
