/*
 * Stand-in for the phone's blocked-numbers list (Android's BlockedNumberProvider behind BlockedNumberContract,
 * authority com.android.blockednumber, present from Android N), which the Robolectric host does not have. The tests
 * register it as Android registers its provider. It keeps the rows the run inserts (_id, original_number,
 * e164_number) in memory for the whole process, as the other host stores keep theirs, so a second start of the app
 * (a new instance registered) finds the phone's list as the first left it. It answers the contract's calls
 * is_blocked, unblock and can_current_user_block_numbers.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BlockedNumberContract;

import java.util.ArrayList;
import java.util.List;

public class BlockedNumbersStore extends ContentProvider {

    private static final List<ContentValues> rows = new ArrayList<>();
    private static long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {"_id", "original_number", "e164_number"};
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean descending = sortOrder != null && sortOrder.toUpperCase().endsWith("DESC");
        for (int i = 0; i < rows.size(); i++) {
            ContentValues row = rows.get(descending ? rows.size() - 1 - i : i);
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                values[c] = row.get(columns[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId++);
        rows.add(row);
        return ContentUris.withAppendedId(BlockedNumberContract.BlockedNumbers.CONTENT_URI, row.getAsLong("_id"));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int before = rows.size();
        long id = ContentUris.parseId(uri);
        rows.removeIf(row -> id < 0 || row.getAsLong("_id") == id);
        return before - rows.size();
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        int matches = 0;
        for (ContentValues row : rows) {
            if (arg != null && arg.equals(row.getAsString("original_number"))) {
                matches++;
            }
        }
        if (BlockedNumberContract.METHOD_UNBLOCK.equals(method)) {
            rows.removeIf(row -> arg != null && arg.equals(row.getAsString("original_number")));
            result.putInt(BlockedNumberContract.RES_NUM_ROWS_DELETED, matches);
        } else if (BlockedNumberContract.METHOD_IS_BLOCKED.equals(method)) {
            result.putBoolean(BlockedNumberContract.RES_NUMBER_IS_BLOCKED, matches > 0);
            result.putInt(BlockedNumberContract.RES_BLOCK_STATUS, matches > 0 ? BlockedNumberContract.STATUS_BLOCKED_IN_LIST : BlockedNumberContract.STATUS_NOT_BLOCKED);
        } else if (BlockedNumberContract.METHOD_CAN_CURRENT_USER_BLOCK_NUMBERS.equals(method)) {
            result.putBoolean(BlockedNumberContract.RES_CAN_BLOCK_NUMBERS, true);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
