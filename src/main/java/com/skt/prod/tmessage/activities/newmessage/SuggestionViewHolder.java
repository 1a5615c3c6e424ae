/*
 * Holds a suggestion row's image, name and number views, so that SuggestionAdapter.getView can
 * rebind a recycled row without looking the views up again.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.widget.TextView;

import com.skt.prod.tmessage.activities.widget.CircledImageView;

final class SuggestionViewHolder
{
  final SuggestionAdapter adapter;
  
  SuggestionViewHolder(SuggestionAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  CircledImageView imageView;
  TextView nameView;
  TextView numberView;
}
