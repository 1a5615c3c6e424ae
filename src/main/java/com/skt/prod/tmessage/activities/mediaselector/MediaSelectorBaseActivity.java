package com.skt.prod.tmessage.activities.mediaselector;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.application.TApplication;

/**
 * Base activity for media selection that handles permissions, media observers, and loading.
 *
 * <p>This activity serves as the foundation for media picker implementations, providing
 * common functionality like:</p>
 * <ul>
 *     <li>Reloading media after permissions are granted</li>
 *     <li>Register content observers for media changes</li>
 *     <li>Loading media data</li>
 *     <li>Managing the UI state</li>
 * </ul>
 *
 * <p>Extending activities should implement specific UI and selection handling for either
 * images or videos.</p>
 */
abstract class MediaSelectorBaseActivity extends BaseActivity {

    /** Tag string (empty). */
    private static String tag = "";

    /** Flag to control debug logging for this class. */
    private static final boolean DEBUG_LOG = MediaIconCache.isDebug();

    /** Type of media being selected (1 = image, 2 = video). */
    int mediaType;
    /**
     * Each flag owns one progress dialog, and at most one dialog shows at a time. startScanning
     * hides the loading dialog first, and requestMediaLoad shows nothing while scanning.
     */
    private boolean scanning = false;
    private boolean loading = false;

    /** Receiver for media scanning and loading completion events. */
    private BroadcastReceiver mediaReceiver;

    /** Observers for detecting changes to the media store. */
    private ContentObserver imageObserver, videoObserver;

    /** Set for a screen opened on one folder; media store changes then reload through reloadMedia. */
    boolean startedWithFolder = false;

    /** Flag indicating that a media refresh is needed when activity resumes. */
    boolean pendingRefresh = false;

    /** Handler for scheduling delayed operations. */
    private Handler handler;

    /** Runnable for rescanning media at timed intervals. */
    Runnable rescanRunnable = new RefreshRunnable(MediaSelectorBaseActivity.this);

    static {
        MediaIconCache.isDebug();
    }


    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState Bundle containing the activity's previous state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DEBUG_LOG) {
            new StringBuilder().append(getClass().getSimpleName()).append(":onCreate");
            LogFileManager.syncLogs();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the action bar with a back button.
     *
     * @param vp The parent view group for the action bar
     */
    @Override
    public void setupActionBar(ViewGroup vp) {
        super.setupActionBar(vp);
        if (actionBar != null) {
            // Adds the back button; subclasses call this first and then add their own items.
            actionBar.applyLeftItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK, false);
        }
    }

    /**
     * Performs final initialization after the activity has been fully created.
     * Registers media scanner broadcast receiver and media content observers.
     *
     * @param savedInstanceState Bundle containing the activity's previous state
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Receivers and observers are registered here and removed in onDestroy; every registration
        // below has a matching unregister there.
        super.onPostCreate(savedInstanceState);

        // Set up broadcast receiver for media scanning events
        mediaReceiver = new MediaScanReceiver(this);
        IntentFilter fileScanFilter = new IntentFilter();
        fileScanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        fileScanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The media scanner broadcasts carry a file: data URI, so without this scheme the filter
        // would not match them.
        fileScanFilter.addDataScheme(ContentResolver.SCHEME_FILE);

        // Registered on the application context, so the unregister in onDestroy must also use the
        // application context.
        TApplication.getInstance().registerReceiver(mediaReceiver, fileScanFilter);

        IntentFilter loadFilter = new IntentFilter();
        loadFilter.addAction("LOADING_IMAGE_IS_COMPLETED");
        loadFilter.addAction("LOADING_VIDEO_IS_COMPLETED");
        // The same receiver is also registered for in-process load-completion broadcasts, so
        // onDestroy must unregister it from both places.
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(mediaReceiver, loadFilter);

        // Set up content observers for image and video changes
        handler = new Handler();
        imageObserver = new ImageStoreObserver(MediaSelectorBaseActivity.this,handler);
        // Passing true also reports changes to individual item URIs under the collection URI, not
        // only to the collection itself.
        TApplication.getInstance().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);

        videoObserver = new VideoStoreObserver(MediaSelectorBaseActivity.this,handler);
        TApplication.getInstance().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
    }

    /**
     * Called when the activity becomes visible and interactive.
     * Initiates media loading task.
     */
    @Override
    public void onResume() {
        if (DEBUG_LOG) {
            new StringBuilder().append(getClass().getSimpleName()).append(":onResume");
            LogFileManager.syncLogs();
        }
        super.onResume();
        // Runs on every resume, not only the first one, so returning to the screen always checks
        // the volumes again.
        runLoadTask(new RetryingScanCallback(MediaSelectorBaseActivity.this));
    }

    /**
     * Called when the activity is no longer in the foreground.
     * Hides loading indicator if active and marks a pending refresh.
     */
    @Override
    public void onPause() {
        if (DEBUG_LOG) {
            new StringBuilder().append(getClass().getSimpleName()).append(":onPause");
            LogFileManager.syncLogs();
        }
        super.onPause();

        // A load still running at pause time loses its dialog. pendingRefresh records this and is
        // cleared by onMediaLoadFinished.
        if (loading) {
            pendingRefresh = true;
            hideLoadingIndicator();
        }
    }

    /**
     * Called when the activity is no longer visible.
     */
    @Override
    public void onStop() {
        if (DEBUG_LOG) {
            new StringBuilder().append(getClass().getSimpleName()).append(":onStop");
            LogFileManager.syncLogs();
        }
        super.onStop();
    }

    /**
     * Called when the activity is being destroyed.
     * Unregisters content observers and broadcast receivers and clears references.
     */
    @Override
    public void onDestroy() {
        if (DEBUG_LOG) {
            new StringBuilder().append(getClass().getSimpleName()).append(":onDestroy");
            LogFileManager.syncLogs();
        }
        // The content observers, the handler and both receiver registrations are all released
        // before the action bar reference is dropped.
        super.onDestroy();

        if (videoObserver != null) {
            TApplication.getInstance().getContentResolver().unregisterContentObserver(videoObserver);
            videoObserver = null;
        }
        if (imageObserver != null) {
            TApplication.getInstance().getContentResolver().unregisterContentObserver(imageObserver);
            imageObserver = null;
        }
        handler = null;
        MediaIconCache.getMainHandler().removeCallbacks(rescanRunnable);

        // Unregister broadcast receivers
        if (mediaReceiver != null) {
            LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(mediaReceiver);
            TApplication.getInstance().unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }

        // Release references
        actionBar = null;
    }


    /**
     * Initiates a refresh of the media list.
     * Stops any ongoing scans and requests a fresh media load.
     *
     * @return true if a load request was sent
     */
    final boolean reloadMedia(){
        // Scanning must stop first; otherwise the !scanning check in requestMediaLoad would keep
        // the loading dialog from showing.
        stopScanning();
        return requestMediaLoad(mediaType);
    }

    /**
     * Called when media loading operation finishes.
     * Hides loading indicators and updates UI state.
     *
     * @param mediaType The type of media that was loaded
     */
    void onMediaLoadFinished(int mediaType) {
        // Dismisses whichever dialog is showing, since either flag may be set when a load ends.
        hideLoadingIndicator();
        stopScanning();
        pendingRefresh = false;
    }

    /**
     * Hides the loading indicator if visible.
     */
    private void hideLoadingIndicator() {
        // The flag check ensures each shown dialog is dismissed only once.
        if (loading) {
            loading = false;
            dismissProgressDialog();
        }
    }

    /**
     * Requests the media loader handler to load media of the specified type.
     *
     * @param mediaType The type of media to load (1 = image, 2 = video, 0 = all)
     * @return true if a load request was sent
     */
    final boolean requestMediaLoad(int mediaType) {
        boolean isMediaRequestSent = false;

        // Type 0 means "any", but only this activity's own type is ever requested. For example, an
        // image screen given 0 sends only message 1.
        if (this.mediaType == 1 && (mediaType == 1 || mediaType == 0)) {
            MediaCache mediaCache = MediaCache.getInstance();
            if (mediaCache.loaderHandler != null) {
                // If a request is still queued, it is replaced by one delayed 2000 ms. Bursts of
                // requests therefore collapse into a single load 2 s after the last one.
                if (mediaCache.loaderHandler.hasMessages(1)) {
                    mediaCache.loaderHandler.removeMessages(1);
                    mediaCache.loaderHandler.sendEmptyMessageDelayed(1, 2000L);
                } else {
                    mediaCache.loaderHandler.sendEmptyMessage(1);
                }

                isMediaRequestSent = true;
            }
        }

        // Video counterpart of the image branch, using message 2.
        if (this.mediaType == 2 && (mediaType == 2 || mediaType == 0)) {
            MediaCache mediaCache = MediaCache.getInstance();
            if (mediaCache.loaderHandler != null) {
                if (mediaCache.loaderHandler.hasMessages(2)) {
                    mediaCache.loaderHandler.removeMessages(2);
                    mediaCache.loaderHandler.sendEmptyMessageDelayed(2, 2000L);
                } else {
                    mediaCache.loaderHandler.sendEmptyMessage(2);
                }
                isMediaRequestSent = true;
            }
        }

        // The loading dialog is shown only if neither dialog is already up, and only when
        // something was actually requested.
        if (isMediaRequestSent && !scanning && !loading) {
            // show message while loading
            loading = true;
            showProgress(getString(R.string.loading_media_files));
        }
        return isMediaRequestSent;
    }

    /**
     * Starts the media load task on a separate thread.
     *
     * @param callback Callback for handling scan completion or retry
     */
    final void runLoadTask(ScanCallback callback) {
        // Volume checking runs on its own thread, off the main thread.
        new VolumeCheckThread(MediaSelectorBaseActivity.this, callback).start();
    }

    /**
     * Starts media directory scanning process with progress indication.
     */
    void startScanning() {
        // Switching from loading to scanning replaces the loading dialog instead of stacking a
        // second one.
        hideLoadingIndicator();

        if (!scanning) {
            // show loading message while processing
            scanning = true;
            showProgress(getString(R.string.scanning_media_files));
        }
    }

    /**
     * Starts scanning and schedules a rescan after 5 seconds, replacing any pending one.
     */
    void startScanningAndScheduleRescan() {
        startScanning();
        // Removing the callback first keeps exactly one rescan pending, 5 s after the latest call.
        MediaIconCache.getMainHandler().removeCallbacks(rescanRunnable);
        MediaIconCache.getMainHandler().postDelayed(rescanRunnable, 5000L);
    }

    /**
     * Stops media directory scanning process and hides progress indicator.
     */
    void stopScanning() {
        if (scanning) {
            // hide loading message
            scanning = false;
            dismissProgressDialog();
        }
    }


    /**
     * Handles activity results from permission requests.
     * If the required permissions are granted, initiates media loading.
     *
     * @param requestCode The request code used to start the activity
     * @param resultCode The result code returned by the activity
     * @param data The data returned by the activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 911 start a load, and only when all basic permissions are
        // now held. Type 0 loads this activity's own type.
        if (requestCode == 911) {
            if (PermissionHelper.hasAllPermissions(PermissionHelper.basicPermissions)) {
                requestMediaLoad(0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
