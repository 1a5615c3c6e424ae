package com.skt.prod.tmessage.activities.settings.alarm;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;

/**
 * @brief This class provides the access to ringtone sound.
 */
public final class RingtoneHelper {

    // ringtones
    private static final ArrayList<RingtoneEntry> ringtones = new ArrayList<RingtoneEntry>();

    /**
     * Load ringtones
     */
    private static ArrayList<RingtoneEntry> loadRingtones() {
        // The list is rebuilt on every call while holding its own lock. Each getter locks it again
        // to read.
        synchronized (ringtones) {
            ringtones.clear();

            // Index 0 is always the silent entry with a null URI. System sounds are shifted by
            // one, so cursor row 0 becomes list index 1.
            ringtones.add(new RingtoneEntry(TApplication.getInstance().getString(R.string.no_sound), null));

            final RingtoneManager ringtone_manager = new RingtoneManager(TApplication.getInstance());
            ringtone_manager.setType(RingtoneManager.TYPE_NOTIFICATION);

            Cursor cursor = null;
            try {
                // If opening the cursor fails, cursor stays null. The list then holds only the
                // silent entry.
                cursor = ringtone_manager.getCursor();
            } catch (final IllegalArgumentException e) {
                // do nothing
            }

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Column 1 is read as the title, and the URI comes from the row's cursor
                        // position.
                        final RingtoneEntry entry = new RingtoneEntry(cursor.getString(1),
                                ringtone_manager.getRingtoneUri(cursor.getPosition()));
                        ringtones.add(entry);
                    }
                } finally {
                    // The cursor is closed even if reading a row throws.
                    cursor.close();
                }
                return ringtones;
            }

            // Null is returned, but the list still holds the silent entry, so the getters can
            // still read index 0.
            return null;
        }
    }

    /**
     * @return uri of the first entry after the silent one
     */
    public static Uri getDefaultRingtoneUri() {
        loadRingtones();
        synchronized (ringtones) {
            // This needs at least one system notification sound. With only the silent entry,
            // get(1) throws IndexOutOfBoundsException.
            return ringtones.get(1).uri;
        }
    }

    /**
     * @param index position in the list
     * @return uri of the entry, null for silent
     */
    public static Uri getRingtoneUri(final int index) {
        loadRingtones();
        synchronized (ringtones) {
            // The index must be between 0 and size minus 1. Index 0 gives null, which means
            // silent.
            return ringtones.get(index).uri;
        }
    }

    /**
     * @param index position in the list
     * @return name of the entry
     */
    public static String getRingtoneName(final int index) {
        loadRingtones();
        synchronized (ringtones) {
            return ringtones.get(index).name;
        }
    }

    /**
     * @param dialog dialog that receives the ringtone names
     */
    public static void fillDialog(final ConfirmDialog dialog) {
        // The returned list is the shared ringtones list, so it is read under the same lock. On
        // null, no rows are added.
        final ArrayList<RingtoneEntry> items = loadRingtones();
        synchronized (ringtones) {
            if (items != null) {
                for (final RingtoneEntry item : items) {
                    dialog.addItem(item.name);
                }
            }
        }
    }
}
