package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.skt.prod.tmessage.business.LayoutInflaterProvider;

/**
 * Base class for Popup windows. 팝업을 띄우기 위한 공통 기능을 구현합니다.
 * 
 * @see QuickMenu
 */
public class BasePopup {

    /**
     * Content shown while the popup is visible.
     */
    View contentView;

    /**
     * Background drawable for the popup.
     */
    Drawable background = null;

    /**
     * Layout inflater (needed to access the menu)
     */
    protected final LayoutInflater inflater;

    /**
     * Popup window that the menu is attached to.
     */
    public final PopupWindow popupWindow;

    /**
     * @param context
     *            the context to use.
     */
    BasePopup(Context context) {
        // Subclass constructors use inflater and popupWindow right after super returns.
        inflater = LayoutInflaterProvider.getLayoutInflater(context);
        popupWindow = new PopupWindow(context);
        // Outside touches close every popup built on this class.
        popupWindow.setTouchInterceptor(new TouchDismissListener(this));
    }

    /**
     * Overridden in subclasses to handle what happens when popup is dismissed.
     */
    void onDismiss() {
    }

}
