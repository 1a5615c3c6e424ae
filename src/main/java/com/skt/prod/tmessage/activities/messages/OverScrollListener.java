/*
 * Shows a short toast saying there is no previous or no next message when the pager is dragged
 * past its first or last page. Any other code is ignored.
 */
package com.skt.prod.tmessage.activities.messages;

import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.NavigationEventListener;

final class OverScrollListener implements NavigationEventListener {
	
	final MessageDetailActivity activity;
	
	OverScrollListener(MessageDetailActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	@Override
	public final void onOverScroll(int overScrolled) {
		// 1: over the first page, 2: over the last page
		switch ( overScrolled ) {
		case 1:
			AppToast.showToast(R.string.there_is_no_previous_message, Toast.LENGTH_SHORT);
			break;
		case 2:
			AppToast.showToast(R.string.there_is_no_next_message, Toast.LENGTH_SHORT);
			break;
		}
	}
}
