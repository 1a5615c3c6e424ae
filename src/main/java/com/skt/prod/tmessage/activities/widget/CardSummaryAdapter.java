/*
 * Binds card payment records to summary rows in the list shown by CardSummaryDialog. getView takes
 * each ChatMessage's recipient CardRecord, reuses or inflates the row with its PaymentViewHolder,
 * and fills in the brand, the month and day, and the amount. Records with matchingType 302 or 303
 * get a currency-aware amount and a won conversion line from ExchangeRateManager. A debug
 * preference can also reveal the rate that was used. The last row hides its bottom divider.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.ExchangeRateManager;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.model.CardRecord;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.ArrayList;

public final class CardSummaryAdapter extends ArrayAdapter {
    
    /**
     * Passed into every PaymentViewHolder this adapter creates.
     */
    final CardSummaryDialog owner;
    
    private final int layoutResId;
    
    /**
     * The same list is handed to ArrayAdapter, and getView reads it directly, so both always see
     * the same items.
     */
    private final ArrayList items;
    
    private final LayoutInflater inflater;

    @Override
    public final Object getItem(int position) {
        return (ChatMessage) items.get(position);
    }

    public CardSummaryAdapter(CardSummaryDialog cardSummaryDialog,
            Activity activity, ArrayList list) {
        super(activity, R.layout.row_card_summary_detail, list);
        this.owner = cardSummaryDialog;
        this.layoutResId = R.layout.row_card_summary_detail;
        items = list;
        inflater = LayoutInflaterProvider.getLayoutInflater(activity);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        ChatMessage item = (ChatMessage) items.get(position);
        CardRecord record = item.recipient;
        
        // Rows without a record still get a holder-tagged view, so a later recycle of this view
        // can cast its tag. The row is made INVISIBLE rather than GONE, so it keeps its space in
        // the list.
        if (item == null || record == null) {
            View empty = convertView;
            if (empty == null) {
                empty = inflater.inflate(layoutResId, parent, false);
                empty.setTag(new PaymentViewHolder(this, empty));
            }
            empty.setVisibility(View.INVISIBLE);
            return empty;
        }
        
        PaymentViewHolder holder = null;
        View view = convertView;

        if (convertView == null) {
            view = inflater.inflate(layoutResId, parent, false);
            holder = new PaymentViewHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (PaymentViewHolder) view.getTag();
        }
        // Needed because a recycled view may have been hidden by the empty-record branch above.
        view.setVisibility(View.VISIBLE);

        final String title = AppUtils.toNonBreakingText(record.brand);
        final String tDate = DateUtils2.formatMillisKorea(record.date, "M월 d일");
        final String amount;
        // Overseas payments (302, 303) are shown in their own currency unless the rate is 1
        if (record.matchingType != 303 && record.matchingType != 302) {
            amount = AppUtils.formatRoundedNumber(record.payment) + "원";
        } else {
            // If no alias resolves, the raw amount is shown without a unit. A rate of exactly 1.0
            // is shown as won. Otherwise the alias prefixes the figure, so alias USD with payment
            // 12.5 gives "USD " followed by the formatted 12.5.
            String currencyUnit = ExchangeRateManager.getInstance().resolveCurrencyAlias(record.currency);
            if (TextValidator.isEmpty(currencyUnit)) {
                amount = AppUtils.formatDecimal(record.payment);
            } else if (ExchangeRateManager.getInstance().getRate(record.yyyymmdd, currencyUnit) == 1.0) {
                amount = AppUtils.formatRoundedNumber(record.payment) + "원";
            } else {
                amount = currencyUnit + " " + AppUtils.formatDecimal(record.payment);
            }
        }
        
        // Each holder view is looked up once and cached, so a recycled row skips findViewById on
        // later binds.
        if (holder.titleView == null)
            holder.titleView = (TextView) holder.rootView.findViewById(R.id.txt_brand);
        holder.titleView.setText(title);
        
        if (holder.dateView == null)
            holder.dateView = (TextView) holder.rootView.findViewById(R.id.txt_payment);
        holder.dateView.setText(amount);
        
        if (holder.amountView == null)
            holder.amountView = (TextView) holder.rootView.findViewById(R.id.txt_mmdd);
        holder.amountView.setText(tDate);

        // Developer preference, off by default; when it is off the rate view always ends up GONE.
        boolean showExchangeRate = AppPreferences.getInstance().getBoolean("preference_key_dev_show_exchange_rate", false);

        if (showExchangeRate && (record.matchingType == 302 || record.matchingType == 303)) {
            holder.getExchangeRateView().setVisibility(View.VISIBLE);
        }
        else {
            holder.getExchangeRateView().setVisibility(View.GONE);
        }

        // The won line is payment times the day's rate, rounded. For example, payment 10 at rate
        // 1300.5 gives 13005 followed by 원. A rate of exactly 1 hides the line, since the amount
        // is already in won.
        if (record.matchingType == 302
                || record.matchingType == 303) {
            
            holder.getWonView().setVisibility(View.VISIBLE);
            double rate = ExchangeRateManager.getInstance().getRate(record.yyyymmdd, record.currency);
            
            if (rate != 1) {
                String won = AppUtils.formatRoundedNumber(record.payment * rate) + "원";
                holder.getWonView().setVisibility(View.VISIBLE);
                holder.getWonView().setText(won);
                if (showExchangeRate) {
                    // The rate text is written only when the preference is on, matching the
                    // visibility set above.
                    holder.getExchangeRateView().setText(String.valueOf(rate));
                }
            }
            else {
                holder.getWonView().setVisibility(View.GONE);
            }
        }
        else {
            holder.getWonView().setVisibility(View.GONE);
        }
        
        // Only the last row drops its divider; with 4 items that is position 3.
        if (items.size() - 1 == position) {
            holder.getBottomLine().setVisibility(View.GONE);
        } else {
            holder.getBottomLine().setVisibility(View.VISIBLE);
        }
        
        return view;
    }
}
