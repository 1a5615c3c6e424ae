/*
 * Runnable that calls requestLayout on its HorizontalListView, for code that needs a layout
 * request as a task.
 */
package com.skt.prod.tmessage.activities.widget;

final class LayoutRequester implements Runnable {
    
    final HorizontalListView listView;
    
    LayoutRequester(HorizontalListView horizontalListView) {
        listView = horizontalListView;
    }

    @Override
    public final void run() {
        listView.requestLayout();
    }
}
