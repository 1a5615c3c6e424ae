/*
 * Caches the four child views of a spam message row, looked up once by id, together with the row
 * and its adapter. SpamMessageAdapter.getView then fills these views without repeated lookups. The
 * casts require the layout's title view to be an EllipsisTextView.
 */
package com.skt.prod.tmessage.activities.spam;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;

public final class SpamMessageViewHolder {
    CheckBox checkBox = null;
    EllipsisTextView title = null;
    TextView message = null;
    TextView subDate = null;
    final View rowView;
    final SpamMessageAdapter adapter;

    public SpamMessageViewHolder(SpamMessageAdapter _adapter, View _rowView) {
    	adapter = _adapter;
        rowView = _rowView; 
        checkBox = (CheckBox) rowView.findViewById(R.id.row_spam_message_check_box);
        title = (EllipsisTextView) rowView.findViewById(R.id.row_spam_message_title);
        message = (TextView) rowView.findViewById(R.id.row_spam_message_message);
        subDate = (TextView) rowView.findViewById(R.id.row_spam_message_sub_date);
    }
}
