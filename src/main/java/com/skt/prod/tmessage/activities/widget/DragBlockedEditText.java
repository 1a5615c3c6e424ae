/*
 * An edit text that reports every drag event as handled without passing it on, so drag-and-drop
 * never reaches the field.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;

public class DragBlockedEditText extends TEditText {

    public DragBlockedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        return true;
    }
}
