/*
 * Immutable row model for CategorySelectDialog holding an icon resource, label, optional sub-label
 * and click action; enabled is always true as built here, so every row is tappable.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

final class DialogListItem {
    public final View.OnClickListener clickListener;
    public final boolean enabled;
    final CategorySelectDialog dialog;
    public final int iconRes;
    public final String label;
    public final String subLabel;

    public DialogListItem(CategorySelectDialog _dialog, int _iconRes, String _label, String _subLabel, View.OnClickListener _clickListener) {
        this.dialog = _dialog;
        this.iconRes = _iconRes;
        this.label = _label;
        this.subLabel = _subLabel;
        this.clickListener = _clickListener;
        this.enabled = true;
    }
}
