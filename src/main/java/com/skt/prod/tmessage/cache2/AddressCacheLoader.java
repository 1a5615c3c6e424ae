/*
 * Reads every distinct address from the database on a worker thread, normalizes each with
 * PhoneNumberFormatter, and replaces the contents of the manager's normalizedAddresses with the
 * result.
 */
package com.skt.prod.tmessage.cache2;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;

import java.util.ArrayList;
import java.util.Iterator;

final class AddressCacheLoader implements Runnable {
	final MessageCacheManager cache;

	AddressCacheLoader(MessageCacheManager messageCacheManager) {
		this.cache = messageCacheManager;
	}

	@Override
	public final void run() {
		// The whole read runs while the list's monitor is held, so containsAddress calls wait
		// until this first load is done; the inner block re-enters the same monitor.
		synchronized (this.cache.normalizedAddresses) {
			ArrayList arrayList = new ArrayList();
			ArrayList distinctAddresses = AddressInfoDao.getDistinctAddresses();
			if (!TextValidator.isEmpty(distinctAddresses)) {
				Iterator it = distinctAddresses.iterator();
				while (it.hasNext()) {
					arrayList.add(PhoneNumberFormatter.formatPhoneNumber((String) it.next()));
				}
			}
			synchronized (this.cache.normalizedAddresses) {
				this.cache.normalizedAddresses.clear();
				this.cache.normalizedAddresses.addAll(arrayList);
			}
		}
	}
}
