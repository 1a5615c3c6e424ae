package com.skt.prod.oma.mms.content;

/**
 * A SMIL layout region: an id ("Image", "Text", null for the root layout), its top edge and its
 * size in pixels. Regions span the whole width, so left is always 0.
 */
public final class LayoutRegion extends MediaNode {

	public final String id;
	public final int top;
	public final int width;
	public final int height;

	public LayoutRegion(String id, int top, int width, int height) {
		this.id = id;
		this.top = top;
		this.width = width;
		this.height = height;
	}
}
