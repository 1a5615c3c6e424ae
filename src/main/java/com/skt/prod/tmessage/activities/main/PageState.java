package com.skt.prod.tmessage.activities.main;

/**
 * A category's saved list position and first-row offset for TMainActivity.
 */
public final class PageState {
    final TMainActivity activity;
    public int position = 0;
    public int offset = 0;

    public PageState(TMainActivity tMainActivity, int position, int offset) {
        this.activity = tMainActivity;
        this.position = position;
        this.offset = offset;
    }
}
