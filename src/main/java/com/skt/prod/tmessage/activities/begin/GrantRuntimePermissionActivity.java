/*
 * Start-up gate that holds the user until the basic runtime permissions and write-settings access
 * are granted. Every onResume re-checks, so returning from system settings can finish this screen
 * without a tap. The grant button starts the permission request, and the result callback either
 * shows a rationale or forces the final check. Once everything is in place it initializes app
 * services. It then returns RESULT_OK to a caller that used startForResult, or forwards its own
 * intent to TBeginSplashActivity. The presence of the requestCode extra is what tells these two
 * launch modes apart.
 */
package com.skt.prod.tmessage.activities.begin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.widget.TButton;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.contacts.ContactsCache;

import java.util.ArrayList;

public class GrantRuntimePermissionActivity extends Activity implements View.OnClickListener {
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(TApplication.getInstance(), GrantRuntimePermissionActivity.class);
        // The code is also stored as an extra. Later code tests only whether that extra is
        // present, not its value, to tell that a result is expected.
        int requestCode = 911;
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     *  Relaunches this activity with the given intent as a new task.
     *  Once permissions are granted, the intent is passed on to TBeginSplashActivity.
     */
    public static void launchClearTop(Context ctx, Intent intent) {
        // setClass changes and returns the same intent object, so the caller's action and extras
        // travel with it.
        Intent launchIntent = intent.setClass(TApplication.getInstance(), GrantRuntimePermissionActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(launchIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grant_runtime_permission);
        grantButton = (TButton) findViewById(R.id.btn_permission_grant);
        grantButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPermissionsAndFinish(false);

    }

    private TButton grantButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_permission_grant:
                // When requestPermissions returns false, write-settings access is checked instead,
                // and its dialog is opened if needed. Code 20 must match the case handled in
                // onRequestPermissionsResult.
                if (!PermissionHelper.requestPermissions(this, PermissionHelper.basicPermissions, 20)) {
                    if (!PermissionHelper.canWriteSettings()) {
                        PermissionHelper.showSettingsDialog(this);
                    }
                }
                break;
        }
    }


    private static String pendingPermission = "";

    @Override
    public void onBackPressed() {
        // Only a launch through startForResult carries this extra, so only that caller is told
        // about the cancel.
        if (getIntent().hasExtra("requestCode")) {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final ArrayList<String> permissionsRej = new ArrayList<>();

        for (int i = 0; i < permissions.length; ++i) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionsRej.add(perm);
            } else {
                // A granted contacts permission reloads the contact cache at once, even when other
                // permissions in the same result were denied.
                if (perm.equals(Manifest.permission.READ_CONTACTS)) {
                    ContactsCache.getInstance().reload();
                }
            }
        }

        // Any denial shows the rationale instead. An empty result array means the request was
        // interrupted and is ignored; when all are granted, code 20 proceeds.
        if (grantResults.length == 0) {
            return;
        }
        if (permissionsRej.size() <= 0) {
            switch (requestCode) {
                default:
                    break;
                case 20:
                    // Passing true skips re-querying the permissions and opens the settings dialog
                    // if write access is still missing.
                    checkPermissionsAndFinish(true);
                    break;
            }
        } else {
            PermissionHelper.showPermissionRationale(this, permissionsRej);
        }
    }


    /**
     *  If all permissions are granted, initializes the app and finishes,
     *  either returning a result or starting TBeginSplashActivity.
     *  Pass explicit = true to skip the permission check and show the settings dialog if still needed.
     */
    private void checkPermissionsAndFinish(boolean explicit) {
        if (explicit || PermissionHelper.hasAllPermissions(PermissionHelper.basicPermissions)) {
            TApplication.getInstance().initServices();

            if (PermissionHelper.canWriteSettings()) {
                if (getIntent().hasExtra("requestCode")) {
                    setResult(Activity.RESULT_OK);
                } else {
                    TBeginSplashActivity.start(this, getIntent());
                }

                finish();
            }  else if (explicit) {
                PermissionHelper.showSettingsDialog(this);
            }
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 10 re-runs the check without forcing it, so nothing happens
        // unless everything is now granted.
        if (requestCode == 10) {
            checkPermissionsAndFinish(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
