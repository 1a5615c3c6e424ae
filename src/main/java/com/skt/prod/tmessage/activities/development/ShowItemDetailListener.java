/*
 * Item click handler for the failure list of the QA pattern test screen: it looks up the tapped
 * record by position in the activity's failAdapter and passes it to the static detail helper.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.AdapterView;

final class ShowItemDetailListener implements AdapterView.OnItemClickListener {
	final TDevQAPatternTestActivity activity;
	
	ShowItemDetailListener(TDevQAPatternTestActivity _activity1) {
		activity = _activity1;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes failAdapter, so this listener belongs on the list that adapter
		// backs; attached elsewhere, it could fetch the wrong record or go out of range.
		SampleRecord devSampleItem = (SampleRecord)activity.failAdapter.getItem(position);
		TDevQAPatternTestActivity.showItemDetail(activity, devSampleItem);
	}
}
