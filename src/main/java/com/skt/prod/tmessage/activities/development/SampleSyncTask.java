/*
 * Settings action row that, when selected, hands SyncManager a fixed sync response built in
 * memory, so the response-handling path runs without a server call.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.SyncManager;

import org.json.JSONException;
import org.json.JSONObject;

final class SampleSyncTask extends ActionSettingItem {
	final TDevClientTempListActivity activity;
	
	SampleSyncTask(TDevClientTempListActivity _activity, CharSequence summary) {
		super(null, summary, null);
		activity = _activity;
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem#onSelected()
	 */
	@Override
	public final void onSelected() {
		try {
			// The literal holds a zero return code and a next-sync timestamp; if it fails to
			// parse, the stack trace is printed and nothing is handled.
			JSONObject response = new JSONObject(
					"{\"HEADER\":{\"RET_CODE\":0},\"BODY\":{\"NEXT_SYNC_PATTERN_YMDT\":\"2016-07-28T10:47:12+0900\"}}");
			// The instance returned here is discarded; handleSyncResponse is called statically.
			SyncManager.getInstance();
			SyncManager.handleSyncResponse(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
