/*
 * Caches the child views of one search result row so the adapter can rebind a recycled row without
 * new view lookups. The adapter creates one holder per inflated row, stores it as the row's tag
 * and fills its fields in bindItem.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

final class ItemViewHolder {


    final SearchResultAdapter adapter;
    final ImageView thumbnail;
    final TSearchResultTextView userTitle;
    final TSearchResultTextView lastMessage;
    final TextView lastMessageDate;
    final ImageView newMessageIcon;
    final ImageView infoIcon;
    final ImageView checkBox;
    final View divider;


    ItemViewHolder(final SearchResultAdapter adapter, final View view) {
        super();

        this.adapter = adapter;

        thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);

        userTitle = (TSearchResultTextView) view.findViewById(R.id.txt_user_title);

        lastMessage = (TSearchResultTextView) view.findViewById(R.id.txt_last_msg);
        // The result-line highlight style (0) and colour (blue_2) are set once here; each bind
        // then only changes which texts are highlighted.
        lastMessage.setCustomHighlightStyle(0);
        lastMessage.setCustomHighlightColor(TApplication.getInstance().getResources().getColor(R.color.blue_2));

        lastMessageDate = (TextView) view.findViewById(R.id.txt_last_msg_date);

        newMessageIcon = (ImageView) view.findViewById(R.id.img_has_new_message);

        infoIcon = (ImageView) view.findViewById(R.id.img_info);

        checkBox = (ImageView) view.findViewById(R.id.bubble_message_check_box);

        divider = view.findViewById(R.id.row_search_conversation_divider);
    }



}
