/*
 * Array adapter that shows each string of its list as one row_dev_pattern_check row, with the text
 * in the detail view of a PreviewInfoHolder. Each row view is inflated once, and its holder
 * travels with it through the view tag so a recycled view can be rebound directly.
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

final class PatternCheckAdapter extends ArrayAdapter<String> {
   final TDevQAUrlPreviewTestActivity activity;
   final Context context;
   final int layoutId;
   final LayoutInflater inflater;

   public PatternCheckAdapter(TDevQAUrlPreviewTestActivity activity, Context context, ArrayList<String> objects) {
      super(context, R.layout.row_dev_pattern_check, objects);
      this.activity = activity;
      this.context = context;
      this.layoutId = R.layout.row_dev_pattern_check;
      
      this.inflater = LayoutInflaterProvider.getLayoutInflater(this.context);
   }

   @Override
   public final long getItemId(int position) {
      // The position itself is the id, so an id stays tied to a row only while the list order is
      // unchanged.
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      PreviewInfoHolder holder;

      // A new row is inflated without attaching it to parent, because the list attaches it. The
      // holder is stored as the tag so that later reuse of this view skips the lookups.
      if (null == convertView) {
         convertView = inflater.inflate(layoutId, parent, false);
         holder = new PreviewInfoHolder(activity, convertView);

         convertView.setTag(holder);
      } else {
         // A recycled view already carries the holder that was set when it was first inflated.
         holder = (PreviewInfoHolder) convertView.getTag();
      }

      String item = getItem(position);
      holder.detailView.setText(item);

      return convertView;
   }
}
