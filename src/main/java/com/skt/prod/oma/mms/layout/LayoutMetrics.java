package com.skt.prod.oma.mms.layout;

/**
 * Layout metrics.
 * <p>
 * Sizes in pixel of the root, image and text regions.
 * </p>
 * <p>
 * landscape layout: width 480, height 320, upper 240 for image, below 80 for text
 * </p>
 * <p>
 * portrait layout: width 320, height 480, upper 320 for image, below 160 for text
 * </p>
 */
public interface LayoutMetrics {

    /**
     * Gets width of root layout.
     */
    int getWidth();

    /**
     * Gets height of root layout.
     */
    int getHeight();

    /**
     * Gets height of image layout.
     */
    int getImageHeight();

    /**
     * Gets height of text layout.
     */
    int getTextHeight();
}
