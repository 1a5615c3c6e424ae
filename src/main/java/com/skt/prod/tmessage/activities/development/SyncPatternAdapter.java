/*
 * ArrayAdapter for SyncPatternInfo rows in the row_dev_pattern_check layout. It recycles views
 * with a PatternRowHolder stored in each view's tag. Each row shows a one-based number with the
 * item's name, plus the item's detail text.
 */
package com.skt.prod.tmessage.activities.development;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.util.ArrayList;

final class SyncPatternAdapter extends ArrayAdapter<SyncPatternInfo> {
    final int layoutResId;
    final LayoutInflater inflater;
    final TDevelopmentSyncPatternInfoActivity activity;

    public SyncPatternAdapter(TDevelopmentSyncPatternInfoActivity activity, Context context, ArrayList<SyncPatternInfo> objects) {
        super(context, R.layout.row_dev_pattern_check, objects);
        this.activity = activity;
        this.layoutResId = R.layout.row_dev_pattern_check;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatternRowHolder holder = null;
        if (convertView == null) {
            // A new view gets a fresh holder as its tag. A recycled view is expected to carry one
            // already, because the cast below assumes it.
            convertView = this.inflater.inflate(this.layoutResId, parent, false);
            holder = new PatternRowHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PatternRowHolder) convertView.getTag();
        }
        final SyncPatternInfo info = getItem(position);
        // position + 1 is added as numbers before concatenation, so position 0 with name X shows
        // "1/ X".
        holder.summary.setText(position + 1 + "/ " + info.name);
        holder.detail.setText(info.detail);
        return convertView;
    }


}
