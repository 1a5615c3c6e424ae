/*
 * Callback an ActionBar uses to report which item style was clicked.
 */
package com.skt.prod.tmessage.activities.widget;

/**
 * ActionItem Listener
 *
 */

public abstract interface ActionBarItemListener {
	public abstract void onActionItemClick(final ActionBarItemStyle style);
}
