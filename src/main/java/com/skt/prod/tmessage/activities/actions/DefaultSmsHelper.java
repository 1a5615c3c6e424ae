/*
 * Tracks whether this app is the device's default SMS app and drives the button and navigation
 * that ask the user to make it so. refreshDefaultState queries the platform and compares the
 * answer with the package saved in preferences by the previous check. It starts follow-up work
 * when the app has just gained the role, then caches the result in a static flag. The button
 * helpers and startOrRequestDefault refresh that flag before reading it, and requestDefaultApp
 * sends the intent for the system prompt.
 */
package com.skt.prod.tmessage.activities.actions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.DataSaverReceiver;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.MessageSyncManager;
import com.skt.prod.tmessage.report.SettingLogReport;

public final class DefaultSmsHelper {

    @SuppressLint("NewApi")
    public static boolean isDefaultApp() {
        return checkDefaultApp(true);
    }

    private static String lastPackage = "";

    private static boolean isDefaultSmsApp = false;

    /**
     * With doRefresh false this returns the cached flag without querying the platform, so it can
     * be stale. It is false until the first refresh.
     */
    public static boolean checkDefaultApp(boolean doRefresh) {
        if (doRefresh) {
            refreshDefaultState();
        }
        return isDefaultSmsApp;
    }

    public static void refreshDefaultState() {
        // Before KitKat there is no default SMS role, so the app always counts as default and no
        // preference is read or written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            isDefaultSmsApp = true;
        } else {
            boolean refresh = false;
            final String pkgName = TApplication.getInstance().getPackageName();
            String pkgChecked = null;
            try {
                // If the platform throws here, pkgChecked stays null and the app is treated as not
                // being the default.
                pkgChecked = Telephony.Sms.getDefaultSmsPackage(TApplication.getInstance());
            } catch (IllegalArgumentException e) {
            }

            final String last = AppPreferences.getInstance().getString("preference_key_previous_default_message_app", "");
            // Refresh only when this app has just become the default SMS app
            if (pkgChecked != null && pkgChecked.equals(pkgName)) {
                // Example: the stored value is another package and pkgChecked equals ours, so
                // refresh is true. On the next call the stored value equals ours and refresh is
                // false.
                refresh = last == null || !last.equals(pkgName);
            }

            if(TextValidator.isBlank(last)) {
                AppPreferences.getInstance().set("preference_key_previous_default_message_app", (Object) pkgChecked);
            }
            else if(!last.equals(pkgChecked)) {
                AppPreferences.getInstance().set("preference_key_previous_default_message_app", (Object) pkgChecked);
                // A change is reported only when the role moves to or away from this app. A move
                // between two other apps is only recorded.
                if((pkgChecked != null && pkgChecked.equals(pkgName)) || last.equals(pkgName)) {
                    AppStateManager.getInstance().checkVersionChanges(64);
                }
            }

            // Runs once per transition to default. It schedules a sync on Marshmallow and later,
            // runs a data-saver check on Nougat and later, and sends a settings log report.
            if (refresh) {
                if(AppUtils.isMarshmallowOrLater()) {
                    MessageSyncManager.getInstance().scheduleSync();
                }
                if(AppUtils.isNougatOrLater()) {
                    DataSaverReceiver.getInstance().requestRestrictCheck();
                }

                final SettingLogReport logReporter = new SettingLogReport();
                logReporter.executeSerialOrParallel(false, null);
            }
            isDefaultSmsApp = pkgName.equals(pkgChecked);
        }
    }

    @SuppressLint("InlinedApi")
    public static void requestDefaultApp(Activity context) {
        if (context != null) {
            final Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, TApplication.getInstance().getPackageName());
            context.startActivity(intent);
        }
    }

    public static void addSettingButton(Activity context) {
        try {
            LinearLayout btnRoot = null;
            // With an action bar root, the button is inflated and appended only if absent, so
            // repeat calls add no duplicate. Without a root, only a button already in the layout
            // is used.
            final LinearLayout actionBarRoot = (LinearLayout) context.findViewById(R.id.action_bar_root);
            if (actionBarRoot != null) {
                btnRoot = (LinearLayout)actionBarRoot.findViewById(R.id.btn_default_app_setting);
                if(btnRoot == null) {
                    btnRoot = (LinearLayout) LayoutInflaterProvider.getLayoutInflater(context).inflate(
                            R.layout.layout_action_default_app_setting, actionBarRoot, false);
                    actionBarRoot.addView(btnRoot);
                }
            }
            else {
                btnRoot = (LinearLayout) context.findViewById(R.id.btn_default_app_setting);
            }

            if (btnRoot != null) {
                btnRoot.setOnClickListener(new DefaultAppActivityClickListener(context));
                // The button shows only while the app is not default; any exception in this method
                // is swallowed.
                btnRoot.setVisibility(checkDefaultApp(true) ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    public static void bindSettingButton(Fragment fragment) {
        try {
            final FragmentActivity context = fragment.getActivity();
            if(context != null) {
                final View view = fragment.getView();
                if(view != null) {
                    final LinearLayout btnRoot = (LinearLayout) view.findViewById(R.id.btn_default_app_setting);
                    if(btnRoot != null) {
                        btnRoot.setOnClickListener(new DefaultAppFragmentClickListener(context));
                        btnRoot.setVisibility(checkDefaultApp(true) ? View.GONE : View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts intent only when the app is default; otherwise the switch prompt opens and intent is
     * not started.
     */
    public static void startOrRequestDefault(Activity context, Intent intent) {
        if(checkDefaultApp(true)) {
            context.startActivity(intent);
        }
        else {
            DefaultSmsHelper.requestDefaultApp(context);
        }
    }
}
