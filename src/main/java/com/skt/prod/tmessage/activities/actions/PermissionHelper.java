/*
 * Checks and requests Android runtime permissions, and reports any device below API 23 as granted,
 * since install-time grants apply there. Status comes from checkSelfPermission for ordinary
 * permissions and from AppOpsManager for write-settings and overlay access. For app ops,
 * MODE_DEFAULT defers to the matching permission. Callers request only the missing permissions,
 * and can show a dialog listing denied permissions or the write-settings dialog. The overlay check
 * can launch the system-alert-window popup when quick reply needs it.
 */
package com.skt.prod.tmessage.activities.actions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.quickreplyaot.SystemAlertWindowPermissionPopupActivity;
import com.skt.prod.tmessage.activities.widget.PermissionItemView;
import com.skt.prod.tmessage.activities.widget.ActivityDialog;
import com.skt.prod.tmessage.activities.widget.PermissionAlertDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.ArrayList;

public final class PermissionHelper {
	private static String placeholder = "";
	
	/**
	 * The set that hasRequiredPermissions checks.
	 */
	public static final String[] basicPermissions = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.READ_SMS,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	
	/**
	 * The basic set plus CAMERA and ACCESS_FINE_LOCATION.
	 */
	public static final String[] extendedPermissions = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_SMS,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION
	};
	
	@TargetApi(23)
	public static boolean hasPermission(String permission) {
		if (AppUtils.isMarshmallowOrLater()) {
			return (TApplication.getInstance().checkSelfPermission(permission)
					== PackageManager.PERMISSION_GRANTED);
		}
		return true;
	}
	
	@TargetApi(23)
	public static boolean hasAllPermissions(String[] permissions) {
		if (AppUtils.isMarshmallowOrLater()) {
			// Stops at the first permission not granted. An empty array yields true.
			for (String permission : permissions) {
				if (TApplication.getInstance().checkSelfPermission(permission)
						!= PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	
	public static boolean hasRequiredPermissions() {
		if (AppUtils.isMarshmallowOrLater()) {
			for (String permission : basicPermissions) {
				if (TApplication.getInstance().checkSelfPermission(permission)
						!= PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
			
			// Write-settings access is an app op rather than a normal runtime grant, so it needs
			// its own check.
			if (!checkAppOp(AppOpsManager.OPSTR_WRITE_SETTINGS, 
					Manifest.permission.WRITE_SETTINGS)) {
				return false;
			}

		}
		return true;
	}

	@TargetApi(23)
	public static boolean requestPermissions(Activity activity, String[] permissions, int request) {
		if (AppUtils.isMarshmallowOrLater()) {
			// Collects only the permissions not yet granted, so the system prompt asks only for
			// those.
			ArrayList<String> requiredPermissions = new ArrayList<String>();
			for (String permission : permissions) {
				if (TApplication.getInstance().checkSelfPermission(permission)
						!= PackageManager.PERMISSION_GRANTED) {
					requiredPermissions.add(permission);
				}
			}
			String[] permissionsArray = requiredPermissions
					.toArray(new String[requiredPermissions.size()]);
			
			// true means a request was sent, and its result is delivered to the activity's
			// onRequestPermissionsResult. false means nothing was missing or the device is below
			// API 23.
			if (permissionsArray.length > 0) {
				ActivityCompat.requestPermissions(activity, permissionsArray, request);
				return true;
			}
		}
		return false;
	}

	public static void showPermissionRationale(Activity activity, ArrayList<String> permissions) {
		// If any permission can still show a rationale, no dialog appears. The dialog shows only
		// when shouldShowRequestPermissionRationale is false for every entry.
		for (String permission : permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				return;
			}
		}
		final PermissionAlertDialog dialog = new PermissionAlertDialog(activity);
		// A non-cancelable dialog leaves its listener as the only way to proceed.
		dialog.setCancelable(false);
		dialog.listener = new AppSettingsClickListener(activity);
		
		final int count = permissions.size();
		// An empty list still shows the dialog, just with no rows.
		if (count > 0) {
			String permission;
			PermissionItemView view;
			for (int i = 0; i < count; i++) {
				permission = permissions.get(i);
				// Read and write variants share one row style, but each matching list entry adds
				// its own row. An unlisted permission adds none.
				switch (permission) {
				case Manifest.permission.READ_SMS:
					view = new PermissionItemView(activity,
							R.drawable.popup_icon_authority_sms,
							R.string.permission_string_sms);
					dialog.addPermissionView(view);
					break;
					
				case Manifest.permission.READ_EXTERNAL_STORAGE:
				case Manifest.permission.WRITE_EXTERNAL_STORAGE:
					view = new PermissionItemView(activity,
							R.drawable.popup_icon_authority_save,
							R.string.permission_string_storage);
					dialog.addPermissionView(view);
					break;
					
				case Manifest.permission.READ_PHONE_STATE:
				case Manifest.permission.CALL_PHONE:
					view = new PermissionItemView(activity,
							R.drawable.popup_icon_authority_call,
							R.string.permission_string_phone);
					dialog.addPermissionView(view);
					break;
					
				case Manifest.permission.READ_CONTACTS:
				case Manifest.permission.WRITE_CONTACTS:
					view = new PermissionItemView(activity,
							R.drawable.popup_icon_authority_contact,
							R.string.permission_string_contacts);
					dialog.addPermissionView(view);
					break;
					
				case Manifest.permission.CAMERA:
					view = new PermissionItemView(activity,
							R.drawable.popup_icon_authority_cam,
							R.string.permission_string_camera);
					dialog.addPermissionView(view);
					break;
					
				case Manifest.permission.ACCESS_COARSE_LOCATION:
				case Manifest.permission.ACCESS_FINE_LOCATION:
					view = new PermissionItemView(activity,
							R.drawable.popup_icon_authority_location,
							R.string.permission_string_location);
					dialog.addPermissionView(view);
					break;
					
				default:
					break;
				}
			}
		}
		dialog.show();
	}
	
	public static void showSettingsDialog(Activity activity) {
		ActivityDialog dialog = new ActivityDialog(activity);
		// Non-cancelable like the rationale dialog; its listener handles the user's choice.
		dialog.setCancelable(false);
		dialog.listener = new WriteSettingsClickListener(activity);
		dialog.show();
	}

    @TargetApi(23)
    public static boolean canWriteSettings() {
        return checkAppOp(AppOpsManager.OPSTR_WRITE_SETTINGS, Manifest.permission.WRITE_SETTINGS);
    }
	
	@TargetApi(23)
	public static boolean canDrawOverlays() {
		return checkAppOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, 
				Manifest.permission.SYSTEM_ALERT_WINDOW);
    }
	
    
    @TargetApi(23)
    private static boolean checkAppOp(final String opStr, final String fallbackPermission) {
        if (!AppUtils.isMarshmallowOrLater()) {
            return true;
        }
        // The package's uid is needed because checkOpNoThrow checks an app op for a uid and
        // package pair.
        AppOpsManager appOpsManager = (AppOpsManager) 
        		TApplication.getInstance().getSystemService(Context.APP_OPS_SERVICE);
    	PackageManager pm = AppServices.INSTANCE.getPackageManager();
        String packageName = TApplication.getInstance().getPackageName();
        int uid;
        try {
			uid = pm.getApplicationInfo(packageName, 0).uid;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package's own info cannot be found, the op is treated as not allowed.
			return false;
		}
        
        int opCheckResult = appOpsManager.checkOpNoThrow(opStr, uid, packageName);
        switch (opCheckResult) {
        case AppOpsManager.MODE_ALLOWED:
        	return true;
        	
        case AppOpsManager.MODE_ERRORED:
        	return false;
        	
        // MODE_DEFAULT means the app op has no explicit setting, so the fallback manifest
        // permission decides.
        case AppOpsManager.MODE_DEFAULT:
        	if (TApplication.getInstance().checkSelfPermission(fallbackPermission) 
        			== PackageManager.PERMISSION_GRANTED) {
        		return true;
        	}
        	break;
        	
        // Any other mode, such as MODE_IGNORED, falls out to false.
        default:
        	break;
        }
        
        return false;
    }
	
	/**
	 * Launch the WRITE_SETTINGS Activity.
	 */
	@TargetApi(23)
	public static void openWriteSettings(Activity activity) {
		
		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
		
        // The package: URI opens the settings screen for this app only. A device without that
        // screen is silently ignored.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
        	activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
	}
	
	/**
	 * Launch the Overlay permission Activity.
	 */
	@TargetApi(23)
	public static void openOverlaySettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        
        try {
        	// Request code 100 is what the activity's onActivityResult receives. A missing
        	// settings screen is ignored.
        	activity.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
        	
        }
    }
	
    public static void checkQuickReplyPermission() {
        // Passes 6 as the source value handed on to the popup activity.
        checkOverlayPermission(6);
    }
    
    public static void checkOverlayPermission(int source) {
        // All four conditions must hold for the popup to open: API 23 or later, default SMS app,
        // the quick-reply preference on (default true), and overlay access not allowed.
        if (AppUtils.isMarshmallowOrLater()
        		&& DefaultSmsHelper.isDefaultApp()
                && AppPreferences.getInstance().getBoolean("preference_key_is_use_msg_quick_reply", true)

                && ! checkAppOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            SystemAlertWindowPermissionPopupActivity.start(TApplication.getInstance(), source);
        }
    }
    

}
