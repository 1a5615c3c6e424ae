/*
 * Keeps the checkbox, title, message and date views of one favorite-message row, so getView looks
 * them up once per inflated view. The constructor finds each view by id in the given item view.
 * These ids carry a row_spam_message prefix, so the row layout must declare views with exactly
 * those ids, or the matching field is null.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skt.prod.tmessage.activities.widget.EllipsisTextView;

public final class FavoriteMessageViewHolder {
	final FavoriteMessageAdapter adapter;

	// 필드
	CheckBox checkBox ;
	EllipsisTextView titleView ;
	TextView messageView;
	TextView dateView ;
	final View itemView;

	public FavoriteMessageViewHolder(final FavoriteMessageAdapter adapter,
			final View itemView) {
		super();
		this.adapter = adapter;
		this.checkBox = null;
		this.titleView = null;
		this.messageView = null;
		this.dateView = null;
		this.itemView = itemView;

		this.checkBox = (CheckBox) itemView
				.findViewById(com.skt.prod.tmessage.R.id.row_spam_message_check_box);
		this.titleView = (EllipsisTextView) itemView
				.findViewById(com.skt.prod.tmessage.R.id.row_spam_message_title);
		this.messageView = (TextView) itemView
				.findViewById(com.skt.prod.tmessage.R.id.row_spam_message_message);
		this.dateView = (TextView) itemView
				.findViewById(com.skt.prod.tmessage.R.id.row_spam_message_sub_date);
	}
}
