/*
 * Drives the settings switch for the event information option, storing its state in AppPreferences
 * and reading it back for display. Turning it on does not store true here: the stored value is
 * forced to false and a consent dialog is shown, whose listener, NetworkRefreshListener, handles
 * what follows. Turning it off stores false and sends an AgreeOptionalTerm request. Each path
 * calls activity.refresh so the row redraws from the stored value.
 */
package com.skt.prod.tmessage.activities.settings;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.network.api.request.membership.AgreeOptionalTerm;

final class EventInfoToggleItem extends SwitchSettingItem {

    final TSettingsMainActivity activity;

    public EventInfoToggleItem(final TSettingsMainActivity activity_, CharSequence title, CharSequence subtitle) {
        super(null, title, subtitle);

        activity = activity_;
    }

    @Override
    public final void onCheckedChanged(boolean isChecked) {

        if (NetworkHelper.isNetworkAvailable() == false) {
            // Without network the switch goes back to its previous state
            AppPreferences.getInstance().setUseYorumEventInfo(!(isChecked));
            activity.refresh();

            AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
            return;
        }

        if (isChecked) {
            // 약관을 보여주고 확인 했을 때만 설정을 바꾼다.
            AppPreferences.getInstance().setUseYorumEventInfo(false);
            activity.refresh();

            StringBuilder content = new StringBuilder();
            content.append(activity.getString(R.string.agreement_privacy_optional_popup_desc));

            final BaseDialog dialog = new BaseDialog(activity, activity.getString(R.string.agreement_privacy_optional_popup), content.toString());
            // Confirming or cancelling is left to NetworkRefreshListener; this method returns
            // right after show, with the preference still false.
            dialog.listener = new NetworkRefreshListener(activity);
            dialog.show();
        } else {
            AppPreferences.getInstance().setUseYorumEventInfo(false);
            activity.refresh();

            new AgreeOptionalTerm().executeSerialOrParallel(false, null);
        }
    }

    @Override
    public final boolean isChecked() {
        // Defaults to false when the key has never been stored, so the switch starts off.
        return AppPreferences.getInstance().getBoolean("preference_key_use_yorum_event_info", false);
    }
}
