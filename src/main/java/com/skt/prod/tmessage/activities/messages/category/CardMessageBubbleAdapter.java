/*
 * Binds card-payment messages into list rows. getView reuses or creates a CardBubbleHolder, then
 * sets the row's memo, selection checkbox, month separator, relative time label, lock icon, card
 * payment block and new-message marker from its ChatMessage. Each visibility it toggles is set in
 * both branches of its condition, which recycled rows depend on. The payment block combines the
 * message's CardRecord with ExchangeRateManager rates to pick the currency display, the bubble
 * background and an optional won conversion.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseArrayAdapter;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.ExchangeRateManager;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.model.CardRecord;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Calendar;

public final class CardMessageBubbleAdapter extends BaseArrayAdapter {
    private static String defaultTitle = "";

    public CardMessageBubbleAdapter(Context context, ArrayList<ChatMessage> messages) {
	// Rows inflate from row_card_messages_bubble, so every id CardBubbleHolder looks up has to
	// exist there, or getView fails on the null field.
	super(context, R.layout.row_card_messages_bubble, messages);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	ChatMessage message = (ChatMessage) getItem(position);
	View view = inflateIfNeeded(convertView, parent);

	CardBubbleHolder holder;
	// An untagged view is freshly inflated and gets a new holder. A tagged view is recycled and
	// keeps its holder, with only the message swapped.
	if (view.getTag() == null) {
	    holder = new CardBubbleHolder(this, view, message);
	    view.setTag(holder);
	} else {
	    holder = (CardBubbleHolder) view.getTag();
	    holder.message = message;
	}

	long timestamp = message.getTimestamp();
	String text = message.text;

	String memo = message.getMemo();
	if (TextValidator.isNotEmpty(memo)) {
	    holder.memoText.setVisibility(View.VISIBLE);
	    holder.memoText.setText(memo);
	    holder.memoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MEMO));
	} else {
	    holder.memoText.setVisibility(View.GONE);
	}

	// In selection mode the checkbox mirrors isSelected for this message; outside it, both the
	// checkbox and its layout collapse.
	if (isSelectionMode()) {
	    holder.checkboxLayout.setVisibility(View.VISIBLE);
	    holder.checkbox.setVisibility(View.VISIBLE);
	    holder.checkbox.setSelected(isSelected(message));
	} else {
	    holder.checkbox.setVisibility(View.GONE);
	    holder.checkboxLayout.setVisibility(View.GONE);
	}
	// show the month separator only where the month changes from the previous row
	if ((position == 0) || (!DateUtils2.formatMillisKorea(timestamp, "yyyyMM").equals(DateUtils2.formatMillisKorea(((ChatMessage) getItem(position - 1)).getTimestamp(), "yyyyMM"))))
	{
	    // Rows in the same month share a yyyyMM key, so only the first of them shows the
	    // separator; the first row of the list always shows one.
	    holder.dateSeparator.setText(DateUtils2.formatMillisKorea(message.getTimestamp(), "yyyy년 M월"));
	    holder.dateSeparatorFrame.setVisibility(View.VISIBLE);
	} else {
	    holder.dateSeparatorFrame.setVisibility(View.GONE);
	}
	LinearLayout bubbleLayout = holder.leftBubbleLayout;
	TextView dateText = holder.dateText;
	ImageView lockedIcon = holder.lockedIcon;

	bubbleLayout.setVisibility(View.VISIBLE);

	// A text equal to the localized no_title string counts as no text, which also hides the whole
	// card info block below.
	if ((text != null) && (text.equals(TApplication.getInstance().getString(R.string.no_title))))
	    text = null;
	// Messages less than a minute away in either direction get the fixed just-now label. Past
	// messages under an hour get whole minutes: 150 seconds ago gives 150/60 = 2, followed by the
	// minutes suffix. Anything else, including future times a minute or more ahead, gets the
	// formatted month, day and time.
	String timeLabel = "";
	Calendar now = Calendar.getInstance();
	Calendar messageTime = Calendar.getInstance();
	messageTime.setTimeInMillis(timestamp);
	if (now.before(messageTime)) {
	    long secondsAhead = (messageTime.getTime().getTime() - now.getTime().getTime()) / 1000L;
	    if (secondsAhead < 60L) {
		timeLabel = "방금 전";
	    } else {
		timeLabel = DateUtils2.formatMillisKorea(timestamp, "M월 d일 a h:mm");
	    }
	} else {
	    long secondsAgo = (now.getTime().getTime() - messageTime.getTime().getTime()) / 1000L;

	    if (secondsAgo < 60L) {
		timeLabel = "방금 전";
	    } else if (secondsAgo < 3600L) {
		timeLabel = secondsAgo / 60L + "분 전";
	    } else {
		timeLabel = DateUtils2.formatMillisKorea(timestamp, "M월 d일 a h:mm");
	    }
	}
	dateText.setText(timeLabel);
	if (message.isLocked()) {
	    lockedIcon.setVisibility(View.VISIBLE);
	} else {
	    lockedIcon.setVisibility(View.GONE);
	}
	CardRecord record = message.recipient;
	// The card block needs both a usable text and a CardRecord.
	if ((text != null) && (record != null)) {
	    holder.cardInfoLayout.setVisibility(View.VISIBLE);
	    holder.cardCompanyText.setText(AppUtils.toNonBreakingText(record.brand));
	    holder.cardCompanyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));

	    double payment = record.payment;

	    int matchingType = record.matchingType;

	    String paymentText;
	    // Only matching types 302 and 303, which take the overseas labels below, go through
	    // currency handling. Every other type shows a rounded won amount on the normal background.
	    if ((matchingType == 303) || (matchingType == 302)) {
		String currencyAlias = ExchangeRateManager.getInstance().resolveCurrencyAlias(record.currency);

		// With no resolvable alias, the raw decimal amount is shown with no currency marker.
		if (TextValidator.isBlank(currencyAlias)) {
		    paymentText = AppUtils.formatDecimal(payment);
		    bubbleLayout.setBackgroundResource(R.drawable.selector_msg_bg_card);
		} else {
		    double rate = ExchangeRateManager.getInstance().getRate(record.yyyymmdd, currencyAlias);

		    // A rate of exactly 1.0 counts as no conversion, so the amount is shown in won. Any
		    // other rate puts the alias before the amount and switches to the long background.
		    if (rate != 1.0D) {
			paymentText = currencyAlias + " " + AppUtils.formatDecimal(payment);
			bubbleLayout.setBackgroundResource(R.drawable.selector_msg_bg_card_long);
		    } else {
			paymentText = AppUtils.formatRoundedNumber(payment) + "원";
			bubbleLayout.setBackgroundResource(R.drawable.selector_msg_bg_card);
		    }
		}
	    } else {
		paymentText = AppUtils.formatRoundedNumber(payment) + "원";
		bubbleLayout.setBackgroundResource(R.drawable.selector_msg_bg_card);
	    }

	    String typeLabel;
	    if (matchingType == 300) {
		typeLabel = TApplication.getInstance().getString(R.string.payment_type_card_normal);
	    } else if (matchingType == 301) {
		typeLabel = TApplication.getInstance().getString(R.string.payment_type_card_cancel);
	    } else if (matchingType == 302) {
		typeLabel = TApplication.getInstance().getString(R.string.payment_type_card_overseas_normal);
	    } else if (matchingType == 303) {
		typeLabel = TApplication.getInstance().getString(R.string.payment_type_card_overseas_cancel);
	    } else {
		typeLabel = TApplication.getInstance().getString(R.string.payment_type_card_etc);
	    }

	    holder.matchingTypeText.setText(typeLabel);
	    holder.cardPaymentText.setText(paymentText);
	    holder.cardPaymentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));

	    boolean showRate = AppPreferences.getInstance().getBoolean("preference_key_dev_show_exchange_rate", false);
	    if (showRate && ((matchingType == 302) || (matchingType == 303))) {
		holder.exchangeRateText.setVisibility(View.VISIBLE);
	    } else {
		holder.exchangeRateText.setVisibility(View.GONE);
	    }

	    if ((matchingType == 302) || (matchingType == 303)) {
		// This rate is looked up with record.currency and the record's yyyymmdd. For example,
		// payment 12.5 at rate 1300 shows 16250 won in the extra row. A rate of 1.0 again means no
		// conversion and hides that row.
		double wonRate = ExchangeRateManager.getInstance().getRate(record.yyyymmdd, record.currency);

		if (wonRate != 1.0D) {
		    holder.wonInfoLayout.setVisibility(View.VISIBLE);

		    holder.wonPaymentText.setText(AppUtils.formatRoundedNumber(payment * wonRate) + "원");
		    if (showRate)
			holder.exchangeRateText.setText(String.valueOf(wonRate));
		} else {
		    holder.wonInfoLayout.setVisibility(View.GONE);
		}
	    } else {
		holder.wonInfoLayout.setVisibility(View.GONE);
	    }
	} else {
	    holder.cardInfoLayout.setVisibility(View.GONE);
	}

	// The new-message marker shows when either isExtra or isMarked from the base adapter holds.
	if (isExtra(message) || isMarked(message)) {
	    holder.newMessageIcon.setVisibility(View.VISIBLE);
	} else {
	    holder.newMessageIcon.setVisibility(View.GONE);
	}
	return view;
    }
}
