/*
 * Tracks app-wide lifecycle callbacks and acts on them: activity resumes can start a StartupTask
 * and show an update dialog, foreground and background transitions flush and upload statistics and
 * clean daily caches, and static helpers report device or version changes to the server or restart
 * the app's task. The single instance comes from AppStateManagerHolder, and the lifecycle methods
 * are synchronized on it so they don't interleave. The startupTask and updateDialog fields are
 * shared with StartupTask and UpdateDismissListener, which set them back to null when their work
 * ends so a later resume can start again.
 */
package com.skt.prod.tmessage.business;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.stat.AddTimestampTask;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.business.theme.TApplicationStateProvider;
import com.skt.prod.tmessage.cache.BlockedNumberCache;
import com.skt.prod.tmessage.network.api.request.membership.AgreeOptionalTerm;
import com.skt.prod.tmessage.network.api.request.membership.ModifyDeviceInfo;

import java.util.List;

public final class AppStateManager {

    private static String pendingValue = "";

    /**
     * Wall-clock time in milliseconds that a resume checks against a five-minute window; 0 means
     * no time is recorded, and each resume that reads a nonzero value resets it to 0.
     */
    public long lastCheckTime = 0L;
    /**
     * The dialog opened by showUpdateDialog; UpdateDismissListener sets it back to null on
     * dismiss.
     */
    BaseDialog updateDialog;
    /**
     * Non-null while a StartupTask started here is running; StartupTask sets it back to null when
     * it finishes or is cancelled, so only one run is in flight from this class.
     */
    StartupTask startupTask = null;

    public static AppStateManager getInstance() {
        return AppStateManagerHolder.INSTANCE;
    }

    AppStateManager() {
    }

    /**
     * Does nothing for TBeginSplashActivity, and the context must be an Activity because it is
     * cast without a check. Startup work and statistics run only when sendLaunchResume() returns
     * true. For TMainActivity an update check always runs at the end, and again when a StartupTask
     * started here completes; the showing-dialog guard in showUpdateDialog keeps these calls from
     * stacking dialogs.
     */
    public synchronized void onContextResumed(Context context) {
        if (!(context instanceof TBeginSplashActivity)) {
            if (TApplicationStateProvider.sendLaunchResume()) {

                boolean force = context instanceof TMainActivity;
                Activity activity = (Activity) context;

                // The startup task is skipped when the app returns within five minutes.
                boolean shouldStartup = true;
                if (lastCheckTime != 0L) {
                    // Example: lastCheckTime 1,000,000 and now 1,200,000 gives 1,300,000 >
                    // 1,200,000, so startup is skipped; at now 1,400,000 it runs. The reset means
                    // only the first resume after a recorded time is checked against it.
                    shouldStartup = !(lastCheckTime + 5 * 60 * 1000L > System.currentTimeMillis());
                    lastCheckTime = 0L;
                }

                if (shouldStartup) {
                    // A resume while a run is still in flight starts nothing new.
                    if (startupTask == null) {
                        startupTask = new StartupTask(this, force, activity);
                        startupTask.executeSerialOrParallel(false, null);
                    }
                } else {
                    // With startup skipped there is no StartupTask to show the dialog afterwards,
                    // so the main screen asks for it here.
                    if (force) {
                        showUpdateDialog(activity);
                    }
                }

                StatReporter statReporter = StatReporter.getInstance();
                AddTimestampTask addTimestampTask = new AddTimestampTask(statReporter);
                statReporter.worker.enqueue(addTimestampTask);
                // Each qualifying resume queues a timestamp on the statistics worker and reloads
                // the blocked-number cache, whether or not startup ran.
                BlockedNumberCache.getInstance().reload();
            }

            if (context instanceof TMainActivity) {
                showUpdateDialog((Activity) context);
            }
        }
    }

    public synchronized void onAppForegrounded() {
        // Statistics are flushed and uploaded and daily caches cleaned only when sendLaunchPause()
        // returns true.
        if (TApplicationStateProvider.sendLaunchPause()) {
            resetAndRefresh();
        }
    }

    public synchronized void onActivityClosed() {
        TApplicationStateProvider.sendLaunchStart();
    }

    public synchronized void onAppBackgrounded() {
        // Same follow-up as onAppForegrounded, gated on sendLaunchStop() instead.
        if (TApplicationStateProvider.sendLaunchStop()) {
            resetAndRefresh();
        }
    }

    public static int getAppState() {
        return TApplicationStateProvider.getForeground();
    }

    /**
     * The flush comes before the upload, and the daily cache clean runs last.
     */
    private static void resetAndRefresh() {
        StatReporter.getInstance().flushLog(true);
        StatReporter.getInstance().upload();
        CacheCleaner.cleanDaily();
    }

    /**
     * Returns the provider's count of started activities.
     */
    public synchronized int getStateCode() {
        return TApplicationStateProvider.getStartedActivityCount();
    }

    /**
     * Shows nothing when the policy returns -1, when the activity is finishing, or while a dialog
     * from this class is still showing. Any type other than 0 is treated as optional and gets the
     * later button.
     */
    public void showUpdateDialog(final Activity activity) {
        int updateType = ClientPolicy.getInstance().checkAppUpdateType();
        if (updateType != -1
                && !activity.isFinishing()
                && (updateDialog == null || !updateDialog.isShowing())) {
            // Update type 0 is a forced update.
            int message = (updateType == 0) ? R.string.update_confirm_msg_force : R.string.update_confirm_msg_optional;
            this.updateDialog = new BaseDialog(activity, R.string.update_confirm_title, message);

            if (updateType == 0) {
                // A forced dialog offers exit in place of later, and UpdateDismissListener then
                // closes the app for type 0.
                this.updateDialog.setCancelText(R.string.exit);
            } else {
                this.updateDialog.setCancelText(R.string.update_later);
            }

            this.updateDialog.setOkText(R.string.update);
            this.updateDialog.listener = new UpdateStoreClickListener(this, activity);
            this.updateDialog.setOnDismissListener(new UpdateDismissListener(this, updateType, activity));
            this.updateDialog.show();
        }
    }

    /**
     * Runs only after the user agreement flag is set. Starting from updateType, it ORs in one bit
     * per changed value: 4 app version, 8 OS version, 0x10 phone number, 0x20 SIM operator name,
     * 0x80 build incremental. Each changed value is also stored, so the next call compares against
     * it. Example: updateType 0 with a new OS version and phone number gives 8 | 0x10 = 24, and
     * one ModifyDeviceInfo is sent with 24.
     */
    public static void checkVersionChanges(int updateType) {
        if (AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false)) {
            int updateItem = updateType;

            String cAppVersion = AppPreferences.getInstance().getAppVersion();
            String cOsVersion = AppPreferences.getInstance().getOsVersion();
            String cBuildIncremental = AppPreferences.getInstance().getBuildIncremental();
            String cPhone = AppPreferences.getInstance().getPhoneNumber();
            String cTelcoName = AppPreferences.getInstance().getTelcoName();

            try {
                PackageManager pm = AppServices.INSTANCE.getPackageManager();
                final PackageManager finalPm = pm;
                PackageInfo packageInfo = finalPm.getPackageInfo(TApplication.getInstance().getPackageName(), 0);

                String nVersion = packageInfo.versionName;

                if (TextValidator.isNotEmpty(nVersion) && !nVersion.equals(cAppVersion)) {
                    updateItem |= 4;

                    String oldVersion = AppPreferences.getInstance().getAppVersion();

                    // A stored version of "0.0.0" skips the terms request and the pending-number
                    // sync, but the new version is still stored below.
                    if (!"0.0.0".equals(oldVersion)) {
                        String newVersion = null;

                        try {
                            pm = AppServices.INSTANCE.getPackageManager();
                            packageInfo = pm.getPackageInfo(TApplication.getInstance().getPackageName(), 0);
                            newVersion = packageInfo.versionName;

                            if (TextValidator.isNotEmpty(newVersion) && TextValidator.isNotEmpty(oldVersion) && !newVersion.equals(oldVersion)) {
                                new AgreeOptionalTerm().executeSerialOrParallel(false, null);

                                // Versions are compared part by part as numbers, so "1.1.9" sorts
                                // before "1.2.0" and "1.10.0" after it.
                                if (compareVersions(oldVersion, "1.2.0") < 0) {
                                    SyncManager.getInstance().syncPendingNumbers();
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // Stored only after the comparison above, which still needs the old stored
                    // version.
                    AppPreferences.getInstance().set("preference_app_version", (Object) nVersion);
                }
            } catch (PackageManager.NameNotFoundException e) {

            }

            String nOsVersion = DeviceProfile.getInstance().apiVersion;

            if (TextValidator.isNotEmpty(nOsVersion) && !nOsVersion.equals(cOsVersion)) {
                updateItem |= 8;
                AppPreferences.getInstance().set("preference_os_version", (Object) nOsVersion);
            }

            final String nBuildIncremental = DeviceProfile.getInstance().buildIncremental;

            if (TextValidator.isNotEmpty(nBuildIncremental) && !nBuildIncremental.equals(cBuildIncremental)) {
                updateItem |= 0x80;
                AppPreferences.getInstance().set("preference_build_incremental", (Object) nBuildIncremental);
            }

            final String nPhone = NetworkHelper.getPhoneNumber();

            if (TextValidator.isNotEmpty(nPhone) && !nPhone.equals(cPhone)) {
                updateItem |= 0x10;
                AppPreferences.getInstance().set("preference_phone_number", (Object) nPhone);
            }

            String nTelName = NetworkHelper.getSimOperatorName();

            if (TextValidator.isNotEmpty(nTelName) && !nTelName.equals(cTelcoName)) {
                updateItem |= 0x20;
                AppPreferences.getInstance().set("preference_telco_name", (Object) nTelName);
            }

            // With updateType 0 and nothing changed the value stays 0 and no request is sent.
            if (updateItem > 0) {
                new ModifyDeviceInfo(updateItem).executeSerialOrParallel(false, null);
            }
        }
    }

    /**
     * Returns -1, 0 or 1. Each dot-separated part keeps only its leading digits, and a part with
     * none, or a missing part, counts as 0. Example: "2.0-beta" against "2" compares 2 with 2,
     * then 0 with the missing part's 0, and returns 0. A digit run too long for a long makes
     * Long.parseLong throw.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].replaceAll("\\D.*", "") : "";
            String sb = i < pb.length ? pb[i].replaceAll("\\D.*", "") : "";
            long na = sa.isEmpty() ? 0L : Long.parseLong(sa);
            long nb = sb.isEmpty() ? 0L : Long.parseLong(sb);
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads up to 10 running tasks and keeps the last one whose base activity belongs to this
     * package, then starts that base activity again with the APPLICATION_FINISH action. CLEAR_TOP
     * finishes the activities above it in its task, and NEW_TASK lets the start work from a
     * context that is not an Activity. If no task matches, nothing is started.
     */
    public static void finishOtherTasks(Context context) {
        ActivityManager am = AppServices.INSTANCE.getActivityManager();

        List<ActivityManager.RunningTaskInfo> listTaskInfo = am.getRunningTasks(10);

        String myPackageName = TApplication.getInstance().getPackageName();
        ComponentName builderTop = null;

        for (ActivityManager.RunningTaskInfo taskInfo : listTaskInfo) {
            String topPkg = taskInfo.baseActivity.getPackageName();

            if (myPackageName.equals(topPkg)) {
                builderTop = taskInfo.baseActivity;
            }
        }

        if (builderTop != null) {
            Intent intent = new Intent();

            intent.setComponent(builderTop);
            intent.setAction("APPLICATION_FINISH");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
