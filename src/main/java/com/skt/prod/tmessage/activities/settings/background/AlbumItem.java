/*
 * A settings row that opens the device's image picker when selected, by delegating to the owning
 * settings activity's pickImageFromGallery.
 */
package com.skt.prod.tmessage.activities.settings.background;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class AlbumItem extends ActionSettingItem {
	final TBackgroundSettingsActivity activity;

    AlbumItem(TBackgroundSettingsActivity activity, CharSequence title) {
        super(null, title, null);
        this.activity = activity;
    }

	@Override
	public final void onSelected() {
		activity.pickImageFromGallery();
	}
	
}
