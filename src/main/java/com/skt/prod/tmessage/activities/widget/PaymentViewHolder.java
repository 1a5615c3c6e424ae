/*
 * Holds a payment row's root view for CardSummaryAdapter. The amount, title and date views are
 * plain fields this class never fills, while the won label, exchange-rate view and bottom line are
 * looked up on first use and cached.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class PaymentViewHolder {
    final CardSummaryAdapter adapter;
    TextView amountView;
    TextView titleView;
    TextView dateView;
    private TextView wonView;
    private TextView exchangeRateView;
    final View rootView;
    private View bottomLine;

    public final TextView getWonView() {
        if (wonView == null) {
            wonView = (TextView) rootView.findViewById(R.id.txt_payment_won);
        }
        return wonView;
    }

    public final TextView getExchangeRateView() {
        if (exchangeRateView == null) {
            exchangeRateView = (TextView) rootView.findViewById(R.id.txt_exchange_rate);
        }
        return exchangeRateView;
    }

    /**
     * The bottom line is looked up as a plain View, so any view type with that id works.
     */
    public final View getBottomLine() {
        if (bottomLine == null) {
            bottomLine = rootView.findViewById(R.id.bottom_line);
        }
        return bottomLine;
    }

    public PaymentViewHolder(CardSummaryAdapter _adapter, View _rootView) {
        this.adapter = _adapter;
        this.rootView = _rootView;
    }
}
