/*
 * Fixed pixel sizes for the two layout types. Type 10 gives 480×320 with an image height of 240
 * and a text height of 80, and type 11 gives 320×480 with 320 and 160. In both, image height plus
 * text height equals the full height.
 */
package com.skt.prod.oma.mms.layout;

/**
 * Oriented layout metrics.
 */
public final class OrientedLayoutMetrics
	implements LayoutMetrics {
    private static String emptyText = "";
    /**
     * <code>layoutType</code> represents orientation of layout
     * (10: landscape, 11: portrait).
     */
	private int layoutType = -1;

	public OrientedLayoutMetrics(int type) {
		// Only 10 and 11 are accepted. The getters test for 10 and treat anything else as 11.
		if (type != 10
		        && type != 11) {
			throw new IllegalArgumentException("Bad layout type detected: " + type);
		}
		this.layoutType = type;
	}

	@Override public final int getWidth() {
		return (this.layoutType == 10)
		       ? 480
		       : 320;
	}

	@Override public final int getHeight() {
		return (this.layoutType == 10)
		       ? 320
		       : 480;
	}

	@Override public final int getImageHeight() {
		return (this.layoutType == 10)
		       ? 240
		       : 320;
	}

	@Override public final int getTextHeight() {
		return (this.layoutType == 10)
		       ? 80
		       : 160;
	}
}
