/*
 * View holder for a pattern row. It finds the summary and detail TextViews once from the row view,
 * so adapters can set their text on recycled rows without looking them up again.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class PatternRowHolder {
    final TDevelopmentSyncPatternInfoActivity activity;
    final public TextView summary;
    final public TextView detail;

    private final View root;

    PatternRowHolder(TDevelopmentSyncPatternInfoActivity activity, View rowItem) {
        this.activity = activity;
        this.root = rowItem;
        this.summary = (TextView) this.root.findViewById(R.id.summary);
        this.detail = (TextView)this.root.findViewById(R.id.detail);
    }
}
