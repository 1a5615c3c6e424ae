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

/**
 * Binds each card-payment message to a recycled row. Every branch below sets visibility both ways,
 * because a reused row still carries the previous message's state.
 */
public final class CardMessageBubbleAdapter extends BaseArrayAdapter {
    private static String defaultTitle = "";

    public CardMessageBubbleAdapter(Context paramContext, ArrayList<ChatMessage> paramArrayList) {
	super(paramContext, R.layout.row_card_messages_bubble, paramArrayList);
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
	ChatMessage localChatMessage = (ChatMessage) getItem(paramInt);
	View localView = inflateIfNeeded(paramView, paramViewGroup);

	CardBubbleHolder localCardBubbleHolder;
	// The holder is built once per inflated view and kept in its tag. On reuse only the message is
	// swapped, so nothing set in an earlier bind can be assumed reset.
	if (localView.getTag() == null) {
	    localCardBubbleHolder = new CardBubbleHolder(this, localView, localChatMessage);
	    localView.setTag(localCardBubbleHolder);
	} else {
	    localCardBubbleHolder = (CardBubbleHolder) localView.getTag();
	    localCardBubbleHolder.message = localChatMessage;
	}

	long l = localChatMessage.getTimestamp();
	String str1 = localChatMessage.text;

	String str2 = localChatMessage.getMemo();
	// An empty memo hides the memo view. The text size is read on every bind rather than once in
	// the holder.
	if (TextValidator.isNotEmpty(str2)) {
	    localCardBubbleHolder.memoText.setVisibility(View.VISIBLE);
	    localCardBubbleHolder.memoText.setText(str2);
	    localCardBubbleHolder.memoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MEMO));
	} else {
	    localCardBubbleHolder.memoText.setVisibility(View.GONE);
	}

	if (isSelectionMode()) {
	    localCardBubbleHolder.checkboxLayout.setVisibility(View.VISIBLE);
	    localCardBubbleHolder.checkbox.setVisibility(View.VISIBLE);
	    localCardBubbleHolder.checkbox.setSelected(isSelected(localChatMessage));
	} else {
	    localCardBubbleHolder.checkbox.setVisibility(View.GONE);
	    localCardBubbleHolder.checkboxLayout.setVisibility(View.GONE);
	}
	// show the month separator only where the month changes from the previous row
	if ((paramInt == 0) || (!DateUtils2.formatMillisKorea(l, "yyyyMM").equals(DateUtils2.formatMillisKorea(((ChatMessage) getItem(paramInt - 1)).getTimestamp(), "yyyyMM"))))
	{
	    // The label uses the same Korea-time formatting as the month comparison, so month
	    // boundaries follow that zone rather than the device zone. Row 0 always gets a separator.
	    localCardBubbleHolder.dateSeparator.setText(DateUtils2.formatMillisKorea(localChatMessage.getTimestamp(), "yyyy년 M월"));
	    localCardBubbleHolder.dateSeparatorFrame.setVisibility(View.VISIBLE);
	} else {
	    localCardBubbleHolder.dateSeparatorFrame.setVisibility(View.GONE);
	}
	LinearLayout localLinearLayout = localCardBubbleHolder.leftBubbleLayout;
	TextView localTextView = localCardBubbleHolder.dateText;
	ImageView localImageView = localCardBubbleHolder.lockedIcon;

	localLinearLayout.setVisibility(View.VISIBLE);

	// A text equal to the localized no_title string counts as no text, which also hides the whole
	// card info block below.
	if ((str1 != null) && (str1.equals(TApplication.getInstance().getString(R.string.no_title))))
	    str1 = null;
	String str3 = "";
	Calendar localCalendar1 = Calendar.getInstance();
	Calendar localCalendar2 = Calendar.getInstance();
	localCalendar2.setTimeInMillis(l);
	// Timestamps less than 60 s ahead of or behind now show "just now". Past timestamps under an
	// hour show minutes ago. Anything else, including later future times, shows the full date and
	// time.
	if (localCalendar1.before(localCalendar2)) {
	    long l2 = (localCalendar2.getTime().getTime() - localCalendar1.getTime().getTime()) / 1000L;
	    if (l2 < 60L) {
		str3 = "방금 전";
	    } else {
		str3 = DateUtils2.formatMillisKorea(l, "M월 d일 a h:mm");
	    }
	} else {
	    long l1 = (localCalendar1.getTime().getTime() - localCalendar2.getTime().getTime()) / 1000L;

	    if (l1 < 60L) {
		str3 = "방금 전";
	    } else if (l1 < 3600L) {
		// Integer division: 150 s gives "2분 전", and 3599 s gives "59분 전".
		str3 = l1 / 60L + "분 전";
	    } else {
		str3 = DateUtils2.formatMillisKorea(l, "M월 d일 a h:mm");
	    }
	}
	localTextView.setText(str3);
	if (localChatMessage.isLocked()) {
	    localImageView.setVisibility(View.VISIBLE);
	} else {
	    localImageView.setVisibility(View.GONE);
	}
	CardRecord localCardRecord = localChatMessage.recipient;
	// The card block needs both a usable text and a CardRecord.
	if ((str1 != null) && (localCardRecord != null)) {
	    localCardBubbleHolder.cardInfoLayout.setVisibility(View.VISIBLE);
	    String str5 = AppUtils.toNonBreakingText(localCardRecord.brand);
	    localCardBubbleHolder.cardCompanyText.setText(str5);
	    localCardBubbleHolder.cardCompanyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));

	    double d2 = localCardRecord.payment;

	    int i = localCardRecord.matchingType;

	    String str6;
	    // 302 and 303 are the types labelled overseas below. A blank currency alias shows the bare
	    // decimal amount with no unit. A rate other than 1.0 prefixes the alias and uses the long
	    // background. A rate of exactly 1.0 is shown like a domestic payment, as a rounded amount
	    // plus 원.
	    if ((i == 303) || (i == 302)) {
		String str8 = localCardRecord.currency;
		String str9 = ExchangeRateManager.getInstance().resolveCurrencyAlias(str8);

		if (TextValidator.isBlank(str9)) {
		    str6 = AppUtils.formatDecimal(d2);
		    localLinearLayout.setBackgroundResource(R.drawable.selector_msg_bg_card);
		} else {
		    String str10 = localCardRecord.yyyymmdd;

		    double d3 = ExchangeRateManager.getInstance().getRate(str10, str9);

		    if (d3 != 1.0D) {
			String str7 = AppUtils.formatDecimal(d2);
			str6 = str9 + " " + str7;
			localLinearLayout.setBackgroundResource(R.drawable.selector_msg_bg_card_long);
		    } else {
			str6 = AppUtils.formatRoundedNumber(d2) + "원";
			localLinearLayout.setBackgroundResource(R.drawable.selector_msg_bg_card);
		    }
		}
	    } else {
		str6 = AppUtils.formatRoundedNumber(d2) + "원";
		localLinearLayout.setBackgroundResource(R.drawable.selector_msg_bg_card);
	    }

	    String str4;
	    // Any matchingType outside 300–303 gets the etc label.
	    if (i == 300) {
		str4 = TApplication.getInstance().getString(R.string.payment_type_card_normal);
	    } else if (i == 301) {
		str4 = TApplication.getInstance().getString(R.string.payment_type_card_cancel);
	    } else if (i == 302) {
		str4 = TApplication.getInstance().getString(R.string.payment_type_card_overseas_normal);
	    } else if (i == 303) {
		str4 = TApplication.getInstance().getString(R.string.payment_type_card_overseas_cancel);
	    } else {
		str4 = TApplication.getInstance().getString(R.string.payment_type_card_etc);
	    }

	    localCardBubbleHolder.matchingTypeText.setText(str4);
	    localCardBubbleHolder.cardPaymentText.setText(str6);
	    localCardBubbleHolder.cardPaymentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));

	    // This preference only reveals the raw rate, and only for the overseas types.
	    String ssss = "preference_key_dev_show_exchange_rate";
	    boolean flag = AppPreferences.getInstance().getBoolean(ssss, false);
	    if (flag && ((i == 302) || (i == 303))) {
		localCardBubbleHolder.exchangeRateText.setVisibility(View.VISIBLE);
	    } else {
		localCardBubbleHolder.exchangeRateText.setVisibility(View.GONE);
	    }

	    // The converted won line appears only for overseas types with a rate other than 1.0. For
	    // example, a payment of 12.5 at rate 1300.0 gives 16250.0, shown rounded plus 원.
	    if ((i == 302) || (i == 303)) {
		String str11 = localCardRecord.yyyymmdd;
		String str12 = localCardRecord.currency;

		double d4 = ExchangeRateManager.getInstance().getRate(str11, str12);

		if (d4 != 1.0D) {
		    localCardBubbleHolder.wonInfoLayout.setVisibility(View.VISIBLE);

		    double d5 = d2 * d4;
		    String str13 = AppUtils.formatRoundedNumber(d5) + "원";
		    localCardBubbleHolder.wonPaymentText.setText(str13);
		    // Visibility was already decided above; the text is only refreshed when the preference
		    // is on.
		    if (flag)
			localCardBubbleHolder.exchangeRateText.setText(String.valueOf(d4));
		} else {
		    localCardBubbleHolder.wonInfoLayout.setVisibility(View.GONE);
		}
	    } else {
		localCardBubbleHolder.wonInfoLayout.setVisibility(View.GONE);
	    }
	} else {
	    localCardBubbleHolder.cardInfoLayout.setVisibility(View.GONE);
	}

	// The new-message icon also marks highlighted messages.
	if (isExtra(localChatMessage) || isMarked(localChatMessage)) {
	    localCardBubbleHolder.newMessageIcon.setVisibility(View.VISIBLE);
	} else {
	    localCardBubbleHolder.newMessageIcon.setVisibility(View.GONE);
	}
	return localView;
    }
}
