/*
 * Bridges text-size change events to a list adapter, which rebinds its visible rows through
 * notifyDataSetChanged.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.business.theme.TextSizeListener;

final class AdapterTextSizeListener implements TextSizeListener {

	AdapterTextSizeListener(BaseArrayAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onTextSizeChanged() {
		this.adapter.notifyDataSetChanged();
	}
	
	final BaseArrayAdapter adapter;
}
