/*
 * Aggregates card payment messages. Each call to the full constructor counts one message into one
 * of four counters chosen by msgType and fixes total, converting types 302 and 303 through an
 * exchange rate and rounding half away from zero. add folds another summary's total and counts
 * into this one, and buildSummary renders the counts as localized text. compare orders by sortKey,
 * then higher priority first, then name, with nulls last.
 */
package com.skt.prod.tmessage.model;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.ExchangeRateManager;

import java.text.Collator;
import java.util.Comparator;

public final class CardSummary implements Comparator {
	public long date;
	public String merchant;
	public String brand;
	public String currency;
	public double amount;
	public String name;
	public int normalCount;
	public int cancelCount;
	public int overseasCount;
	public int overseasCancelCount;
	public String paymentType;
	public double total;

	public int priority;
	
	/**
	 * Set only by the full constructor; the no-arg constructor leaves it 0.
	 */
	private int type;
	
	public String sortKey;
	private final Collator collator = Collator.getInstance();

  /**
   * 비교;
   */
  @Override
  public final int compare(Object o1, Object o2) {
    CardSummary left = (CardSummary) o1;
    CardSummary right = (CardSummary) o2;

    if (left == null && right == null) {
      return 0;
    }

    if (left == null) { // null goes last
      return 1;
    }

    if (right == null) {
      return -1;
    }

    // compare sort keys
    int cmp = AppUtils.compareNames(collator, left.sortKey, right.sortKey);
    // Example: equal sort keys with left.priority 1 and right.priority 0 give -1, so the higher
    // priority sorts first.
    if (cmp == 0) { // same sort key: higher priority first
      if (left.priority < right.priority) {
        cmp = 1;
      } else if (left.priority > right.priority) {
        cmp = -1;
      }
    }
    if (cmp == 0) { // then by name
      cmp = AppUtils.compareNames(collator, left.name, right.name);
    }

    return cmp;
  }


  public CardSummary() {}

  public CardSummary(double amount, String name, String merchant, String currency, long date, String brand, int msgType, String paymentType)
  {
    this.amount = amount;
    // 300, 301 and 302 each have their own counter and any other msgType lands in
    // overseasCancelCount, so exactly one counter starts at 1.
    if (msgType == 300) {
        ++normalCount;
    }
    else if (msgType == 301) {
      ++cancelCount;
    }
    else if (msgType == 302) {
      ++overseasCount;
    }
    else {
      ++overseasCancelCount;
    }
    this.name = name;
    this.merchant = merchant;
    this.currency = currency;
    this.date = date;
    this.brand = brand;
    type = msgType;
    this.paymentType = paymentType;

    //해외결제인 경우는 환율 정보를 가져와 수정 금액을 구합니다.
    if (total == 0) {
      if (type == 302 || type == 303) {
        // Scales amount by the rate ExchangeRateManager returns for this paymentType and brand.
        total = amount * ExchangeRateManager.getInstance().getRate(paymentType, brand);
        // 사사오입
        if (total > 0) {
          // Math.round rounds half up, so 12.5 becomes 13.
          total = Math.round(total);
        } else {
          // Rounds the magnitude and restores the sign so -12.5 gives -13, where Math.round(-12.5)
          // would give -12.
          total = (Math.round(total * -1.0f))*-1L;
        }
      } else {
        // Message types other than 302 and 303 keep the raw amount as total.
        total = amount;
      }
    }

  }


  public final boolean isPriority() { return priority == 1; }


	public void add(CardSummary summary) {
		// Only total and the four counters merge; amount, date, name and the other fields keep
		// this summary's values.
		total += summary.total;
		normalCount += summary.normalCount;
		cancelCount += summary.cancelCount;
		overseasCount += summary.overseasCount;
		overseasCancelCount += summary.overseasCancelCount;
	}
	
	public String buildSummary() {
		StringBuilder summary = new StringBuilder();
		if (normalCount > 0 || overseasCount > 0) {
			// The normal figure includes overseas approvals, e.g. normalCount 2 and overseasCount
			// 1 print card_normal with 3, then card_overseas with 1.
			summary.append(String.format(TApplication.getInstance().getString(R.string.card_normal), normalCount + overseasCount));
			if (overseasCount > 0){
				summary.append(String.format(TApplication.getInstance().getString(R.string.card_overseas), overseasCount));
			}
		}
		
		// The " | " separator appears only when both an approval part and a cancel part are
		// written.
		if (normalCount + overseasCount > 0 && cancelCount + overseasCancelCount > 0) {
			summary.append(" | ");
		}
		
		if (cancelCount > 0 || overseasCancelCount > 0) {
			summary.append(String.format(TApplication.getInstance().getString(R.string.card_cancel), cancelCount + overseasCancelCount));
			if (overseasCancelCount > 0){
				summary.append(String.format(TApplication.getInstance().getString(R.string.card_overseas), overseasCancelCount));
			}
		}
		
		return  summary.toString();
	}
	
	@Override
	public String toString() {		
		// Comma-joined debug form with the four counters after a slash.
		return date + "," + name + "," + brand + "," + amount + "," + total + "/" + normalCount + "," + cancelCount + "," + overseasCount+ "," + overseasCancelCount;
	}
}
