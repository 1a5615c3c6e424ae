/*
 * Item decoration that spreads a fixed gap between the columns and rows of a RecyclerView grid
 * without adding space at the outer left and right edges.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private static String placeholder = "";
    private final int spacing;
    private final int spanCount;

    static {
        MediaIconCache.isDebug();
    }

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.spanCount;
        // Take spanCount 3 and spacing 12: columns 0, 1 and 2 get left/right offsets of 0/8, 4/4
        // and 8/0. Each gap between neighbouring cells therefore adds up to 12, and the outer
        // edges get none.
        rect.left = (this.spacing * column) / this.spanCount;
        rect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
        // every row but the first gets top spacing
        if (position >= this.spanCount) {
            rect.top = this.spacing;
        }
    }
}
