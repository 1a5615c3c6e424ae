package com.skt.prod.tmessage.activities.imageviewer.loaders;

/**
 * Load requests of ImageGroupLoader.setState and the loaders' own start modes: the thread loader
 * starts from the top, the month loader from the end. TOP and BOTTOM are the over-scroll edges,
 * which ask for the previous and the next groups.
 */
public final class MediaGroupType {
	public static final int NONE = 0;
	public static final int LOAD_FROM_START = 1;
	public static final int LOAD_FROM_END = 2;
	public static final int LOAD_NEXT = 3;
	public static final int LOAD_PREVIOUS = 4;
	public static final int RELOAD = 5;

	public static final int THREAD = LOAD_FROM_START;
	public static final int MONTH = LOAD_FROM_END;

	public static final int TOP = LOAD_PREVIOUS;
	public static final int BOTTOM = LOAD_NEXT;
}
