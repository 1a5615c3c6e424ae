/*
 * Orders TImageData ascending by timestamp, with null elements counted as timestamp 0, so null
 * sorts before 5.
 */
package com.skt.prod.oma.mms.helper;

import com.skt.prod.tmessage.activities.messages.TImageData;

import java.util.Comparator;

final class ImageDataComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object obj1) {
		TImageData td1 = (TImageData)obj;
		TImageData td2 = (TImageData)obj1;
		/* in ascending order, null counts as 0 */
		long td1Milis = td1 == null ? 0L : td1.timestamp;
		long td2Milis = td2 == null ? 0L : td2.timestamp;
		// Explicit comparisons avoid the overflow that casting a long difference to int could
		// cause.
		return td1Milis < td2Milis ? -1 : td1Milis == td2Milis ? 0 : 1;
	}
}
