/*
 * Binds spam words, held as TypedLabel items, to the shared spam row layout. Each row shows the
 * word with an end ellipsis, hides the sub-info block, and tags its unblock button with the word
 * id. Taps on that button go to SpamWordItemClickListener, which uses this adapter's clickEnabled
 * flag and activity.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.model.TypedLabel;

import java.util.ArrayList;

final class SpamWordAdapter extends SpamBaseAdapter {
    /**
     * Cleared on an accepted delete tap and restored by SpamWordClickResetRunnable 500 ms later.
     */
    boolean clickEnabled = true;
    Activity activity;

    public SpamWordAdapter(Activity activity, ArrayList<? extends Object> arrayList) {
        super(activity, arrayList);
        this.activity = activity;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TypedLabel typedLabel = (TypedLabel) getItem(i);
        if (typedLabel != null) {
            SpamViewHolder spamViewHolder;
            if (view == null) {
                view = this.inflater.inflate(this.layoutId, viewGroup, false);
                spamViewHolder = new SpamViewHolder(this, view);
                view.setTag(spamViewHolder);
                // New rows are set to full width (-1 is MATCH_PARENT) and a height of 55 dp
                // converted to pixels.
                view.setLayoutParams(new AbsListView.LayoutParams(-1, AppUtils.dpToPx(55.0f)));
            } else {
                spamViewHolder = (SpamViewHolder) view.getTag();
            }
            spamViewHolder.getItemText().setEllipsizedEndText(typedLabel.name);
            if (spamViewHolder.subInfoLayout == null) {
                spamViewHolder.subInfoLayout = (LinearLayout) spamViewHolder.itemView.findViewById(R.id.txt_config_spam_sub_info);
            }
            // Word rows never show the sub-info block, so it is hidden on every bind.
            spamViewHolder.subInfoLayout.setVisibility(View.GONE);
            // The boxed id is what SpamWordItemClickListener reads back and casts to Integer.
            spamViewHolder.getUnblockButton().setTag(Integer.valueOf(typedLabel.id));
            // A new listener is made on each bind, but all of them read this adapter's one flag,
            // so throttling still covers every row.
            spamViewHolder.getUnblockButton().setOnClickListener(new SpamWordItemClickListener(this));
            // The container carries the word text, not the id.
            spamViewHolder.getItemContainer().setTag(typedLabel.name);
        }
        return view;
    }
}
