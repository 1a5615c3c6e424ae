/*
 * Registers LocalMessageProvider under the app's authority and drives it through a
 * ContentResolver. Reserved SMS rows, MMS parts and blocked numbers are inserted, counted with
 * queries and deleted. Each count opens and closes its own cursor, and the rows a test adds are
 * deleted before it ends.
 */
package com.skt.prod.tmessage.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.skt.prod.tmessage.database.DatabaseUris;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own provider over tmessage.db, through the URIs of DatabaseUris.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMessageProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(LocalMessageProvider.class, "com.skt.prod.tmessage");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Counts the rows a query returns; the finally closes the cursor even when getCount fails.
     */
    private int count(Uri uri, String selection) {
        Cursor cursor = resolver.query(uri, null, selection, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void reservedSmsAndItsMmsPartsAreStoredAndReadBack() {
        ContentValues sms = new ContentValues();
        sms.put("address", "01012345678");
        sms.put("body", "내일 아침 알림");
        sms.put("type", 20);
        sms.put("send_status", 101);
        Uri smsUri = resolver.insert(DatabaseUris.reservedSmsUri, sms);
        assertNotNull(smsUri);
        // The selection repeats the inserted send_status, and the returned URI addresses just the
        // new row.
        assertEquals(1, count(DatabaseUris.reservedSmsUri, "send_status=101"));
        assertEquals(1, count(smsUri, null));
        // MessageDeleter.deleteByType: reserved/<id> with type=1 (SMS) or type=2 (MMS)
        Uri reservedRow = Uri.withAppendedPath(DatabaseUris.reservedUri, Long.toString(ContentUris.parseId(smsUri)));
        // The type selection must match the row's kind. The SMS row is untouched by type=2 and
        // deleted by type=1, which also removes it from the reserved SMS view.
        assertEquals(0, resolver.delete(reservedRow, "type=2", null));
        assertEquals(1, resolver.delete(reservedRow, "type=1", null));
        assertEquals(0, count(DatabaseUris.reservedSmsUri, null));

        ContentValues part = new ContentValues();
        part.put("ct", "text/plain");
        part.put("text", "본문");
        // The message id 1234 comes from the path, and the query on mid=1234 finds the part.
        Uri partUri = resolver.insert(Uri.withAppendedPath(DatabaseUris.baseUri, "1234/part"), part);
        assertEquals(1, count(DatabaseUris.partUri, "mid=1234"));
        assertEquals(1, resolver.delete(partUri, null, null));
    }

    @Test
    public void blockedNumbersAreAddedAndRemoved() {
        ContentValues number = new ContentValues();
        number.put("number", "0212345678");
        Uri uri = resolver.insert(DatabaseUris.spamNumberUri, number);
        assertEquals(1, count(DatabaseUris.spamNumberUri, null));
        // Deletes by the _id parsed from the insert's URI.
        assertEquals(1, resolver.delete(DatabaseUris.spamNumberUri, "_id=" + ContentUris.parseId(uri), null));
        assertEquals(0, count(DatabaseUris.spamNumberUri, null));
    }
}
