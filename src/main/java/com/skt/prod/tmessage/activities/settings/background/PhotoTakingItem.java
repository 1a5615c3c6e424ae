/*
 * A settings row that, when selected, opens TBackgroundPhotoTakingActivity for the settings
 * activity's categoryId, which starts the camera and then the crop screen.
 */
package com.skt.prod.tmessage.activities.settings.background;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class PhotoTakingItem extends ActionSettingItem {
	final TBackgroundSettingsActivity activity;

    PhotoTakingItem(TBackgroundSettingsActivity activity, CharSequence title, CharSequence summary) {
        super(title, summary, null);
        this.activity = activity;
    }

	@Override
	public final void onSelected() {
		TBackgroundPhotoTakingActivity.start(activity, activity.categoryId);
	}
	
}
