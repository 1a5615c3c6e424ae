package com.skt.prod.tmessage.activities.main;

/**
 * Pairs a category id with a list position for TMainActivity.
 */
public final class PageState {
    final TMainActivity activity;
    public int categoryId = -1;
    public int position = 0;

    public PageState(TMainActivity tMainActivity, int i, int i2) {
        this.activity = tMainActivity;
        this.categoryId = i;
        this.position = i2;
    }
}
