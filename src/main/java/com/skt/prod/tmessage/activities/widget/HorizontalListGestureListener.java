/*
 * Turns GestureDetector callbacks into HorizontalListView actions. Down and fling events are
 * passed straight to the view, and drags shift scrollOffset and request a layout. Taps and long
 * presses are mapped to adapter positions for the view's item listeners. touchBlocked suppresses
 * tap and long-press dispatch.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final HorizontalListView listView;
    
    HorizontalListGestureListener(HorizontalListView horizontalListView) {
        listView = horizontalListView;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return listView.onDown(event);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.onFling(velocityX);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Once a drag starts, the parent is stopped from taking over the touch stream.
        listView.requestParentDisallowIntercept(true);
        listView.setCurrentScrollState(VisibilityState.SCROLLING);
        listView.clearPressedChild();
        
        // distanceX is positive when the finger moves left, so the offset grows. For example,
        // offset 100 with distanceX 12.6 gives 112 through the int cast, while notifyOverScroll
        // gets the rounded 13.
        listView.scrollOffset = listView.scrollOffset + (int) distanceX;
        listView.notifyOverScroll(Math.round(distanceX));
        listView.checkEdgeReached();
        listView.requestLayout();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        
        listView.clearPressedChild();
        AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
        
        // The child index counts visible children and is negative on a miss. Adding
        // firstAdapterIndex gives the adapter position: 5 plus 2 is 7.
        int position = listView.getChildIndex((int) e.getX(), (int) e.getY());
        if (position >= 0 && !listView.touchBlocked) {
            View itemView = listView.getChildAt(position);
            final int adapterPosition = listView.firstAdapterIndex + position;
            // Returns true only when an item listener took the tap. Otherwise the whole-view click
            // listener runs and false is returned.
            if (listener != null) {
                listener.onItemClick(listView, itemView, adapterPosition, listView.adapter.getItemId(adapterPosition));
                return true;
            }
        }
        
        if (listView.clickListener != null && !listView.touchBlocked) {
            listView.clickListener.onClick(listView);
        }
        
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        
        listView.clearPressedChild();
        
        int position = listView.getChildIndex((int) e.getX(), (int) e.getY());
        if (position >= 0 && !listView.touchBlocked) {
            View itemView = listView.getChildAt(position);
            AdapterView.OnItemLongClickListener longClickListener = listView.getOnItemLongClickListener();
            if (longClickListener != null) {
                final int adapterPosition = listView.firstAdapterIndex + position;
                boolean handled = longClickListener.onItemLongClick(listView, itemView, adapterPosition, listView.adapter.getItemId(adapterPosition));
                // Haptic feedback is played only when the listener reports the long press as
                // handled.
                if (handled)
                    listView.performHapticFeedback(0);
            }
        }
    }
}
