package com.skt.prod.oma.oem.transaction;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.model.NameEntry;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;

public final class AddressFilter {
	/**
	 * Returns true when a blocked-number entry matches the address (only if filterAddress is set)
	 * or the text contains a blocked text. The address must be non-null when filterAddress is set
	 * and entries exist. With the spam block setting off (default on), nothing is blocked.
	 */
	public static boolean isBlocked(String address, String text, boolean filterAddress) {
		if (!AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_spam", true)) {
			return false;
		}
		if (filterAddress) {
			ArrayList<NameEntry> filter = BlockedNumberStore.getBlockedNumbers();
			if (filter != null) {
				for (NameEntry el : filter) {
					String elText = el.getText();
					// match mode: 1 prefix, 2 suffix, 3 substring, otherwise exact
					switch (el.count) {
						case 1:
							if (address.startsWith(elText)) {
								return true;
							}
							break;
						case 2:
							if (address.endsWith(elText)) {
								return true;
							}
							break;
						case 3:
							if (address.contains(elText)) {
								return true;
							}
							break;
						case 0:
						default:
							if (address.equals(elText)) {
								return true;
							}
							break;
					}
				}
			}
		}

		if (text != null) {
			ArrayList<Object[]> filter = BlockedNumberStore.getBlockedTexts();
			if (filter != null) {
				for (Object[] el : filter) {
					// the text to block is held at index 1
					String elText = (String) el[1];
					// Empty entries are skipped because contains("") is always true and would
					// block every message.
					if (TextValidator.isNotEmpty(elText) && text.contains(elText)) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
