/*
 * Rebuilds the app's message store from the system message providers in the background. Canonical
 * addresses are copied first and the conversation cache reloaded; then all stored messages are
 * deleted, and SMS, MMS and, on Samsung devices, provider messages are collected as operations and
 * applied in one batch. onPreExecute clears the migrate flag and sets owner.migrating. On success
 * onPostExecute sets the flag, starts categorization if the user agreed and broadcasts
 * OEM_DB_MIGRATION_COMPLETE, and it clears owner.migrating on every outcome.
 */
package com.skt.prod.tmessage.business;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.dao.CanonicalAddressDao;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;

import java.util.ArrayList;
import java.util.List;

final class MigrationTask extends ConfigurableTask {

    final MessageCategorizer owner;

    MigrationTask(MessageCategorizer owner) {
        super();

        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return migrateInBackground();
    }

    @Override
    protected final void onPostExecute(Object o) {
        Boolean response = (Boolean) o;
        super.onPostExecute(response);

        // A false result leaves the migrate flag false, so MessageCategorizer.resumeIfNeeded keeps
        // skipping categorization.
        if (response) {
            AppPreferences.getInstance().setMigrateCategory(true);

            if (AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false)) {
                MessageCategorizerHolder.INSTANCE.categorize(false);
            }

            Intent intent = new Intent("OEM_DB_MIGRATION_COMPLETE");
            LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
        }

        this.owner.migrating = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.owner.migrating = true;
        // Cleared before any work, so a run that fails or stops midway never leaves the flag
        // claiming a finished migration.
        AppPreferences.getInstance().setMigrateCategory(false);
    }

    /**
     * Returns false only on SecurityException; other exceptions leave the method.
     */
    private static Boolean migrateInBackground() {
        try {
            ConversationCache conversationCache = ConversationCache.getInstance();
            ArrayList<CanonicalAddressDataModel> addressDto = new ArrayList();

            Cursor cursor = MmsQueryHelper.query(DatabaseUris.canonicalAddressesUri,
                    null,
                    null,
                    null,
                    null);

            // A null cursor leaves the list empty, and replaceAll still runs with that empty list.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        String address = cursor.getString(cursor.getColumnIndex("address"));
                        CanonicalAddressDataModel addressEntiy = new CanonicalAddressDataModel(id, address);
                        addressDto.add(addressEntiy);
                    }
                } finally {
                    // Closed in finally, so a failing column read still releases the cursor.
                    cursor.close();
                }
            }

            CanonicalAddressDao.replaceAll(addressDto);

            conversationCache.reload();

            MessageMigrator migrator = MessageMigrator.getInstance();
            long start = System.currentTimeMillis();
            // Deletion happens before the operations are collected, so a SecurityException after
            // this point leaves the store emptied and the result false.
            MessageDao.deleteAllMessages();
            long txMillis = System.currentTimeMillis() - start;
            List operations = new ArrayList();
            // The counters are set to this run's total and zero before any migrate call.
            migrator.totalCount = MessageMigrator.countMessages();
            migrator.migratedCount = 0;
            operations.addAll(migrator.migrateSmsMessages());
            operations.addAll(migrator.migrateMmsMessages());

            if (DeviceProfile.isSamsung()) {
                operations.addAll(migrator.migrateProviderMessages());
            }

            // An empty operation list skips the batch apply.
            if (operations.size() > 0) {
                MessageDao.applyOperations(operations, true);
            }
        } catch (SecurityException ex) {
            return false;
        }

        return true;
    }
}
