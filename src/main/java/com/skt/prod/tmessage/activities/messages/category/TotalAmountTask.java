/*
 * Sums card payments in won in the background and writes the total into the owning
 * TCardMessagesFragment. doInBackground takes a millisecond value as its first Long, queries
 * payments for the fragment's thread and card number, converts each through ExchangeRateManager
 * and rounds each payment. onPostExecute formats the total into amountText, then notifies the
 * fragment only if it still holds a task.
 */
package com.skt.prod.tmessage.activities.messages.category;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.ExchangeRateManager;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.model.CardSummary;

import java.util.ArrayList;
import java.util.Iterator;

final class TotalAmountTask extends ConfigurableTask {
    final TCardMessagesFragment fragment;

    TotalAmountTask(TCardMessagesFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
	// Callers must pass a Long array with at least one element; any other array type fails this
	// cast.
	Long[] longParams = (Long[]) params;

	long paymentMillis = longParams[0].longValue();
	// Without a conversation or card nickname there is nothing to query, so the total is 0.
	if ((fragment.conversationInfo == null) || (fragment.cardNickname == null)) {
	    return Double.valueOf(0.0D);
	}

	ArrayList<CardSummary> payments = TagMsgDao.queryPayments(paymentMillis, fragment.conversationInfo.threadId, fragment.cardNickname.cardNumber);

	if (TextValidator.isEmpty(payments)) {
	    return Double.valueOf(0.0D);
	}

	Iterator it = payments.iterator();
	double total = 0.0D;

	while (true) {
	    if (!it.hasNext()) {
		return Double.valueOf(total);
	    }
	    CardSummary summary = (CardSummary) it.next();
	    double wonAmount = summary.amount * ExchangeRateManager.getInstance().getRate(summary.paymentType, summary.brand);
	    // negative amounts are rounded by magnitude
	    if (wonAmount > 0.0D) {
		// Each payment is rounded before summing, so 1.4 + 1.4 totals 2 rather than 3.
		total += Math.round(wonAmount);
		continue;
	    }
	    // For example, -2.5 becomes -3 here, where Math.round(-2.5) would give -2. Zero also lands
	    // here and stays 0.
	    total += Math.round(-1.0D * wonAmount) * -1L;
	}
    }

    @Override
    protected final void onPostExecute(Object result) {
	Double total = (Double) result;
	super.onPostExecute(total);
	fragment.amountText.setText(AppUtils.formatRoundedNumber(total.doubleValue()));

	if (fragment.task != null)
	    fragment.onTotalAmountLoaded();
    }
}
