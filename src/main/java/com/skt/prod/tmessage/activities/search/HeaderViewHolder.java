/*
 * Holds the views of one group header row in the search result list and fills them for a given
 * group. A group with no results hides both its title and its status indicator, and the title is
 * formatted from a group-specific string resource with the result count.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

final class HeaderViewHolder {

    private final View titleView;
    private final TextView titleText;
    final View statusView;

    HeaderViewHolder(final View view) {
        super();

        titleView = view.findViewById(R.id.title_view);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        statusView = view.findViewById(R.id.status_title);

        // The status indicator starts activated; the adapter later changes only its selected
        // state, to follow whether the group is expanded.
        statusView.setActivated(true);
    }

    final void bindHeader(final long groupPosition, final int count) {
        if (count == 0) {
            titleView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
        }

        // Positions 0, 1 and 2 pick the contact, message and memo title formats, each filled with
        // count. Any other position leaves the previous title in place on a recycled row.
        if(groupPosition == 0L) {
            titleText.setText(String.format(TApplication.getInstance().getString(R.string.search_result_item_header_contact), count));
        } else if(groupPosition == 1L) {
            titleText.setText(String.format(TApplication.getInstance().getString(R.string.search_result_item_header_message), count));
        } else if(groupPosition == 2L) {
            titleText.setText(String.format(TApplication.getInstance().getString(R.string.search_result_item_header_memo), count));
        }
    }
}
