/*
 * Declares an empty marker interface for drag-sort handling, with no methods.
 */
package com.skt.prod.tmessage.activities.widget;

public interface DragSortHandler {
}
