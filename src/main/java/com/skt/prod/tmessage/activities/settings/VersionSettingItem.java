/*
 * Settings row that shows the app version as its value, opens the version info screen and shows a
 * new badge when AppUtils reports that an update is needed.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.attachment.AppUtils;

final class VersionSettingItem extends ActionSettingItem {
    
    final TSettingsMainActivity activity;
    
    VersionSettingItem(final TSettingsMainActivity activity, final CharSequence header, final CharSequence title) {
        super(header, title, null);
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        activity.openActivity(TVersionInfoActivity.class);
    }
    
    @Override
    public final CharSequence getValue() {
        String version = AppUtils.getAppVersionName();
        // An empty or missing version name falls back to the fixed text, so the row always shows a
        // value.
        version = TextValidator.isEmpty(version) ? "1.0.0" : version;
        // For example, a version name of 2.3.1 shows as "Ver 2.3.1".
        final CharSequence result = "Ver " + version;
        return result;
    }
    
    @Override
    public final boolean isNew() {
        // Checked on every redraw, so the badge follows the latest AppUtils result.
        return AppUtils.needsAppUpdate();
    }
}
