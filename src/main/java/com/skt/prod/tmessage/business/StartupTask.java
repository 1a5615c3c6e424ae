/*
 * Runs the deferred startup work for AppStateManager in the background. After a short wait it
 * schedules message sync where needed, resumes categorization, creates an anonymous account if the
 * user agreed and no auth key exists, and refreshes the client policy if due; after a longer wait
 * it syncs patterns and resends stored error reports. onPostExecute and onCancelled both set
 * owner.startupTask back to null so a later resume can start another run, and onPostExecute shows
 * the update dialog when asked.
 */
package com.skt.prod.tmessage.business;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.network.api.AuthManager;
import com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous;
import com.skt.prod.tmessage.storage.ErrorReporter;

final class StartupTask extends ConfigurableTask {
    final AppStateManager owner;
    boolean showUpdate;
    Activity activity;

    public StartupTask(AppStateManager owner, boolean showUpdate, Activity activity) {
        super();
        this.showUpdate = false;
        this.activity = null;
        this.owner = owner;
        this.showUpdate = showUpdate;
        this.activity = activity;
    }

    private static Boolean runStartupTasks() {
        SystemClock.sleep(500L);

        if (DeviceProfile.isStandard()) {
            // Below KitKat there is no default SMS app setting, so standard devices always
            // schedule sync; from KitKat on, only when this app is not the default.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                MessageSyncManager.getInstance().scheduleSync();
            } else if (!DefaultSmsHelper.isDefaultApp()) {
                MessageSyncManager.getInstance().scheduleSync();
            }
        }

        MessageCategorizer.getInstance().resumeIfNeeded();

        ClientPolicy policy = ClientPolicy.getInstance();

        if (AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false)) {
            if (!AuthManager.getInstance().hasAuthKey()) {
                new CreateAnonymous().executeRequest();
            }
        }

        if (policy.isUpdateDue()) {
            new PolicyCallback(policy).executeSerialOrParallel(false, null);
        }

        // Failures in these late steps are swallowed, and the result is still true.
        try {
            SystemClock.sleep(3000L);

            if (ClientPolicy.getInstance().shouldSyncPattern()) {
                SyncManager syncManager = SyncManager.getInstance();
                new DefaultSyncCallback(syncManager).executeSerialOrParallel(false, null);
            }

            ErrorReporter.resendStoredReports();
        } catch (Exception e) {

        }

        return true;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return runStartupTasks();
    }

    @Override
    protected final void onPostExecute(Object response) {
        this.owner.startupTask = null;

        // showUpdate is true when the resume came from TMainActivity.
        if (this.showUpdate) {
            this.owner.showUpdateDialog(this.activity);
        }
    }

    @Override
    protected final void onCancelled() {
        this.owner.startupTask = null;
    }
}
