/*
 * Starts the migration, categorization and recategorization tasks for messages and decides which
 * one to resume. Each start method checks a flag that its task sets in onPreExecute and clears in
 * onPostExecute, so a call while that task runs is ignored.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.storage.RetentionPeriod;

public final class MessageCategorizer {

    private static String pendingString = "";

    /**
     * Retention used by both categorize tasks; ALL makes getCategoryAgeMillis return 0.
     */
    static final RetentionPeriod defaultType = RetentionPeriod.ALL;
    boolean migrating = false;
    boolean categorizing = false;
    boolean recategorizing = false;

    public static MessageCategorizer getInstance() {
        return MessageCategorizerHolder.INSTANCE;
    }

    MessageCategorizer() {

    }

    public final void categorize(boolean fullUpdate) {
        if (!this.categorizing) {
            new CategorizeTask(this, fullUpdate).executeSerialOrParallel(false, null);
        }
    }

    public final void migrateOemDatabase() {
        if (!this.migrating) {
            new MigrationTask(this).executeSerialOrParallel(false, null);
        }
    }

    public final void recategorize() {
        if (!this.recategorizing) {
            new RecategorizeTask(this).executeSerialOrParallel(false, null);
        }
    }

    /**
     * Needs the user agreement and a finished migration, with no pass marked as running.
     * Uncategorized messages start a normal categorize; categorized messages with uncategorized
     * card messages start only a recategorize.
     */
    public static void resumeIfNeeded() {
        boolean isUserAgreement = AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false);
        boolean isMigrated = AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false);
        boolean isNowCategorizing = AppPreferences.getInstance().getBoolean("preference_key_is_categorizing", false);

        if (isUserAgreement && isMigrated && !isNowCategorizing) {
            boolean isCategorized = AppPreferences.getInstance().getBoolean("preference_key_is_message_categorized", false);
            boolean isCardCategorized = AppPreferences.getInstance().getBoolean("preference_key_is_card_message_categorized", false);

            if (!isCategorized) {
                getInstance().categorize(false);
            } else {
                if (isCategorized && !isCardCategorized) {
                    getInstance().recategorize();
                }
            }
        }
    }

    /**
     * ALL gives 0; any other type gives the cutoff now minus type.millis, so with now 10,000,000
     * and millis 3,000,000 the result is 7,000,000.
     */
    static long getCategoryAgeMillis(RetentionPeriod type) {
        long ageMillis = 0L;
        if (type.equals(RetentionPeriod.ALL)) {
            return ageMillis;
        } else {
            ageMillis = System.currentTimeMillis() - type.millis;
            return ageMillis;
        }
    }
}
