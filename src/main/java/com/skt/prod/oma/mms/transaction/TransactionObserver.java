package com.skt.prod.oma.mms.transaction;

/**
 * Callback that notifyObservers invokes with the notifying transaction.
 */
interface TransactionObserver {
	
    public void update(TransactionObservable transaction);
    
}
