/*
 * Replaces the shared categoryList with the enabled categories from the database, holding the
 * list's monitor during the swap.
 */
package com.skt.prod.tmessage.cache2;

import com.skt.prod.tmessage.database.dao.CategoryDao;

final class CategoryLoader implements Runnable {
	@Override
	public final void run() {
		synchronized (MessageCacheManager.categoryList) {
			MessageCacheManager.categoryList.clear();
			MessageCacheManager.categoryList.addAll(CategoryDao.getByEnabled(true));
		}
	}
}
