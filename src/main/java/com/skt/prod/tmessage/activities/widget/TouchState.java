package com.skt.prod.tmessage.activities.widget;

/**
 * What a TouchImageView is doing with the current gesture.
 */
enum TouchState {
	NONE,
	DRAG,
	ZOOM,
	FLING,
	ANIMATE_ZOOM
}
