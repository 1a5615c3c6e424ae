package com.skt.prod.tmessage.activities.widget;

/**
 * Position of the sliding panel of a SlidingUpPanelLayout.
 */
public enum PanelState {
	EXPANDED,
	COLLAPSED,
	ANCHORED,
	HIDDEN
}
