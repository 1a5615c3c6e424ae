package com.skt.prod.tmessage.activities.newmessage;

import java.util.ArrayList;

/**
 * One queued spam lookup: the checker, the numbers, and who hears the outcome.
 */
final class LoadResult {
	final SpamChecker checker;
	final ArrayList numbers;
	final RecipientSelectionListener listener;

	LoadResult(SpamChecker checker, ArrayList numbers, RecipientSelectionListener listener) {
		this.checker = checker;
		this.numbers = numbers;
		this.listener = listener;
	}
}
