/*
 * Reads, adds and removes blocked sender numbers and blocked text phrases. When
 * DeviceProfile.isStandard() holds, it uses the app's own content provider tables; otherwise it
 * uses a DeviceProvider from ProviderFactory. From Nougat on, number operations also reach the
 * platform BlockedNumberContract list. Listing appends the platform rows after the app's rows,
 * adding with criteria 0 writes only to the platform list, and removal unblocks selected entries
 * there before the rest goes to the app's table or provider. Adds that succeed, and every
 * non-empty removal, reload BlockedNumberCache so readers see the new list.
 */
package com.skt.prod.tmessage.provider;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.provider.BlockedNumberContract;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.cache.BlockedNumberCache;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.SpamAddressModel;
import com.skt.prod.tmessage.model.NameEntry;

import java.util.ArrayList;

public final class BlockedNumberStore {
    private static String emptyTag = "";

    /**
     * On standard devices the result is null when the text table is empty or cannot be read, so
     * callers must handle null.
     */
    public static ArrayList getBlockedTexts() {
		ArrayList arrayList = null;
		DeviceProvider provider = ProviderFactory.createProvider();

		if (DeviceProfile.isStandard()) {
			arrayList = queryBlockedTexts();
		} else {
			arrayList = provider.listMessages();
		}
		return arrayList;
	}

	// Returns null when the query fails or finds no rows
	public static ArrayList queryBlockedTexts() {
		ArrayList arrayList = new ArrayList();
		Cursor cursor = MmsQueryHelper.query(DatabaseUris.spamTextUri, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						int sequence = cursor.getInt(cursor.getColumnIndex("_id"));
						String string = cursor.getString(cursor.getColumnIndex("text"));
						// Each row becomes a three-slot Object array: the _id as an Integer, the
						// text, and a null third slot.
						arrayList.add(new Object[] {
								Integer.valueOf(sequence),
								string,
								null
						});
						cursor.moveToNext();
					}
					return arrayList;
				}
			} catch (Exception e) {
				// The cursor is closed here and again in finally; the isClosed check keeps the
				// second close from repeating.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return null;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Before Nougat the result can be null when the standard query finds nothing. From Nougat on,
	 * a null is replaced by an empty list so that platform entries can be appended after the app's
	 * own entries.
	 */
	public static ArrayList getBlockedNumbers() {

        DeviceProvider provider = ProviderFactory.createProvider();
        ArrayList array;
        if (DeviceProfile.isStandard()) {
            array = queryBlockedNumbers();
        } else {
            array = provider.listThreads();
        }

        // On Android N+ the platform blocked numbers are listed as well
        if (AppUtils.isNougatOrLater()) {
            if (array == null) {
                array = new ArrayList();
            }

            final ArrayList platformBlockedNumbers = queryPlatformBlockedNumbers();
            if (!TextValidator.isEmpty(platformBlockedNumbers)) {
                array.addAll(platformBlockedNumbers);
            }
        }

        return array;
	}

	// Returns null when the query fails or finds no rows
	public static ArrayList queryBlockedNumbers() {
		ArrayList arrayList = new ArrayList();
		Cursor cursor = MmsQueryHelper.query(DatabaseUris.spamNumberUri, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						int sequence = cursor.getInt(cursor.getColumnIndex("_id"));
						String string = cursor.getString(cursor.getColumnIndex("number"));
						int int1 = cursor.getInt(cursor.getColumnIndex("criteria"));
						// Inserting at index 0 reverses cursor order: rows read with ids 1, 2 and
						// 3 end up as [3, 2, 1].
						arrayList.add(0, new NameEntry(sequence, string, int1));
						cursor.moveToNext();
					}
					return arrayList;
				}
			} catch (Exception e) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return null;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Returns true only when the chosen store accepted the number, and reloads BlockedNumberCache
	 * only in that case.
	 */
	public static boolean addBlockedNumber(String number, int criteria) {
		boolean success = true;
		SpamAddressModel findSpamAddress = BlockListManager.getInstance().getSpamAddress(number, true);
		// When BlockListManager already knows the address and it is normal, its conversation flag
		// is cleared and a change is announced. This happens before the insert below and whatever
		// that insert's result.
		if (findSpamAddress != null && findSpamAddress.isNormal()) {
            ConversationCache.getInstance().setFlaggedForAddress(findSpamAddress.address, false);
            ChangeNotifier.notifyConversationChanged();
		}

		// On Android N+ numbers with criteria 0 go to the platform block list
        if (AppUtils.isNougatOrLater() && criteria == 0) {
            // A blank number is refused without touching the platform list, and the insert counts
            // as failed when the provider returns no Uri.
            if (AppUtils.isNougatOrLater() && !TextValidator.isBlank(number)) {
                ContentValues contentValues = new ContentValues();
                // original_number is the BlockedNumberContract.BlockedNumbers column for the
                // number as the user entered it.
                contentValues.put("original_number", number);
                if (MmsQueryHelper.insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, contentValues) == null) {
                    success = false;
                }
            } else {
                success = false;
            }
        } else {
            DeviceProvider provider = ProviderFactory.createProvider();
            if (DeviceProfile.isStandard()) {
                success = insertNumber(number, criteria);
            } else {
                success = provider.matchesType(number, criteria);
            }
        }
		if (success) {
            BlockedNumberCache.getInstance().reload();
		}
		return success;
	}

	/**
	 * Stores the number with its criteria and the current time in milliseconds; success means the
	 * insert returned a Uri.
	 */
	public static boolean insertNumber(String number, int criteria) {
		ContentValues contentValues = new ContentValues(3);
		contentValues.put("number", number);
		contentValues.put("criteria", Integer.valueOf(criteria));
		contentValues.put("date", Long.valueOf(System.currentTimeMillis()));
		return MmsQueryHelper.insert(DatabaseUris.spamNumberUri, contentValues) != null;
	}

	/**
	 * Unlike addBlockedNumber, this never touches the platform list or reloads the cache.
	 */
	public static boolean addBlockedText(String text) {
		boolean success = true;
		DeviceProvider provider = ProviderFactory.createProvider();
		if (DeviceProfile.isStandard()) {
			success = insertText(text);
		} else {
			success = provider.isSupported(text);
		}
		return success;
	}

	public static boolean insertText(String text) {
		ContentValues contentValues = new ContentValues(2);
		contentValues.put("text", text);
		contentValues.put("date", Long.valueOf(System.currentTimeMillis()));
		return MmsQueryHelper.insert(DatabaseUris.spamTextUri, contentValues) != null;
	}

	/**
	 * Returns whether the final store step succeeded. The passed list is modified: on Nougat and
	 * later, selected entries are removed from it.
	 */
	public static boolean removeBlockedNumbers(ArrayList arrayList) {
		boolean success = true;
		if (TextValidator.isEmpty(arrayList)) {
			success = true;
		} else {
			if (AppUtils.isNougatOrLater()) {
				// Walking from the end lets remove(i) run without shifting entries not yet
				// visited; removing index 3 of 5 leaves indices 0 to 2 in place for the next
				// steps.
				for (int i = arrayList.size() - 1; i >= 0; i--) {
					final NameEntry blockedNumber = (NameEntry) arrayList.get(i);
					if (blockedNumber != null && blockedNumber.selected) {
						final String spamStr = blockedNumber.getText();
						if (AppUtils.isNougatOrLater() && !TextValidator.isBlank(spamStr)) {
							// Selected entries are unblocked on the platform list by their text
							// and then dropped from the list, so only the remaining entries reach
							// the store below.
							BlockedNumberContract.unblock(TApplication.getInstance().getApplicationContext(), spamStr);
						}
						arrayList.remove(i);
					}
				}
			}

			DeviceProvider provider = ProviderFactory.createProvider();
			if (DeviceProfile.isStandard()) {
				// An empty selection would make deleteNumbers delete every row of the app's table.
				success = arrayList.isEmpty() || deleteNumbers(arrayList);
			} else {
				success = provider.isValidList(arrayList);
			}

			// The cache is reloaded after any non-empty request, whatever the result.
			BlockedNumberCache.getInstance().reload();
		}

		return success;
	}

	/**
	 * Builds a selection such as _id=5 OR _id=9 from each entry's sequence, and returns true only
	 * when at least one row was deleted.
	 */
	public static boolean deleteNumbers(ArrayList arrayList) {
		boolean deleted = false;
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < arrayList.size(); i++) {
			stringBuilder.append("_id").append("=").append(((NameEntry) arrayList.get(i)).sequence);
			if (i < arrayList.size() - 1) {
                stringBuilder.append(" OR ");
			}
		}
		if (MmsQueryHelper.delete(DatabaseUris.spamNumberUri, stringBuilder.toString()) > 0) {
			deleted = true;
		}
		return deleted;
	}

	/**
	 * Standard devices delete rows from the app's text table; other devices defer to the device
	 * provider.
	 */
	public static boolean removeBlockedTexts(ArrayList arrayList) {
		DeviceProvider provider = ProviderFactory.createProvider();
		return DeviceProfile.isStandard() ? deleteTexts(arrayList) : provider.allValid(arrayList);
	}

	/**
	 * Uses the same selection as deleteNumbers, but each element is appended through its string
	 * form, so the list must hold the row ids themselves. For ids 4 and 7 the selection is _id=4
	 * OR _id=7.
	 */
	public static boolean deleteTexts(ArrayList arrayList) {
		boolean deleted = false;
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < arrayList.size(); i++) {
			stringBuilder.append("_id").append("=").append(arrayList.get(i));
			if (i < arrayList.size() - 1) {
                stringBuilder.append(" OR ");
			}
		}
		if (MmsQueryHelper.delete(DatabaseUris.spamTextUri, stringBuilder.toString()) > 0) {
			deleted = true;
		}
		return deleted;
	}

	/**
	 * Reads the platform block list newest first (_id DESC) into NameEntry objects with criteria
	 * 0, using the number as originally entered. Before Nougat it returns an empty list, and the
	 * result is never null.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	private static ArrayList queryPlatformBlockedNumbers() {
		final ArrayList blockedNumbers;
		if (!AppUtils.isNougatOrLater()) {
			blockedNumbers = new ArrayList();
		} else {
			blockedNumbers = new ArrayList();
			Cursor cursor = null;
			try {
				final String[] projection = new String[] {
						BlockedNumberContract.BlockedNumbers.COLUMN_ID,
						BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER,
						BlockedNumberContract.BlockedNumbers.COLUMN_E164_NUMBER,
				};
				cursor = MmsQueryHelper.query(BlockedNumberContract.BlockedNumbers.CONTENT_URI,
						projection, null, null, BlockedNumberContract.BlockedNumbers.COLUMN_ID + " DESC");
				if (cursor != null) {
					// Starting before the first row, moveToNext visits each row once and returns
					// false after the last one.
					while (cursor.moveToNext()) {
						final int blockedNumberId = cursor.getInt(0);
                        final String blockedNumber = cursor.getString(1);
						blockedNumbers.add(new NameEntry(blockedNumberId, blockedNumber, 0, true));
					}
				}
			} finally {
                TMessageDatabaseHelper.closeCursor(cursor);
			}
		}
		return blockedNumbers;
	}
}
