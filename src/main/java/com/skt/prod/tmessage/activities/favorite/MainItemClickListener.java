/*
 * Throttled row click on the type list. In edit mode it opens the edit dialog for the tapped type;
 * otherwise it opens the messages screen for that type's id. The mode is read from the activity on
 * each click.
 */
package com.skt.prod.tmessage.activities.favorite;

import com.skt.prod.comm.lib.util.ThrottledItemClickListener;

final class MainItemClickListener extends ThrottledItemClickListener {
	// refs
	final TFavoriteMainActivity activity;

	MainItemClickListener(final TFavoriteMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onThrottledItemClick(final int position) {
		if (this.activity.editMode) {
			TFavoriteMainActivity.openEditDialog(this.activity, this.activity.adapter
					.getSentence(position));
		} else {
			TFavoriteMessagesActivity.open(this.activity,
					this.activity.adapter.getSentence(position).type);
		}
	}
}
