package com.skt.prod.oma.mms.transaction;

/**
 * Watches every MMS transaction and hands the finished ones to TransactionService.
 */
final class HeaderAnimationEndListener implements TransactionObserver {

	private static final HeaderAnimationEndListener instance = new HeaderAnimationEndListener();

	static HeaderAnimationEndListener getInstance() {
		return instance;
	}

	@Override
	public void update(TransactionObservable transaction) {
		TransactionService.onTransactionDone((HttpTransaction) transaction);
	}
}
