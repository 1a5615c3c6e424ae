/*
 * Keeps the message part ids behind one list entry, together with the scores and orders used to
 * sort them. Ids for parts under MmsUris.SmsUri/part are stored positive, and ids for
 * DatabaseUris.partUri are stored negated; getItemUri and getPartUri use the sign to pick the Uri.
 * parseAndAddPositive and parseAndAddNegative fill scores and orders per key, addPairs and
 * addNegativePairs add item ids with their key, and sort then orders itemIds through
 * ItemComparator. Each accepted add clears the sorted flag.
 */
package com.skt.prod.tmessage.activities.imageviewer.items;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.tmessage.database.DatabaseUris;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MediaItemList implements MediaItemSource {

	private static String prefix      = "";
	private static final Uri  partUri = Uri.withAppendedPath(MmsUris.SmsUri, "part");

	/**
	 * Boxed Long part ids in display order; values of 0 or below resolve against
	 * DatabaseUris.partUri.
	 */
	public final ArrayList itemIds = new ArrayList();

	/**
	 * orders and scores are keyed by key id, and keyIds maps item id to key id; negative sources
	 * use negated ids on both sides so they line up.
	 */
	final ConcurrentHashMap orders  = new ConcurrentHashMap();
	final ConcurrentHashMap keyIds  = new ConcurrentHashMap();
	final ConcurrentHashMap scores  = new ConcurrentHashMap();

	/**
	 * Comma-joined key ids in the order parsed, both lists holding unnegated values.
	 */
	public final StringBuilder positiveIds = new StringBuilder();
	public final StringBuilder negativeIds = new StringBuilder();

	private int total = 0;

	private boolean sorted = false;

	private final Comparator comparator = new ItemComparator(this);

	MediaItemList() {}

	MediaItemList(MediaItemList origin){
		itemIds.addAll(origin.itemIds);
		orders.putAll(origin.orders);
		keyIds.putAll(origin.keyIds);
		scores.putAll(origin.scores);
		positiveIds.append(origin.positiveIds);
		negativeIds.append(origin.negativeIds);
		total = origin.total;
		sorted = origin.sorted;
	}

	@Override
	public final int getSize(){
		return itemIds.size();
	}

	@Override
	public final Uri getItemUri(int loc){

		Uri uri = null;

		if (loc < 0 || loc >= itemIds.size()) {
			return uri;
		}

		final Long boxedPartId = (Long) itemIds.get(loc);
		final long partId = boxedPartId;
		// E.g. -7 resolves to DatabaseUris.partUri with id 7, 7 to the SMS part Uri with id 7, and
		// 0 to DatabaseUris.partUri with id 0.
		if (partId > 0){
			uri = ContentUris.withAppendedId(partUri, partId);
		} else {
			uri = ContentUris.withAppendedId(DatabaseUris.partUri, partId*-1);
		}

	    return uri;
	}


	@Override
	public final boolean isSorted() {
		return sorted;
	}


	public final void parseAndAddPositive(String scoreParis){

		if (TextValidator.isBlank(scoreParis)) {
			return;
		}

        // Input is space-separated order;key;score triples, e.g. "3;42;10" stores order 3 and
        // score 10 under key 42 and appends 42 to positiveIds; tokens without exactly three fields
        // are skipped.
        final String s[] = TextUtils.split(scoreParis, " ");
        for (String ss : s) {
        	final String kk[] = ss.split(";");

        	if (kk.length != 3) {
            	continue;
        	}

        	final long order = TextValidator.toLongOrZero(kk[0]);
        	final long key   = TextValidator.toLongOrZero(kk[1]);
        	final long score = TextValidator.toLongOrZero(kk[2]);

        	orders.put(key, order);
        	scores.put(key, score);

			if (positiveIds.length() > 0) {
				positiveIds.append(",");
			}

			positiveIds.append(key);

        	sorted = false;
        }
	}

	public final void parseAndAddNegative(String scoreParis){

		if (TextValidator.isBlank(scoreParis)) {
			return;
		}

        final String s[] = TextUtils.split(scoreParis, " ");
        for (String ss : s) {
        	final String kk[] = ss.split(";");

        	if (kk.length != 3) {
            	continue;
        	}

        	final long order = TextValidator.toLongOrZero(kk[0]);
        	final long key   = TextValidator.toLongOrZero(kk[1]);
        	final long score = TextValidator.toLongOrZero(kk[2]);

        	// Stored under the negated key so it matches keyIds from addNegativePairs, while
        	// negativeIds gets the plain key.
        	orders.put(key * -1, order);
        	scores.put(key * -1, score);

			if (negativeIds.length() > 0) {
				negativeIds.append(",");
			}

			negativeIds.append(key);

        	sorted = false;
        }
	}

	/**
	 * this one is different - ids are positive here...
	 */
	public final void addPairs(String idPairs){

		if (TextValidator.isBlank(idPairs)) {
			return;
		}

        final String s[] = TextUtils.split(idPairs, " ");
        for (String ss : s) {
        	// Each token must contain ';', or substring gets -1 and throws; e.g. "5;9" adds item 5
        	// with key 9, and ids of 0 or below are dropped.
        	final int index = ss.indexOf(";");
    		final long id      = TextValidator.toLongOrZero(ss.substring(0, index));
    		final long keyId   = TextValidator.toLongOrZero(ss.substring(index + 1, ss.length()));

    		// only positive ids are taken
    		if(id > 0){
				itemIds.add(id);
				keyIds.put(id, keyId);

				sorted = false;
    		}
        }
	}

	/**
	 * this one is different - ids are negative here...
	 */
	public final void addNegativePairs(String idPairs){

		if (TextValidator.isBlank(idPairs)) {
			return;
		}

        final String s[] = TextUtils.split(idPairs, " ");
        for (String ss : s) {
        	final int index = ss.indexOf(";");
    		final long id      = TextValidator.toLongOrZero(ss.substring(0, index));
    		final long keyId   = TextValidator.toLongOrZero(ss.substring(index + 1, ss.length()));

    		// only positive ids are taken, then stored negated
    		if(id > 0){
				// Both sides are negated, so "5;9" adds item -5 mapped to key -9, the key
				// parseAndAddNegative used for its score.
				itemIds.add(id * -1);
				keyIds.put(id * -1, keyId * -1);

				sorted = false;
    		}
        }
	}

	/**
	 * Only ids and their keys are dropped; orders, scores, the id strings and total stay.
	 */
	public final void clear(){
		itemIds.clear();
		keyIds.clear();

		sorted = false;
	}

	public final Uri getPartUri(int loc) {
		if (loc < 0 || loc >= itemIds.size()) {
			return null;
		}

	    Uri uri = null;

	    final Long id = (Long) itemIds.get(loc);
	    if (id == null) return null;

	    if (id > 0){
	    	uri = ContentUris.withAppendedId(Uri.withAppendedPath(MmsUris.SmsUri, "part"), id);
	    } else {
			uri = ContentUris.withAppendedId(DatabaseUris.partUri, id * -1);
	    }

	    return uri;
	}

	/**
	 * total is a separate count added by callers and is not derived from itemIds.
	 */
	public final void addToTotal(int loc){
		total = total + loc;
	}

	@Override
	public final int getTotal() {
		return total;
	}

	@Override
	public final void sort() {

		if (sorted) {
			return;
		}

		if (TextValidator.isEmpty(itemIds)) {
			sorted = true;
			return;
		}

		// If sorting throws, sorted stays false, so the next call retries.
		try {
			Collections.sort(itemIds, comparator);
			sorted = true;
		} catch (Exception e) {}

	}

}
