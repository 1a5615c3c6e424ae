/*
 * Looks up the summary and detail TextViews once for a row view of the URL preview test screen and
 * keeps them, together with that view, for later use.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class PreviewInfoHolder
{
    private final TextView summaryView;
    final TextView detailView;
    private final View view;
    final TDevQAUrlPreviewTestActivity activity;

    PreviewInfoHolder(final TDevQAUrlPreviewTestActivity activity, final View view) {
        super();

        this.activity = activity;
        this.view = view;
        this.summaryView = (TextView) view.findViewById(R.id.summary);
        this.detailView = (TextView) view.findViewById(R.id.detail);
    }
}
