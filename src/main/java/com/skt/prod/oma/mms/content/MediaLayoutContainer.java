/*
 * Builds a root region, an image region and a text region from the current orientation's layout
 * metrics, and forwards attach, detach and clear to all three.
 */
package com.skt.prod.oma.mms.content;

import com.skt.prod.oma.mms.layout.LayoutManager;
import com.skt.prod.oma.mms.layout.LayoutMetrics;

public final class MediaLayoutContainer extends MediaNode {

    private static String emptyText = "";
    public LayoutRegion textLayout;
	LayoutRegion imageLayout;
    private int spacing = 0;
    /**
     * Must stay declared before rootLayout, because field initializers run in order and rootLayout
     * reads metrics.
     */
    private LayoutMetrics metrics = LayoutManager.getInstance().metrics;
    LayoutRegion rootLayout = new LayoutRegion(null, 0, metrics.getWidth(), metrics.getHeight());

	/**
	 * Constructor.
	 * <p>
	 * Initialize image region and text region.
	 * </p>
	 */
	public MediaLayoutContainer() {
		super();

		if (this.rootLayout == null) {
			throw new IllegalStateException("Root-Layout uninitialized.");
		}
		// The image region gets 0 and the image height, while the text region gets the image
		// height and the text height. In portrait that is 0/320 and 320/160, both 320 wide.
		this.imageLayout = new LayoutRegion("Image", 0,
				this.rootLayout.width, this.metrics.getImageHeight());
		if (this.rootLayout == null) {
			throw new IllegalStateException("Root-Layout uninitialized.");
		}
		this.textLayout = new LayoutRegion("Text",
				this.metrics.getImageHeight(), this.rootLayout.width,
				this.metrics.getTextHeight());
	}

	/**
	 * Each non-null region receives the client; detach and clear below follow the same root,
	 * image, text order.
	 */
	@Override
	protected final void attach(Refreshable client) {
		if (this.rootLayout != null) {
			this.rootLayout.attach(client);
		}
		if (this.imageLayout != null) {
			this.imageLayout.attach(client);
		}
		if (this.textLayout != null) {
			this.textLayout.attach(client);
		}
	}

	@Override
	protected final void detach(Refreshable client) {
		if (this.rootLayout != null) {
			this.rootLayout.detach(client);
		}
		if (this.imageLayout != null) {
			this.imageLayout.detach(client);
		}
		if (this.textLayout != null) {
			this.textLayout.detach(client);
		}
	}

	@Override
	protected final void clear() {
		if (this.rootLayout != null) {
			this.rootLayout.clear();
		}
		if (this.imageLayout != null) {
			this.imageLayout.clear();
		}
		if (this.textLayout != null) {
			this.textLayout.clear();
		}
	}
}
