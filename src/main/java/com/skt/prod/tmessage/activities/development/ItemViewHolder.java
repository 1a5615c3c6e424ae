/*
 * Holds the summary and detail TextViews of one row view. They are looked up by id once, in the
 * constructor, so callers can reuse them without searching the view again.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class ItemViewHolder {
   final TextView detailText;
   final TextView summaryText;
   private final View view;

   ItemViewHolder(final TDevQAPatternTestActivity activity,
         final View view) {
      this.activity = activity;
      this.view = view;
      this.summaryText = (TextView) this.view.findViewById(R.id.summary);
      this.detailText = (TextView) this.view.findViewById(R.id.detail);

   }
   
   final TDevQAPatternTestActivity activity;
}
