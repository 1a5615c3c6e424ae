/*
 * Binds AbnormalNumberItem entries to card rows. Each row shows the number in brackets followed by
 * the name. The inflater is fetched once in the constructor and reused by every getView call.
 */
package com.skt.prod.tmessage.activities.development;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.util.List;

final class AbnormalNumberAdapter extends ArrayAdapter
{
    final TDevelopmentAbnormalNumberActivity activity;
    LayoutInflater inflater;
    
    public AbnormalNumberAdapter(final TDevelopmentAbnormalNumberActivity activity, final Context context, final List list) {
        super(context, R.layout.simple_list_item_card, list);
        this.activity = activity;
        this.inflater=LayoutInflaterProvider.getLayoutInflater(context);
    }
    
    public final View getView(final int position, final View view, final ViewGroup viewGroup) {
        View inflate;
        // A new card is inflated only when the list has no view to recycle. Otherwise the passed
        // view is reused as it is.
        if (view == null) {
            inflate = this.inflater.inflate(R.layout.simple_list_item_card, viewGroup, false);
        }
        else {
            inflate = view;
        }
        final AbnormalNumberItem abnormalNumberItem = (AbnormalNumberItem)this.getItem(position);
        // A null item leaves the recycled row's old text in place. For number 0101 and name Test,
        // the row reads "[0101] Test".
        if (abnormalNumberItem != null) {
            ((TextView)inflate.findViewById(R.id.textview)).setText(String.format("[%s] %s", abnormalNumberItem.number, abnormalNumberItem.name));
        }
        return inflate;
    }
}
