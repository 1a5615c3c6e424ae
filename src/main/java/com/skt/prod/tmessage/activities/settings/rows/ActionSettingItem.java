/*
 * Base for rows that act on a tap: they always show the next arrow and never a switch, and both
 * choices are final so subclasses cannot change them.
 */
package com.skt.prod.tmessage.activities.settings.rows;

public class ActionSettingItem extends SettingItem {

    public ActionSettingItem(final CharSequence header, final CharSequence title, final CharSequence subtitle) {
        super(header, title, subtitle);
    }

    @Override
    public final boolean hasNextIcon() {
        return true;
    }

    @Override
    public final boolean hasSwitch() {
        return false;
    }

}
