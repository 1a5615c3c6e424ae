/*
 * Orders boxed item ids for MediaItemList.sort by reading the owner's maps: item id to key through
 * keyIds, then key to score and to order. Ids ascend by score, and ties ascend by order.
 */
package com.skt.prod.tmessage.activities.imageviewer.items;

import java.util.Comparator;

final class ItemComparator implements Comparator{

	final MediaItemList owner;

	ItemComparator(MediaItemList owner){
		this.owner = owner;
	}

	@Override
	public final int compare(Object co1, Object co2) {
		Long take1   = null;
		Long take2   = null;
		long score1 = 0, score2 = 0;

		final Long key1 = (Long) co1;
		final Long key2 = (Long) co2;

		if (key1 != null) {
			take1   = (Long) owner.keyIds.get(key1);
			if (take1 != null && owner.scores.get(take1) != null) {
				score1 = (Long) owner.scores.get(take1);
			}
		}

		if (key2 != null) {
			take2   = (Long) owner.keyIds.get(key2);
			if (take2 != null && owner.scores.get(take2) != null) {
				score2 = (Long) owner.scores.get(take2);
			}
		}

		// Missing keys, scores or orders count as 0, e.g. an id with no key sorts as score 0,
		// order 0.
		if (score1 > score2) {
			return 1;
		} else if (score1 < score2 ) {
			return -1;
		} else {

			Long order1 = 0l;
			Long order2 = 0l;

			if (take1 != null) {
				order1 = (Long) owner.orders.get(take1);
			}

			if (take2 != null) {
				order2 = (Long) owner.orders.get(take2);
			}

			if (order1 == null) {
				order1 = 0l;
			}

			if (order2 == null) {
				order2 = 0l;
			}

			return order1 > order2 ? 1 : (order1 < order2 ? -1 : 0);
		}
	}

}
