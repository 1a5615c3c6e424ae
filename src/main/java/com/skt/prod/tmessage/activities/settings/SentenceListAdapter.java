/*
 * List adapter that draws saved sentences, one row each, and can switch every row into a select
 * mode that shows a delete button. It recycles row views through SentenceViewHolder tags and
 * flattens line breaks so each sentence shows on one line. Toggling select mode redraws the whole
 * list.
 */
package com.skt.prod.tmessage.activities.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.database.model.MessageContent;

import java.util.List;

public final class SentenceListAdapter extends BaseAdapter {
  
  final TSentencesActivity activity;
  
  private LayoutInflater inflater;
  /**
   * Raw list read as MessageContent elements; a null list is treated as empty by getCount.
   */
  List sentences;
  private boolean selectMode = false;
      
  public SentenceListAdapter( TSentencesActivity activity, List sentences ) {
    this.activity = activity;
    this.sentences = sentences;
  }
  
  @Override
  public final int getCount() {
    // Null-safe, so the adapter can be built before the sentences are loaded.
    return sentences == null ? 0 : sentences.size();
  }
  
  public final MessageContent getSentence( int index ) {
      // Casts without a check, so every element must be a MessageContent.
      return (MessageContent) sentences.get( index );
  }
  
  @Override
  public final Object getItem( int position ) {
    return getSentence( position );
  }
  
  @Override
  public final long getItemId( int position ) {
    // The position doubles as the id, so ids are not stable when the list changes.
    return position;
  }
  
  public final void setSelectMode(boolean mode) {
      selectMode = mode;
      // Redraw is needed because getView decides button visibility only while a row is bound.
      notifyDataSetChanged();
  }

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
      SentenceViewHolder holder;
      
		if (view == null) {
          // The inflater is created on first use and reused for later rows.
          if (inflater == null) {
              inflater = LayoutInflaterProvider.getLayoutInflater(activity);
          }
          view = inflater.inflate(R.layout.row_sentence, parent, false);
          holder = new SentenceViewHolder(this);
          holder.sentenceText = (TextView) view.findViewById(R.id.sentence);
          holder.deleteButton = (TextView) view.findViewById(R.id.delete);
          view.setTag(holder);
      } else {
		    // Recycled rows already carry their holder, so the child views are not looked up
		    // again.
		    holder = (SentenceViewHolder) view.getTag();
		}
      
      MessageContent sentence = (MessageContent) sentences.get(position);
      
      if (selectMode) {
          holder.deleteButton.setVisibility(View.VISIBLE);
          // A new listener is attached on each bind because a recycled row may have shown a
          // different sentence.
          holder.deleteButton.setOnClickListener(new SentenceDeleteListener(this, sentence));
      } else {
          holder.deleteButton.setVisibility(View.GONE);
      }
		
	    String strChatData = sentence.content;
	    // Line breaks become spaces, for example "hi\nthere" is shown as "hi there".
	    if(strChatData.contains("\n")) {
	        strChatData = strChatData.replace("\n", " ");
	    }
	    
      holder.sentenceText.setText(strChatData);
	    
		return view;
	}
  
}
