/*
 * Default model of one settings row. It holds the fixed header, title and subtitle texts, which
 * SettingRowView and SettingsRowAdapter read directly, and answers with plain defaults: no switch,
 * no arrow, not checked, enabled, not new, no value. Subclasses override the hooks they need.
 */
package com.skt.prod.tmessage.activities.settings.rows;

public class SettingItem {
    /**
     * A non-null header both shows a header above this row and hides the divider of the row before
     * it.
     */
    final CharSequence header;
    final CharSequence title;
    final CharSequence subtitle;
    private final boolean disabled = false;
    private CharSequence value;

    public SettingItem(final CharSequence header, final CharSequence title, final CharSequence subtitle) {
        this.header = header;
        this.title = title;
        this.subtitle = subtitle;
    }

    public CharSequence getValue() {
        return this.value;
    }

    public boolean hasSwitch() {
        return false;
    }

    public boolean isChecked() {
        return false;
    }

    public boolean hasNextIcon() {
        return false;
    }

    /**
     * Does nothing by default; action rows override it.
     */
    public void onSelected() {

    }

    public void onCheckedChanged(final boolean isChecked) {
    }

    public boolean isEnabled() {
        // Drives the enabled state of the row's title, subtitle, switch, layout and value views.
        return true;
    }

    public boolean isNew() {
        return false;
    }
}
