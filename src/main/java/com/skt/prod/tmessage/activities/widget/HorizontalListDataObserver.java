/*
 * Keeps HorizontalListView in step with its adapter. A change marks the data as changed, while an
 * invalidation resets the view's state. Both then clear the edge notice and the pressed child,
 * redraw, and request a new layout.
 */
package com.skt.prod.tmessage.activities.widget;

import android.database.DataSetObserver;

final class HorizontalListDataObserver extends DataSetObserver {
    
    final HorizontalListView listView;
    
    HorizontalListDataObserver(HorizontalListView horizontalListView) {
        listView = horizontalListView;
    }

    @Override
    public final void onChanged() {
        listView.markDataChanged();
        listView.resetEdgeNotified();
        listView.clearPressedChild();
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        listView.resetEdgeNotified();
        listView.clearPressedChild();
        listView.resetState();
        listView.invalidate();
        listView.requestLayout();
    }
}
