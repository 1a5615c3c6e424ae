/*
 * One-shot layout listener for HorizontalMonthPickerView. On the first global layout it
 * unregisters itself, sets selectedIndex to the current item, and scrolls that child into place.
 * The scroll needs child widths, which are only known after layout.
 */
package com.skt.prod.tmessage.activities.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class ScrollToCurrentItemListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    final HorizontalMonthPickerView pickerView;
    
    ScrollToCurrentItemListener(HorizontalMonthPickerView monthPickerView) {
        pickerView = monthPickerView;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from JELLY_BEAN on; older releases have only
        // the deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            pickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        else {
            pickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        
        pickerView.selectedIndex = pickerView.getCurrentItem();
        
        {
            final int selectedIndex = pickerView.selectedIndex;
            View view = pickerView.container.getChildAt(selectedIndex);
            // Half the child's width is passed along with the index to scrollToChild.
            HorizontalMonthPickerView.scrollToChild(pickerView, selectedIndex, view.getWidth() / 2);
        }
    }
}
