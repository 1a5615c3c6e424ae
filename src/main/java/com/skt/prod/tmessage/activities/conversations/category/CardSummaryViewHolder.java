/*
 * Caches the child views of a card summary row. CardSummaryAdapter looks them up once when it
 * inflates the row and reads them back from the view tag on every later bind. It also holds the
 * top divider line, whose visibility the adapter toggles.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

public final class CardSummaryViewHolder {

    final View root;

    ImageView thumbnail = null;

    TextView title = null;

    TextView description = null;

    TextView sum = null;

    View topLine = null;

    View bottomLine = null;

    public CardSummaryViewHolder(final View root) {
        super();
        this.root = root;

        thumbnail = (ImageView) root.findViewById(R.id.img_thumbnail);
        title = (TextView) root.findViewById(R.id.txt_title);
        description = (TextView) root.findViewById(R.id.txt_description);
        sum = (TextView) root.findViewById(R.id.txt_sum);
        // ORs 0x20 into the sum text's paint flags and keeps every flag already set.
        sum.setPaintFlags(sum.getPaintFlags() | 0x20);
        topLine = root.findViewById(R.id.topline);
        bottomLine = root.findViewById(R.id.bottomline);
    }

}
