package com.skt.prod.tmessage.activities.widget;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

/**
 * Data holder for quick menu items.
 */
public final class QuickMenuItem {

    /**
     * Keep open if the track is clicked.
     */
    boolean keepOpen;

    /**
     * Assign a string id (caption).
     */
    int itemId = -1;

    /**
     * The title of this track.
     */
    String title;

    /**
     * Should the item be clickable?
     */
    boolean clickable;

    /**
     * Checked state.
     */
    boolean checked;

    /**
     * Main Constructor. All other constructors should call this one.
     * 
     * @param initId
     *            the string id.
     * @param initTitle
     *            the title of the track.
     * @param initChecked
     *            is it checked by default?
     */
    private QuickMenuItem(int initId, String initTitle, boolean initChecked) {
        // Every constructor makes items clickable. keepOpen stays false, so the menu closes after
        // a click or check.
        itemId = initId;
        title = initTitle;
        clickable = true;
        checked = initChecked;
    }

    /**
     * Specify a string id; the title is loaded from it.
     * 
     * @param id
     *            the id of the track.
     */
    public QuickMenuItem(int id) {
        // The id doubles as a string resource; the title is loaded from it.
        this(id, TApplication.getInstance().getString(id), false);
    }

    /**
     * Constructor for Alarm Item
     */
    public QuickMenuItem() {
        // checked is true here, so the alarm row always shows a check box.
        this(R.string.alarm, TApplication.getInstance().getString(R.string.alarm), true);
    }

    /**
     * Specify a string id and a title.
     * 
     * @param id
     *            the id of the track.
     * @param title
     *            the title of the track.
     */
    public QuickMenuItem(int id, String title) {
        // A null title hides the row's title view.
        this(id, title, false);
    }

}
