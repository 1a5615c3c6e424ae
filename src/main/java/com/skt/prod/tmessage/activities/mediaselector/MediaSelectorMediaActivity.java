package com.skt.prod.tmessage.activities.mediaselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;

/**
 * Activity for selecting multiple media items (images or videos) from a specific bucket (album).
 *
 * <p>This activity displays a grid of images or videos from a selected bucket, allowing the user
 * to select one or more items.</p>
 */
public class MediaSelectorMediaActivity extends MediaSelectorBaseActivity {

    /** Tag string (empty). */
    private static String tag = "";

    /** Adapter for displaying media items in the grid. */
    private MediaSelectorMediaAdapter mediaAdapter;

    /** RecyclerView for displaying the grid of media items. */
    private RecyclerView mediaRecyclerView;

    /** Flag to indicate that a reload is needed when the activity resumes. */
    private boolean pendingReload = false;


    /** ID of the bucket (album) this activity is displaying. */
    int bucketId;

    /** Total number of files to be sent along with any selected media. */
    int totalFileCount = 0;

    /** Total size of files to be sent along with any selected media. */
    long totalFileSize = 0;

    static {
        MediaIconCache.isDebug();
    }

    /**
     * Returns the number of selected items in the activity's bucket.
     *
     * @param activity The media selector activity.
     * @return The number of selected items, or 0 if there is no selection list.
     */
    static int getSelectedCount(MediaSelectorMediaActivity activity) {
        ArrayList list;
        // Only type 1 counts as images; any other value, including 2, reads the video selection.
        if (activity.mediaType == 1) {
            list = MediaCache.getInstance().getSelectedImageUris(activity.bucketId);
        } else {
            list = MediaCache.getInstance().getSelectedVideoUris(activity.bucketId);
        }
        // A missing selection list for the bucket counts as zero.
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the total size of the selected items in the activity's bucket.
     *
     * @param activity The media selector activity.
     * @return The total size of the selected items.
     */
    static long getSelectedSize(MediaSelectorMediaActivity activity) {
        // The same image-or-video rule as getSelectedCount: only type 1 reads the image totals.
        return activity.mediaType == 1
                ? MediaCache.getInstance().getSelectedImageSize(activity.bucketId)
                : MediaCache.getInstance().getSelectedVideoSize(activity.bucketId);
    }

    /**
     * Launches the media selector to pick images from the specified bucket.
     *
     * @param activity     The activity to use as the launching context.
     * @param bucketId     The ID of the image bucket (album) to display.
     * @param fileCount    Number of files that will be sent with the selected images.
     * @param totalSize    Total size of files that will be sent with the selected images.
     */
    public static void startImageSelector(Activity activity, int bucketId, int fileCount, long totalSize) {
        // The intent is built on the application context, but the result returns to the calling
        // activity through startActivityForResult.
        Intent intent = new Intent(TApplication.getInstance(), MediaSelectorMediaActivity.class);
        intent.putExtra("EXTRA_BUCKET_ID", bucketId);
        // Type 1 means images; onCreate also falls back to 1 when this extra is missing.
        intent.putExtra("EXTRA_MEDIA_TYPE", 1);
        intent.putExtra("EXTRA_TOTAL_FILE_COUNT", fileCount);
        intent.putExtra("EXTRA_TOTAL_FILE_SIZE", totalSize);
        // Both selectors use request code 1, so the code alone does not tell an image result from
        // a video result.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Launches the media selector to pick videos from the specified bucket.
     *
     * @param activity     The activity to use as the launching context.
     * @param bucketId     The ID of the video bucket (album) to display.
     * @param fileCount    Number of files that will be sent with the selected videos.
     * @param totalSize    Total size of files that will be sent with the selected videos.
     */
    public static void startVideoSelector(Activity activity, int bucketId, int fileCount, long totalSize) {
        Intent intent = new Intent(TApplication.getInstance(), MediaSelectorMediaActivity.class);
        intent.putExtra("EXTRA_BUCKET_ID", bucketId);
        // Type 2 sends this activity down the video branches, which are the branches taken for any
        // type other than 1.
        intent.putExtra("EXTRA_MEDIA_TYPE", 2);
        intent.putExtra("EXTRA_TOTAL_FILE_COUNT", fileCount);
        intent.putExtra("EXTRA_TOTAL_FILE_SIZE", totalSize);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Called when the activity is first created.
     * Initializes the media caches, sets up the layout, and configures the media grid.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down,
     *                           this Bundle contains the data most recently supplied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any load. It creates the worker thread, the loader handler used by
        // requestMediaLoad, and the bucket maps read in onDestroy.
        MediaIconCache.initCaches();

        // Determine media type: 1 = image, 2 = video
        mediaType = getIntent().getIntExtra("EXTRA_MEDIA_TYPE", 1);

        // A missing bucket id falls back to 0, and that bucket is then looked up like any other.
        bucketId = getIntent().getIntExtra("EXTRA_BUCKET_ID", 0);
        totalFileCount = getIntent().getIntExtra("EXTRA_TOTAL_FILE_COUNT",0);
        totalFileSize = getIntent().getLongExtra("EXTRA_TOTAL_FILE_SIZE",0L);

        setContentView(R.layout.activity_media_selector_media);

        // Create adapter with type assigned through constructor
        mediaAdapter = new MediaSelectorMediaAdapter(MediaSelectorMediaActivity.this, bucketId, mediaType, new MediaActivitySelectionListener(MediaSelectorMediaActivity.this));

        mediaRecyclerView = (RecyclerView) findViewById(R.id.gridview_media_selector_media);
        mediaRecyclerView.setAdapter(mediaAdapter);

        // empty space between icons
        mediaRecyclerView.addItemDecoration(new GridSpacingDecoration(
                3,
                MediaIconCache.dpToPx(3.0F)
        ));

        // The span of 3 must match the 3 given to GridSpacingDecoration, and the column width that
        // initCaches computes as screen width / 3.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mediaRecyclerView.setLayoutManager(gridLayoutManager);

        // Show the current selection count
        updateActionBarTitle();
    }

    /**
     * Sets up the action bar with appropriate buttons and title.
     * Adds an OK button for confirming selections.
     *
     * @param parent The parent ViewGroup where the ActionBar will be placed.
     */
    @Override
    public final void setupActionBar(ViewGroup parent) {
        super.setupActionBar(parent);
        if (actionBar != null) {
            // Add OK button to confirm the selection
            actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK);
            // OK starts disabled; updateActionBarTitle enables it once at least one item is
            // selected.
            actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, false);
        }
    }

    /**
     * Handles action bar item clicks. Processes the OK button to return selected media.
     *
     * @param actionItemStyle The style of the action bar item that was clicked.
     */
    @Override
    public final void onActionBarItemClick(ActionBarItemStyle actionItemStyle) {
        // Only OK is handled here; every other item, such as back, goes to the base class.
        if (actionItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK) {
            // Handle selection confirmation
            ArrayList selectedPaths = (mediaType == 1) ?
                    MediaCache.getInstance().getSelectedImageUris(bucketId) :
                    MediaCache.getInstance().getSelectedVideoUris(bucketId);

            // A null or empty selection returns RESULT_CANCELED rather than an empty list, even
            // though OK is normally disabled in that state.
            if (selectedPaths != null && selectedPaths.size()>0) {
                // Return selected media to the calling activity
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("EXTRA_SELECTED_MEDIA_LIST", selectedPaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // No selection made, return canceled result
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else {
            super.onActionBarItemClick(actionItemStyle);
        }
    }

    /**
     * Called when the activity becomes visible to the user.
     * Reloads media if the grid is empty, otherwise applies a pending reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Handle pending reload if activity was paused
        if(mediaAdapter.getItemCount()<=0) {
            reloadMedia();
        }
        else if (pendingReload) {
            pendingReload = false;
            // This may finish the activity if the adapter now reports nothing.
            refreshOrFinish();
        }
    }

    /**
     * Called when the activity is being destroyed.
     * Clears media selection flags and resources to avoid memory leaks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        int currentBucketId = bucketId;

        // Clear selection flags in the appropriate cache
        if (mediaType == 1) {
            MediaCache mediaCache = MediaCache.getInstance();
            // Selection flags live on the shared cached items and outlive this activity, so this
            // bucket's flags are reset on exit. The cache lock is the same one initCaches and
            // releaseCaches hold.
            synchronized (mediaCache.lock) {
                // The maps are null after releaseCaches, so they can be missing here.
                if (mediaCache.imagesByBucket != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) mediaCache.imagesByBucket.get(currentBucketId);
                    if (images != null) {
                        int imageSize = images.size();
                        for (int index = 0; index < imageSize; index++) {
                            images.get(index).selected = false;
                        }
                    }
                }
            }
        } else {
            MediaCache mediaCache = MediaCache.getInstance();
            synchronized (mediaCache.lock) {
                if (mediaCache.videosByBucket != null) {
                    ArrayList<VideoItem> videos = (ArrayList<VideoItem>) mediaCache.videosByBucket.get(currentBucketId);
                    if (videos != null) {
                        int videoSize = videos.size();
                        for (int index = 0; index < videoSize; index++) {
                            videos.get(index).selected = false;
                        }
                    }
                }
            }
        }

        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
            mediaAdapter = null;
        }
        if (mediaRecyclerView != null) {
            // Detaching the adapter means the view no longer refers to it after the fields are
            // cleared.
            mediaRecyclerView.setAdapter(null);
            mediaRecyclerView = null;
        }
    }

    /**
     * Called when a media load operation is completed.
     * Manages UI updates based on whether the activity is still visible.
     *
     * @param mediaType The type of media that was loaded
     */
    @Override
    protected final void onMediaLoadFinished(int mediaType) {
        // The base class hides any progress dialog, stops scanning and clears pendingRefresh
        // before the grid is touched.
        super.onMediaLoadFinished(mediaType);

        // Handle based on activity visibility
        if (isPaused) {
            // Activity is not in foreground, mark for reload when resumed
            pendingReload = true;
        } else {
            // Activity is visible, update UI immediately
            refreshOrFinish();
            // A load that finishes while visible is applied now, so any reload left pending from
            // an earlier pause is dropped.
            pendingReload = false;
        }
    }

    /**
     * Refreshes the grid, or returns with canceled result if no media is found.
     */
    private void refreshOrFinish() {
        // An empty result closes the screen with RESULT_CANCELED instead of showing an empty grid.
        if (mediaAdapter.getItemCount() <= 0) {
            // No media found, return to previous screen
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            // Update the adapter to refresh the view
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the action bar title to show the number of selected items.
     * Enables or disables the OK button based on selection state.
     */
    final void updateActionBarTitle() {
        // This is the same count as getSelectedCount: type 1 reads images, anything else reads
        // videos, and null counts as zero.
        int selectCount=0;
        if(mediaType == 1) {
            ArrayList imageList = MediaCache.getInstance().getSelectedImageUris(bucketId);
            selectCount = (imageList != null) ? imageList.size() : 0;
        }
        else{
            ArrayList videoList = MediaCache.getInstance().getSelectedVideoUris(bucketId);
            selectCount = (videoList != null) ? videoList.size() : 0;
        }

        // Update action bar title
        actionBar.setTitle(selectCount + " " + getString(R.string.contact_x_selected));

        // Enable or disable OK button based on selection
        if (selectCount > 0) {
            actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, true);
        } else {
            actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, false);
        }
    }

}
