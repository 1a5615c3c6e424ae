/*
 * Keeps observers in insertion order and calls update on each one in notifyObservers. While a
 * notification is running, the live iterator is kept in a field. An observer that calls
 * removeObserver from inside update then removes through that iterator, so the list is not changed
 * behind it. Outside a notification, removal is by value.
 */
package com.skt.prod.oma.mms.transaction;

import java.util.ArrayList;
import java.util.Iterator;

abstract class TransactionObservable {
	
	private final ArrayList observers = new ArrayList();
	
	private Iterator observerIterator;

    public void addObserver(TransactionObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(TransactionObserver observer) {
        // During a notification this removes the element the iteration last returned, whichever
        // observer is passed.
        if (observerIterator != null) {
            observerIterator.remove();
        } else {
        	observers.remove(observer);
        }
    }

    public void notifyObservers() {
        final Iterator iter = observers.iterator();
        observerIterator = iter;
        try {
	        while (iter.hasNext()) {
	            ((TransactionObserver)iter.next()).update(this);
	        }
        } finally {
        	// Cleared even if an update throws, so later removals go by value.
        	observerIterator = null;
        }
    }

}
