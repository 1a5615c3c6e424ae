/*
 * Rebuilds normalizedAddresses the same way as the startup loader, and is started after each
 * change to a category's addresses.
 */
package com.skt.prod.tmessage.cache2;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;

import java.util.ArrayList;
import java.util.Iterator;

final class AddressCacheRefresher implements Runnable {
	final MessageCacheManager cache;

	AddressCacheRefresher(MessageCacheManager messageCacheManager) {
		this.cache = messageCacheManager;
	}

	@Override
	public final void run() {
		// The query and the formatting run without the lock, which is held only for the
		// clear-and-refill, so synchronized readers see either the old contents or the new ones.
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
