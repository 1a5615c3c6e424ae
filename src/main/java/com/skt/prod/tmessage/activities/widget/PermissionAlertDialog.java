/*
 * Dialog built from dialog_permission_alert that collects PermissionItemView entries in its
 * container through addPermissionView.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;

public final class PermissionAlertDialog extends BaseDialog {
	private static String defaultText = "";
    
    /**
     * Field initializers run after the BaseDialog constructor returns, so this lookup sees the
     * layout that constructor set.
     */
    ViewGroup permissionViewContainer = (ViewGroup) findViewById(R.id.denied_permission_view_container);
    
    public PermissionAlertDialog(Activity activity) {
    	super(R.layout.dialog_permission_alert, activity);
    }
    
    public final void addPermissionView(PermissionItemView permissionIcon) {
        permissionViewContainer.addView(permissionIcon);
    }
}
