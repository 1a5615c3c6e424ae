/*
 * Base for rows with an on/off switch and no arrow; tapping the row flips the state just like
 * tapping the switch.
 */
package com.skt.prod.tmessage.activities.settings.rows;

public class SwitchSettingItem extends SettingItem {
    public SwitchSettingItem(final CharSequence header, final CharSequence title, final CharSequence subtitle) {
        super(header, title, subtitle);
    }

    @Override
    public final boolean hasSwitch() {
        return true;
    }

    @Override
    public final boolean hasNextIcon() {
        return false;
    }

    @Override
    public final void onSelected() {
        // For example, when isChecked returns true, onCheckedChanged receives false; the base
        // isChecked returns false, so without an override the callback always gets true.
        final boolean newValue = !this.isChecked();
        this.onCheckedChanged(newValue);
    }

}
