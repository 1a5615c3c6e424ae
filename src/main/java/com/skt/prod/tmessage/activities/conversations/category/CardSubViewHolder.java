/*
 * Caches the child views of a card sub row, so CardSummaryAdapter looks them up by id once per
 * inflated row instead of on every bind. The adapter stores the holder in the row's tag and reads
 * it back when the row is recycled.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

public final class CardSubViewHolder {

    final View root;

    ImageView thumbnail = null;

    TextView title = null;

    TextView nickname = null;

    TextView description = null;

    TextView sum = null;

    View bottomLine = null;

    public CardSubViewHolder(final View root) {
        super();
        this.root = root;

        thumbnail = (ImageView) root.findViewById(R.id.img_thumbnail);
        title = (TextView) root.findViewById(R.id.txt_title);
        nickname = (TextView) root.findViewById(R.id.txt_nickname);
        description = (TextView) root.findViewById(R.id.txt_description);
        sum = (TextView) root.findViewById(R.id.txt_sum);
        bottomLine = root.findViewById(R.id.bottomline);
    }

}
