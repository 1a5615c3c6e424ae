package com.skt.prod.tmessage.activities.messages.category;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.ExchangeRateManager;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.model.CardSummary;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sums the card's payments in won off the main thread and writes the total into the fragment's
 * amountText.
 */
final class TotalAmountTask extends ConfigurableTask {
    final TCardMessagesFragment fragment;

    TotalAmountTask(TCardMessagesFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) {
	// Expects Long parameters; only the first is used, as the query argument.
	Long[] arrayOfLong = (Long[]) paramArrayOfObject;

	long l = arrayOfLong[0].longValue();
	// Without a conversation or card nickname no query runs and the total is 0.
	if ((fragment.conversationInfo == null) || (fragment.cardNickname == null)) {
	    return Double.valueOf(0.0D);
	}

	ArrayList<CardSummary> localArrayList = TagMsgDao.queryPayments(l, fragment.conversationInfo.threadId, fragment.cardNickname.cardNumber);

	if (TextValidator.isEmpty(localArrayList)) {
	    return Double.valueOf(0.0D);
	}

	Iterator localIterator = localArrayList.iterator();
	double d1 = 0.0D;

	while (true) {
	    if (!localIterator.hasNext()) {
		return Double.valueOf(d1);
	    }
	    CardSummary localCardSummary = (CardSummary) localIterator.next();
	    double d2 = localCardSummary.amount;
	    // Each payment is rounded to whole units before summing, so the total is a sum of rounded
	    // values.
	    double d3 = d2 * ExchangeRateManager.getInstance().getRate(localCardSummary.paymentType, localCardSummary.brand);
	    // negative amounts are rounded by magnitude
	    if (d3 > 0.0D) {
		d1 += Math.round(d3);
		continue;
	    }
	    // For example, -1234.5 gives -1235 here, whereas Math.round(-1234.5) would give -1234.
	    d1 += Math.round(-1.0D * d3) * -1L;
	}
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
	Double localDouble = (Double) paramObject;
	super.onPostExecute(localDouble);
	String str = AppUtils.formatRoundedNumber(localDouble.doubleValue());
	fragment.amountText.setText(str);

	// Notifies the fragment only while it still holds a task.
	if (fragment.task != null)
	    fragment.onTotalAmountLoaded();
    }
}
