/*
 * Pairs an action bar item style with the TextView that shows it; both are set at construction.
 */
package com.skt.prod.tmessage.activities.widget;

import android.widget.TextView;

final class ActionItemView {
	final TextView textView;
	ActionBarItemStyle style = ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_NONE;
	
	ActionItemView(ActionBarItemStyle style, TextView textIcon) {
		this.style    = style;
		this.textView = textIcon;
	}
}
