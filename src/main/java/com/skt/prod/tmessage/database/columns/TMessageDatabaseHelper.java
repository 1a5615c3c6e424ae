/*
 * Builds and migrates the app's tmessage.db SQLite schema at version 4, and offers static helpers
 * around it. onCreate creates every table, then the indexes, then seeds category, quick_text and
 * favorite_type rows from string-array resources. onUpgrade runs cumulative blocks keyed on the
 * old version, so a version 1 database passes through all three. The live helper sits in
 * DatabaseHolder.instance: getInstance returns it, and resetDatabase closes it, deletes the file
 * and installs a new one. openDatabase, closeCursor and endTransactionQuietly swallow failures and
 * report them as null or false where they return a value.
 */
package com.skt.prod.tmessage.database.columns;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.database.TmessageDbHelper;
import com.skt.prod.tmessage.storage.StoragePaths;
import com.skt.prod.comm.lib.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class TMessageDatabaseHelper extends TmessageDbHelper {
    private static String EMPTY_TEXT;

    static {
        EMPTY_TEXT = "";
    }

    /**
     * Package-private, so only DatabaseHolder and resetDatabase build helpers. The version 4
     * passed to the base class is what onUpgrade compares oldVersion against.
     */
    TMessageDatabaseHelper(final Context context, final String name) {
        super(context, name, 4);
    }

    /**
     * Returns whichever helper DatabaseHolder holds now. A reference kept across resetDatabase
     * points at the closed helper.
     */
    public static TMessageDatabaseHelper getInstance() {
        return DatabaseHolder.instance;
    }

    /**
     * Called for a new database, so it creates the final version 4 layout directly instead of
     * replaying onUpgrade. Each CREATE TABLE text that onUpgrade also runs must stay identical to
     * the one here.
     */
    @Override
    public final void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS address_info ( _id integer primary key autoincrement, category_id integer, company_id integer, address text, name text, name2 text, bi text, has_category integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS alarm_off_threadid ( _id integer primary key autoincrement, thread_id integer, address text  )");
        // canonical_address has no primary key, so _id here is an ordinary column that may repeat;
        // idx_canonical_address_id below indexes it.
        db.execSQL("CREATE TABLE IF NOT EXISTS canonical_address ( _id integer , address text, normalized_address text, contact_id integer, company_id integer, spam integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS card_plate_nickname ( _id integer primary key , address text, cardnum text, nickname text  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS category ( _id integer primary key , category_id integer, name text, display_index integer, locked integer, enabled integer, background_index integer, revision integer, default_bg_update_id integer, current_bg_update_id integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS custom_filter ( _id integer primary key , filter_id integer, name text, keywords text, message_type_incoming integer, message_type_outgoing integer, include_memo integer, conversation_type_contact integer, conversation_type_t114 integer, conversation_type_unknown integer, conversation_type_custom integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS smishing_url ( _id integer primary key , url text, level integer, last_sync_date integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS invoice ( _id integer primary key , delivery_company_address text, invoice_number text, delivery_item_name text, delivery_status integer, delivery_status_text text, delivery_location text, updated_at integer, last_message_at integer, last_message_address text, hidden integer, migration_message integer  )");
        // Names and order must match MessageColumns.MESSAGE_PROJECTION. Columns declared default 0
        // read as 0, not null, when an insert omits them.
        db.execSQL("CREATE TABLE IF NOT EXISTS messages ( _id integer primary key, message_id text, thread_id integer, address text, reservation_address text, text text, mms_subject text, timestamp integer, mms_expired_date integer default 0, reservation_inserted_timestamp integer, message_type integer default 0, status integer default 0, attachment_uri text, attachment_content_type text, attachment_content_type_list text, attachment_count integer, attachment_width_list text, attachment_height_list text, external_id integer, external_mid text, box integer default 0, read integer default 0, download integer, locked integer default 0, ct_l text, group_id integer default 0, send integer, oem_box_type integer default 0, categorized integer, auth integer default 0, content_url text, report integer default 0, memo text, reservation_remind integer, url_preview_state integer default 0, oem_uri text  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS part ( _id integer primary key , mid integer , seq integer, ct text, name text, chset integer, cd text, fn text, cid text, cl text, ctt_s integer, ctt_t text, _data text, text text  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS pattern ( _id integer primary key , pattern_id integer, pattern_set integer, matching_type integer, pattern_regexp text, precond_cd integer, precond_reg_exp text, extra_info text  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS pattern_mapping ( _id integer primary key , pattern_id integer, company_id integer, category_id integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS pdu ( _id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, msg_box INTEGER, read INTEGER, m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, resp_txt TEXT, rpt_a TEXT, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, d_tm INTEGER, d_rpt INTEGER, locked INTEGER, seen INTEGER, address TEXT, sent_time INTEGER, reserved_time INTEGER, send_status INTEGER, transport_type INTEGER, oem_id TEXT, category_key INTEGER, reservation_remind INTEGER default 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS phone_number_history ( _id integer primary key , address text, timestamp integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS quick_text ( _id integer primary key , content text  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS sms ( _id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER, protocol INTEGER, read INTEGER, status INTEGER, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT, service_center INTEGER, locked INTEGER, error_code INTEGER, seen INTEGER, sent_time INTEGER, reserved_time INTEGER, send_status INTEGER, transport_type INTEGER, oem_id TEXT, category_key INTEGER, reservation_remind INTEGER default 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS spam_number ( _id integer primary key , number text, criteria integer, date integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS spam_suspicion ( _id integer primary key , address text, status integer, reported_count integer, unreported_count integer, spam_code integer, is_the_cheat integer, cheat_report_cnt integer, cheat_stuff_name text, cheat_total_amount float, cheat_last_report_ymd text , updated_at integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS spam_text ( _id integer primary key , text text , date integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS tagmsg ( _id integer primary key , msg_id integer , thread_id integer , category_id integer , date integer, address text, body text, protocol text, m_id text, company_id integer, brand text, payment float, currency text, cardnum text, yyyymm text, yyyymmdd text, delivery_company text, invoice_number text, pattern_id text, matching_type integer, pattern_regexp text, extra_info text, precond_cd text, precond_reg_exp text, pattern_result text, hidden integer  )");
        // bgupdate_id is UNIQUE, so a second insert with the same id fails unless a conflict
        // strategy is given; url_preview_data below does the same for url.
        db.execSQL("CREATE TABLE IF NOT EXISTS background_image ( _id integer primary key , revision integer, bgupdate_id integer UNIQUE, image_url text, thumb_url text, category_list text, image_download_state integer default 0  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS url_preview_data ( _id integer primary key , url text UNIQUE, title text, image_url text, description text, site_name text  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS dev_log ( _id integer primary key , timestamp integer, time text, maintag text, subtag text, log text  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS exchange_rate ( _id integer primary key , yyyymmdd text, usd float, jpy float, cny float, eur float, hkd float  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS currency ( _id integer primary key , currency text, similar_word text  )");
        // address is NOT NULL UNIQUE, so inserting a null or an already stored address fails.
        // category defaults to -1 and the other counters and flags default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_report_number ( _id integer primary key , address text not null unique, hate_count integer default 0 , like_count integer default 0 , category integer default -1 , user_report_status integer default 0 , user_report_category integer default 0 , last_sync_time integer default 0 , user_close integer default 0  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_report_category ( _id integer primary key , category_id Integer default 0, name text, category_type Integer default 0, exposure_yn integer default 0, category_order integer default 0  )");
        // Shared with the version 4 upgrade, so both paths create the same favorite tables and
        // message_id index.
        createFavoriteTables(db);
        // Indexes come after all tables exist, because CREATE INDEX on a missing table fails. Each
        // name appears once here, since createIndex does not skip an existing index.
        createIndex(db, "idx_canonical_address_id", "canonical_address", "_id");
        createIndex(db, "idx_canonical_address", "canonical_address", "address");
        createIndex(db, "idx_canonical_spam", "canonical_address", "spam");
        createIndex(db, "idx_canonical_address_normalized", "canonical_address", "normalized_address");
        createIndex(db, "idx_company_address", "address_info", "address");
        createIndex(db, "idx_company_id", "address_info", "_id");
        createIndex(db, "idx_address_info_company_id", "address_info", "company_id");
        createIndex(db, "idx_invoice_id", "invoice", "_id");
        createIndex(db, "idx_messages_external_id", "messages", "external_id");
        createIndex(db, "idx_messages_id", "messages", "_id");
        createIndex(db, "idx_messages_message_id", "messages", "message_id");
        createIndex(db, "idx_messages_reservation_address", "messages", "reservation_address");
        createIndex(db, "idx_messages_thread_id", "messages", "thread_id");
        createIndex(db, "idx_messages_timestamp", "messages", "timestamp");
        createIndex(db, "idx_phone_number_history", "phone_number_history", "address");
        createIndex(db, "idx_pattern_mapping_pattern_id", "pattern_mapping", "pattern_id");
        createIndex(db, "idx_tagmsg_msg_id", "tagmsg", "msg_id");
        // Composite index with category_id first and thread_id second, so it serves lookups by
        // category alone or by category and thread.
        createIndex(db, "idx_tagmsg_category_id", "tagmsg", "category_id", "thread_id");
        createIndex(db, "idx_tagmsg_YYYYMM", "tagmsg", "yyyymm");
        createIndex(db, "idx_tagmsg_matching_type", "tagmsg", "matching_type");
        createIndex(db, "idx_tagmsg_company_id", "tagmsg", "company_id");
        createIndex(db, "idx_exchange_rate_yyyymmdd", "exchange_rate", "yyyymmdd");
        createIndex(db, "idx_smishing_url_id", "smishing_url", "url");
        createIndex(db, "idx_user_report_number_address", "user_report_number", "address");
        createIndex(db, "idx_card_plate_nickname", "card_plate_nickname", "address", "cardnum");
        createIndex(db, "idx_spam_suspicion_address", "spam_suspicion", "address");
        createIndex(db, "idx_tag_msg_date", "tagmsg", "date");
        // Seeds one category row per resource entry, each a comma-separated
        // id,name,enabled,bgUpdateId string. For example, an entry 3,Shopping,true,7 gives
        // category_id 3, name Shopping, enabled 1 and current_bg_update_id 7.
        final String[] arrayOfCategoryInfo = TApplication.getInstance().getResources().getStringArray(R.array.default_config_category_info);
        for (int length = arrayOfCategoryInfo.length, i = 0; i < length; ++i) {
            // Names must not contain commas, and each entry needs at least four fields. Otherwise
            // the indexing or number parsing below throws and onCreate stops.
            final String[] fields = arrayOfCategoryInfo[i].split(",");
            final int categoryId = Integer.valueOf(fields[0]);
            final String name = fields[1];
            // Boolean.valueOf gives true only for the text true in any letter case; anything else,
            // such as 1, gives false.
            final boolean enabled = Boolean.valueOf(fields[2]);
            final int bgUpdateId = Integer.valueOf(fields[3]);
            final ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("category_id", categoryId);
            contentValues.put("enabled", enabled ? 1 : 0);
            // The current time serves as display order. Later entries get equal or larger values,
            // so rows keep resource order, though entries inserted within the same millisecond
            // tie.
            contentValues.put("display_index", System.currentTimeMillis());
            // background_index and default_bg_update_id are not set, so seeded rows hold null
            // there.
            contentValues.put("current_bg_update_id", bgUpdateId);
            db.insert("category", null, contentValues);
        }
        // Quick texts and favorite types are seeded only here; the upgrade path creates
        // favorite_type with no rows.
        insertDefaultQuickTexts(db);
        insertDefaultFavoriteTypes(db);
    }

    /**
     * The blocks are cumulative and keyed on oldVersion: version 1 runs all three in order,
     * version 2 runs the index and version 4 blocks, and version 3 runs only the last. newVersion
     * is never read, so a later schema version needs its own block here. The first block tests
     * oldVersion == 1 exactly.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (oldVersion == 1) {
            // The promotion table is not part of the current schema, so it is removed.
            dropTable(db, "promotion");
            // The old "company" table is renamed only when the probe query returns a cursor.
            Cursor query = null;
            boolean renameCompany;
            try {
                query = db.query("company", null, null, null, null, null, null);
                renameCompany = query != null;
            }
            catch (Exception ex) {
                // An exception from the probe query means there is no table to rename.
                renameCompany = false;
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }
            // Renaming keeps the company rows under the address_info name used by onCreate. It has
            // to run before company_id is added to address_info below.
            if (renameCompany) {
                db.execSQL("ALTER TABLE " + "company" + " RENAME TO " + "address_info");
            }
            // tagmsg and pattern are dropped and later recreated from the current CREATE TABLE
            // text, so their old rows are discarded rather than migrated.
            dropTable(db, "tagmsg");
            dropTable(db, "pattern");
            addColumnIfMissing(db, "messages", "memo", " TEXT ", null);
            addColumnIfMissing(db, "spam_suspicion", "is_the_cheat", " INTEGER ", "0");
            addColumnIfMissing(db, "spam_suspicion", "cheat_report_cnt", " INTEGER ", "0");
            addColumnIfMissing(db, "spam_suspicion", "cheat_stuff_name", " TEXT ", null);
            addColumnIfMissing(db, "spam_suspicion", "cheat_total_amount", " FLOAT ", "0");
            addColumnIfMissing(db, "spam_suspicion", "cheat_last_report_ymd", " TEXT ", null);
            // These CREATE TABLE IF NOT EXISTS texts copy onCreate's, and they do nothing where
            // the table already exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS custom_filter ( _id integer primary key , filter_id integer, name text, keywords text, message_type_incoming integer, message_type_outgoing integer, include_memo integer, conversation_type_contact integer, conversation_type_t114 integer, conversation_type_unknown integer, conversation_type_custom integer  )");
            db.execSQL("CREATE TABLE IF NOT EXISTS card_plate_nickname ( _id integer primary key , address text, cardnum text, nickname text  )");
            addColumnIfMissing(db, "address_info", "company_id", " INTEGER ", "0");
            db.execSQL("CREATE TABLE IF NOT EXISTS pattern ( _id integer primary key , pattern_id integer, pattern_set integer, matching_type integer, pattern_regexp text, precond_cd integer, precond_reg_exp text, extra_info text  )");
            db.execSQL("CREATE TABLE IF NOT EXISTS pattern_mapping ( _id integer primary key , pattern_id integer, company_id integer, category_id integer  )");
            db.execSQL("CREATE TABLE IF NOT EXISTS tagmsg ( _id integer primary key , msg_id integer , thread_id integer , category_id integer , date integer, address text, body text, protocol text, m_id text, company_id integer, brand text, payment float, currency text, cardnum text, yyyymm text, yyyymmdd text, delivery_company text, invoice_number text, pattern_id text, matching_type integer, pattern_regexp text, extra_info text, precond_cd text, precond_reg_exp text, pattern_result text, hidden integer  )");
            addColumnIfMissing(db, "sms", "reservation_remind", " integer ", Integer.toString(0));
            addColumnIfMissing(db, "pdu", "reservation_remind", " integer ", Integer.toString(0));
            addColumnIfMissing(db, "messages", "reservation_remind", " integer ", Integer.toString(0));
            db.execSQL("CREATE TABLE IF NOT EXISTS background_image ( _id integer primary key , revision integer, bgupdate_id integer UNIQUE, image_url text, thumb_url text, category_list text, image_download_state integer default 0  )");
            // Both category columns must exist before fixCategoryBackgroundIds writes
            // current_bg_update_id.
            addColumnIfMissing(db, "category", "default_bg_update_id", " integer ", null);
            addColumnIfMissing(db, "category", "current_bg_update_id", " integer ", Integer.toString(0));
            fixCategoryBackgroundIds(db);
            addColumnIfMissing(db, "messages", "url_preview_state", " integer ", Integer.toString(0));
            db.execSQL("CREATE TABLE IF NOT EXISTS url_preview_data ( _id integer primary key , url text UNIQUE, title text, image_url text, description text, site_name text  )");
            addColumnIfMissing(db, "messages", "oem_uri", " text ", null);
            db.execSQL("CREATE TABLE IF NOT EXISTS dev_log ( _id integer primary key , timestamp integer, time text, maintag text, subtag text, log text  )");
            // These preference writes are not stored in the database, so a later failure in
            // onUpgrade does not undo them.
            AppPreferences.getInstance().setMessageCategorized(false);
            AppPreferences.getInstance().setUseYorumEventInfo(true);
            // Starts DatabaseUpgradeTask, whose onSuccess calls
            // CategoryDao.resetMissingBackgrounds. It is launched from inside onUpgrade, before
            // the upgrade has returned.
            new DatabaseUpgradeTask(this).executeSerialOrParallel(false, null);
        }
        // Runs for versions 1 and 2; a version 1 database arrives here after the block above.
        if (oldVersion < 3) {
            createIndex(db, "idx_messages_timestamp", "messages", "timestamp");
        }
        // Runs for versions 1, 2 and 3; new databases get these tables and indexes from onCreate
        // instead.
        if (oldVersion < 4) {
            dropTable(db, "company_group");
            createIndex(db, "idx_address_info_company_id", "address_info", "company_id");
            dropTable(db, "evaluated_url");
            db.execSQL("CREATE TABLE IF NOT EXISTS smishing_url ( _id integer primary key , url text, level integer, last_sync_date integer  )");
            createIndex(db, "idx_smishing_url_id", "smishing_url", "url");
            db.execSQL("CREATE TABLE IF NOT EXISTS currency ( _id integer primary key , currency text, similar_word text  )");
            db.execSQL("CREATE TABLE IF NOT EXISTS exchange_rate ( _id integer primary key , yyyymmdd text, usd float, jpy float, cny float, eur float, hkd float  )");
            createIndex(db, "idx_exchange_rate_yyyymmdd", "exchange_rate", "yyyymmdd");
            addColumnIfMissing(db, "tagmsg", "yyyymmdd", " integer ", Integer.toString(0));
            // For a version 1 database, tagmsg was just recreated without indexes, so none of
            // these names exist yet.
            createIndex(db, "idx_tagmsg_YYYYMM", "tagmsg", "yyyymm");
            createIndex(db, "idx_tagmsg_matching_type", "tagmsg", "matching_type");
            createIndex(db, "idx_tagmsg_company_id", "tagmsg", "company_id");
            createIndex(db, "idx_card_plate_nickname", "card_plate_nickname", "address", "cardnum");
            AppPreferences.getInstance().setCardMessageCategorized(false);
            addColumnIfMissing(db, "invoice", "delivery_item_name", " text ", null);
            // Creates favorite_msg, favorite_type and the message_id index. Unlike onCreate, it
            // inserts no default favorite types.
            createFavoriteTables(db);
            db.execSQL("CREATE TABLE IF NOT EXISTS user_report_number ( _id integer primary key , address text not null unique, hate_count integer default 0 , like_count integer default 0 , category integer default -1 , user_report_status integer default 0 , user_report_category integer default 0 , last_sync_time integer default 0 , user_close integer default 0  )");
            db.execSQL("CREATE TABLE IF NOT EXISTS user_report_category ( _id integer primary key , category_id Integer default 0, name text, category_type Integer default 0, exposure_yn integer default 0, category_order integer default 0  )");
            createIndex(db, "idx_user_report_number_address", "user_report_number", "address");
            createIndex(db, "idx_canonical_address_id", "canonical_address", "_id");
            createIndex(db, "idx_canonical_spam", "canonical_address", "spam");
            createIndex(db, "idx_spam_suspicion_address", "spam_suspicion", "address");
            createIndex(db, "idx_tag_msg_date", "tagmsg", "date");
        }
    }
    
    /**
     * Called from both onCreate and the version 4 upgrade. The tables use IF NOT EXISTS but the
     * index does not, so a second call on the same database throws at createIndex.
     */
    private static void createFavoriteTables(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_msg ( _id integer primary key , type integer, message_id text, status integer  )");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_type ( _id integer primary key , type integer, disp_name text  )");
        createIndex(db, "idx_favorite_msg_message_id", "favorite_msg", "message_id");
    }
    
    /**
     * Builds CREATE INDEX name ON table (c1,c2); by joining the columns with commas. For example,
     * idx_card_plate_nickname, card_plate_nickname, address and cardnum give CREATE INDEX
     * idx_card_plate_nickname ON card_plate_nickname (address,cardnum);. There is no IF NOT
     * EXISTS, so execSQL throws SQLException when the name already exists. Names go in unquoted
     * and must be plain identifiers.
     */
    private static void createIndex(final SQLiteDatabase sqLiteDatabase, final String indexName, final String tableName, final String... columns) {
        final StringBuilder append = new StringBuilder("CREATE INDEX ").append(indexName).append(" ON ").append(tableName).append(" (").append(TextUtils.join(",", columns)).append(");");
        sqLiteDatabase.execSQL(append.toString());
    }
    
    /**
     * Checks only that a regular file exists at the database path. It does not open the database,
     * so it also returns true for a file whose schema was never created.
     */
    public static boolean databaseExists() {
        return TApplication.getInstance().getDatabasePath("tmessage.db").isFile();
    }
    
    /**
     * Any reference to the old helper, or to a database opened from it, is closed after this call.
     * Schema and seed rows come back through onCreate the next time the new helper opens the
     * database.
     */
    public static void resetDatabase() {
        // The old helper is closed and the file deleted before the helper is replaced, so the new
        // helper starts from no database file.
        DatabaseHolder.instance.close();
        final File databasePath = TApplication.getInstance().getDatabasePath("tmessage.db");
        if (databasePath.isFile()) {
            databasePath.delete();
        }
        // getInstance() returns the new helper from now on.
        DatabaseHolder.instance = new TMessageDatabaseHelper(TApplication.getInstance(), "tmessage.db");
    }
    
    /**
     * Strips the _id key so that a following insert lets SQLite assign the row id instead of
     * reusing a copied one.
     */
    public static void removeId(final ContentValues contentValues) {
        contentValues.remove("_id");
    }
    
    /**
     * Returns null instead of throwing: on any exception, on a closed database, and for a writable
     * request that yields a read-only database. Every caller must test the result before use.
     */
    public final SQLiteDatabase openDatabase(final boolean writable) {
        try {
            if (writable) {
                final SQLiteDatabase writableDatabase = this.getWritableDatabase();
                if (writableDatabase == null || !writableDatabase.isOpen() || writableDatabase.isReadOnly()) {
                    return null;
                }
                return writableDatabase;
            }
            // The readable path does not check isReadOnly, so it may return a read-only database.
            final SQLiteDatabase readableDatabase = this.getReadableDatabase();
            if (readableDatabase == null || !readableDatabase.isOpen()) {
                return null;
            }
            return readableDatabase;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Accepts null and swallows close failures, so it can sit in a finally block without hiding
     * the exception that led there.
     */
    public static void closeCursor(final Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Returns true only when endTransaction returned normally. A null database or any exception
     * gives false and the exception is dropped, which includes calling it without a matching
     * beginTransaction.
     */
    public static boolean endTransactionQuietly(final SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
                return true;
            } catch (final Exception ignore) {
            }
        }

        return false;
    }
    
    /**
     * Copies the raw tmessage.db file to t_message_db.db under StoragePaths.getBaseDir(), then
     * shows a toast with the destination path appended. When no database file exists, it only
     * shows a different toast.
     */
    public static void backupDatabase() throws FileNotFoundException {
        final File databasePath = TApplication.getInstance().getDatabasePath("tmessage.db");
        if (databasePath.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(databasePath);
                // The base directory and file name are joined with no separator, so getBaseDir
                // must end with one for the copy to land inside that directory.
                final String string = StoragePaths.getBaseDir() + "t_message_db.db";
                FileUtils.writeStream(string, in);
                AppToast.showToast("\ubc31\uc5c5\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n" + string, 1);
            }
            finally {
                // The stream is closed in finally even when the copy or the toast throws; an
                // IOException on close is ignored.
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (final IOException ex) {}
                }
            }
        }
        else {
            AppToast.showToast("DB \ud30c\uc77c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.", 1);
        }
    }
    
    /**
     * Inserts one quick_text row per resource string, in array order.
     */
    private static void insertDefaultQuickTexts(final SQLiteDatabase sqLiteDatabase) {
        for (final String text : TApplication.getInstance().getResources().getStringArray(R.array.default_config_quick_text_array)) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("content", text);
            sqLiteDatabase.insert("quick_text", null, contentValues);
        }
    }
    
    /**
     * Each entry is type,name; for example, 2,Work inserts type 2 with disp_name Work. Only the
     * text between the first and second comma becomes the name. An entry with no comma, or with a
     * non-numeric type, throws.
     */
    private static void insertDefaultFavoriteTypes(final SQLiteDatabase sqLiteDatabase) {
        for (final String s : TApplication.getInstance().getResources().getStringArray(R.array.default_config_favorite_type_info)) {
            final String[] split = s.split(",");
            final long longValue = Long.valueOf(split[0]);
            final String text = split[1];
            final ContentValues contentValues = new ContentValues();
            contentValues.put("type", longValue);
            contentValues.put("disp_name", text);
            sqLiteDatabase.insert("favorite_type", null, contentValues);
        }
    }
    
    // Categories without a background index get -1 as their current background update id.
    private static void fixCategoryBackgroundIds(final SQLiteDatabase sqLiteDatabase) {
        Cursor query = null;
        try {
            if (sqLiteDatabase != null) {
                // Reads every category row and keeps only those whose background_index is -1.
                query = sqLiteDatabase.query("category", new String[] { "category_id", "background_index" }, null, null, null, null, null);
                if (query != null) {
                    while (query.moveToNext()) {
                        if (query.getInt(query.getColumnIndex("background_index")) == -1) {
                            final int categoryId = query.getInt(query.getColumnIndex("category_id"));
                            final ContentValues contentValues = new ContentValues();
                            contentValues.put("current_bg_update_id", -1);
                            // The update matches on category_id through a bound argument, with the
                            // where clause category_id = ?, so every row sharing that category_id
                            // changes together.
                            sqLiteDatabase.update("category", contentValues, String.format("%s = ?", "category_id"), new String[] { String.valueOf(categoryId) });
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        finally {
            // Any earlier failure has been swallowed so the upgrade carries on; the cursor is
            // closed either way.
            closeCursor(query);
        }
    }
}
