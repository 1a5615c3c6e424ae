/*
 * Checkbox listener that copies the checked state into the QA pattern activity's running field, so
 * code reading that field sees the box's current value.
 */
package com.skt.prod.tmessage.activities.development;

import android.widget.CompoundButton;

final class WriteFlagCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TDevQAPatternTestActivity activity;
	
	WriteFlagCheckListener(TDevQAPatternTestActivity _activity1) {
		activity = _activity1;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the field changes; nothing is started or stopped here.
		activity.running = isChecked;
	}
}
