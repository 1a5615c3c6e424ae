/*
 * Cache of one settings row's child views, filled by SettingRowView.getRowView and kept as the row
 * view's tag. SettingRowView checks for this type before reusing a recycled view.
 */
package com.skt.prod.tmessage.activities.settings.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder {
    
    LinearLayout itemLayout;
    View divider;
    TextView headerText;
    TextView titleText;
    TextView subtitleText;
    TextView valueText;
    ImageView nextIcon;
    TextView switchButton;
}
