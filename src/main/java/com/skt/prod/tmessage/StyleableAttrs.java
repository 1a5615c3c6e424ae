package com.skt.prod.tmessage;

/**
 * The styleable attribute arrays the custom widgets pass to obtainStyledAttributes. The widgets
 * read values by position, so each array keeps the order of its declare-styleable in
 * res/values/attrs.xml (the position constants are R.styleable.&lt;Name&gt;_&lt;attr&gt;).
 */
public final class StyleableAttrs {

    /** 0 clearIcon (drawable). */
    public static final int[] ClearableEditText = R.styleable.ClearableEditText;

    /**
     * 6 tab padding, 7 scroll offset, 8 unselected text colour, 9 selected text colour,
     * 10 indicator drawable.
     */
    public static final int[] PagerSlidingTabStrip = R.styleable.PagerSlidingTabStrip;

    /** 1 corner radius. */
    public static final int[] RoundImageView = R.styleable.RoundImageView;

    /** 0 maxWidth, 1 maxHeight, 2 minWidth, 3 minHeight. */
    public static final int[] TMaxWidthLayout = R.styleable.TMaxWidthLayout;

    /** 0 progressMax (float). */
    public static final int[] TMigrationProgressView = R.styleable.TMigrationProgressView;

    private StyleableAttrs() {
    }
}
