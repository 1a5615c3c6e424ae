/*
 * Caches the child views of one conversation row. Each view is looked up once by id from the
 * inflated row, so ConversationListAdapter can rebind recycled rows without searching again. The
 * fields are package-private and final, and the adapter reads them directly. Each cast assumes the
 * layout declares that id with the matching widget type.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.CircledImageView;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;
import com.skt.prod.tmessage.activities.widget.TTextView;

public final class ConversationViewHolder {
	
	final ConversationListAdapter adapter;
	final CheckBox checkBox;
	final View checkboxLayout;
	final TextView dateView;
	final ImageView infoIcon;
	final CircledImageView thumbnail;
	final EllipsisTextView titleView;
	final TTextView lastMessageView;
	final LinearLayout layout;
	final ImageView newMessageIcon;
	final View root;
	
	/**
	 * rootView must be the inflated row_conversation view. Any id missing from it leaves its field
	 * null.
	 */
	public ConversationViewHolder(ConversationListAdapter adapter, View rootView) {
		this.adapter = adapter;
		this.root = rootView;
		this.layout = (LinearLayout) this.root.findViewById(R.id.layout_base);
		this.checkboxLayout = this.root.findViewById(R.id.layout_checkbox);
		this.checkBox = (CheckBox) this.root.findViewById(R.id.checkbox_msg_item);
		this.titleView = (EllipsisTextView) this.root.findViewById(R.id.txt_user_title);
		this.thumbnail = (CircledImageView) this.root.findViewById(R.id.img_thumbnail);
		this.newMessageIcon = (ImageView) this.root.findViewById(R.id.img_has_new_message);
		this.infoIcon = (ImageView) this.root.findViewById(R.id.img_info);
		this.lastMessageView = (TTextView) this.root.findViewById(R.id.txt_last_msg);
		this.dateView = (TextView) this.root.findViewById(R.id.txt_last_msg_date);
	}

}
