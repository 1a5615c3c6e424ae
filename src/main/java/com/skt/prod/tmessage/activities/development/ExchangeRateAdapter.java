/*
 * ArrayAdapter that renders exchange-rate models in the row_dev_exchange_rate layout. It reuses
 * recycled row views through a SummaryHolder kept in each view's tag. Each row shows its position
 * in brackets followed by the model's toString output.
 */
package com.skt.prod.tmessage.activities.development;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.database.model.ExchangeRateDataModel;

import java.util.ArrayList;

final class ExchangeRateAdapter extends ArrayAdapter<ExchangeRateDataModel> {
    final TDevExchangeRateTestActivity activity;
    final Context context;
    final LayoutInflater inflater;
    /**
     * Holds the same layout passed to super, so getView inflates the layout the base class was
     * given.
     */
    final int layoutResId;

    public ExchangeRateAdapter(TDevExchangeRateTestActivity activity, Context context, ArrayList<ExchangeRateDataModel> objects) {
        super(context, R.layout.row_dev_exchange_rate, objects);
        this.activity = activity;
        this.context = context;
        this.layoutResId = R.layout.row_dev_exchange_rate;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so an id follows the slot, not the model, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SummaryHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false because the parent AdapterView adds the row itself. The holder
            // is stored in the tag so recycled views reuse it.
            convertView = this.inflater.inflate(this.layoutResId, parent, false);
            holder = new SummaryHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SummaryHolder) convertView.getTag();
        }
        final ExchangeRateDataModel result = getItem(position);
        // For position 2 the text starts with "[2]" and continues with the model's toString().
        holder.summaryView.setText("[" + position + "]" + result.toString());

        return convertView;
    }
}
