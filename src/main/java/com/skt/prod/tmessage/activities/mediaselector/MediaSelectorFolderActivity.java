/*
 * Shows the device's image or video folders in a two-column grid for choosing media to attach.
 * Callers start it through startImageSelector or startVideoSelector, which pass the media type and
 * limits as extras and show a progress dialog in the caller. onCreate reads the extras, builds the
 * adapter and grid, then loads media through the base activity. Both onMediaLoadFinished and
 * returns from other screens end in refreshFolderView, which switches between the grid and an
 * empty-state view. A static cleanup runnable is posted 2000 ms after onDestroy, and the next
 * onCreate cancels it if it is still pending.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.view.View;

import com.skt.prod.tmessage.R;

public class MediaSelectorFolderActivity extends com.skt.prod.tmessage.activities.mediaselector.MediaSelectorBaseActivity
{
    // [BEGIN_FUNC_ATTRIBUTE]
    static final boolean debugEnabled = com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.isDebug();
    static String logTag = "";
    /**
     * One instance shared by every instance of this screen, so removeCallbacks in onCreate matches
     * exactly the runnable that onDestroy posted.
     */
    private static final Runnable cleanupRunnable;

    static {
        com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.isDebug();
        cleanupRunnable = new com.skt.prod.tmessage.activities.mediaselector.CleanupRunnable();
    }
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_FIELD_ATTRIBUTE]
    int totalFileCount = 0;
    long totalFileSize = 0;
    private android.view.View emptyLayout;
    private android.widget.ImageView emptyImage;
    private android.support.v7.widget.RecyclerView recyclerView;
    private android.widget.TextView emptyText;
    private com.skt.prod.tmessage.activities.mediaselector.MediaSelectorFolderAdapter mediaAdapter;
    // [END_FIELD_ATTRIBUTE]

    // [BEGIN_SYNTHESIZED_ATTRIBUTE]
    // [END_SYNTHESIZED_ATTRIBUTE]

    // [BEGIN_LISTENER_ATTRIBUTE]
    // [END_LISTENER_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_FUNC_ATTRIBUTE]
    public static void startImageSelector(final com.skt.prod.tmessage.activities.base.TBaseFragmentActivity activity, int maxFileNumber, long maxTotalSize)
    {
        android.content.Intent intent = new android.content.Intent(com.skt.prod.tmessage.application.TApplication.getInstance(), com.skt.prod.tmessage.activities.mediaselector.MediaSelectorFolderActivity.class);
        // Media type 1 selects images throughout this screen; any other value is handled as video.
        intent.putExtra("EXTRA_MEDIA_TYPE", 1);
        intent.putExtra("EXTRA_TOTAL_FILE_COUNT", maxFileNumber);
        intent.putExtra("EXTRA_TOTAL_FILE_SIZE", maxTotalSize);
        intent.putExtra("EXTRA_MEDIA_TYPE", 1);

        // The image and video selectors use different request codes, 1001 and 1003, so the caller
        // can tell which one returned.
        activity.startActivityForResult(intent, 1001);
        // Runs after startActivityForResult, so the caller shows the progress dialog while this
        // screen launches.
        showPreparingDialog(activity);
    }

    public static void startVideoSelector(final com.skt.prod.tmessage.activities.base.TBaseFragmentActivity activity, int maxFileNumber, long maxTotalSize)
    {
        android.content.Intent intent = new android.content.Intent(com.skt.prod.tmessage.application.TApplication.getInstance(), com.skt.prod.tmessage.activities.mediaselector.MediaSelectorFolderActivity.class);
        intent.putExtra("EXTRA_MEDIA_TYPE", 2);
        intent.putExtra("EXTRA_TOTAL_FILE_COUNT", maxFileNumber);
        intent.putExtra("EXTRA_TOTAL_FILE_SIZE", maxTotalSize);

        activity.startActivityForResult(intent, 1003);
        showPreparingDialog(activity);
    }

    private static void showPreparingDialog(final com.skt.prod.tmessage.activities.base.TBaseFragmentActivity activity)
    {
        // Replaces the default window transition with a fade for the launch just requested.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.showProgress(com.skt.prod.tmessage.application.TApplication.getInstance().getString(R.string.preparing_media_files), true);
        // The ActivityRefreshRunnable runs on the main handler 5000 ms later, whether or not this
        // screen has opened by then.
        com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.getMainHandler().postDelayed(new com.skt.prod.tmessage.activities.mediaselector.ActivityRefreshRunnable(activity), 5000);
    }
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    @Override
    public void onCreate(final android.os.Bundle savedInstanceState)
    {
        if (debugEnabled) {
            com.skt.prod.comm.lib.util.LogFileManager.rotateLogs();
        }

        // Cancels a cleanup that is still pending from a destroy less than 2000 ms ago, before any
        // cache work below.
        com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.getMainHandler().removeCallbacks(cleanupRunnable);

        super.onCreate(savedInstanceState);

        // The caches are set up after super.onCreate and before anything below uses them.
        com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.initCaches();
        // mediaType falls back to 1, images, when the extra is missing.
        mediaType = getIntent().getIntExtra("EXTRA_MEDIA_TYPE", 1);
        totalFileCount = getIntent().getIntExtra("EXTRA_TOTAL_FILE_COUNT", 0);
        totalFileSize = getIntent().getLongExtra("EXTRA_TOTAL_FILE_SIZE", 0);

        setContentView(R.layout.activity_media_selector_folder);

        if (mediaType == 1) {
            actionBar.setTitle(getString(R.string.attach_photo));
        } else {
            actionBar.setTitle(getString(R.string.attach_movie));
        }

        mediaAdapter = new com.skt.prod.tmessage.activities.mediaselector.MediaSelectorFolderAdapter(this, mediaType, new com.skt.prod.tmessage.activities.mediaselector.FolderClickListener(this));

        recyclerView = (android.support.v7.widget.RecyclerView) findViewById(R.id.gridview_media_selector_folder);
        recyclerView.setAdapter(mediaAdapter);
        // Two columns with 8 dp spacing, matching the span count of the GridLayoutManager set
        // below.
        recyclerView.addItemDecoration(new com.skt.prod.tmessage.activities.mediaselector.GridSpacingDecoration(2, com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.dpToPx(8)));

        android.support.v7.widget.GridLayoutManager manager = new android.support.v7.widget.GridLayoutManager(MediaSelectorFolderActivity.this, 2, android.support.v7.widget.GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        emptyLayout = findViewById(R.id.empty_media_layout);
        // Stays hidden until refreshFolderView finds the adapter empty.
        emptyLayout.setVisibility(View.GONE);
        emptyImage = (android.widget.ImageView)findViewById(R.id.empty_media_image);
        emptyText = (android.widget.TextView)findViewById(R.id.empty_media_text);

        reloadMedia();

        // The base activity's load task starts only after reloadMedia and after the adapter, grid
        // and empty views all exist.
        super.runLoadTask(new ImmediateScanCallback(this));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final android.content.Intent data)
    {
        // Request code 911 is left to the base activity; every other request code is handled here.
        if (requestCode == 911) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            // A successful result with data is passed straight back to this screen's caller and
            // the screen closes; a cancelled or empty result only redraws the folders.
            if(resultCode == android.app.Activity.RESULT_OK && data != null)
            {
                setResult(android.app.Activity.RESULT_OK, data);
                finish();
            }
            else {
                refreshFolderView();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(mediaAdapter != null)
        {
            // The listener is cleared and the adapter detached from the grid, so neither of them
            // keeps a reference back to this activity after destroy.
            mediaAdapter.itemListener = null;
            mediaAdapter.notifyDataSetChanged();
            mediaAdapter = null;
        }

        if(recyclerView != null)
        {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        // The 2000 ms delay gives a new instance created in that window the chance to cancel the
        // cleanup in its onCreate.
        com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.getMainHandler().postDelayed(cleanupRunnable, 2000);

        if (debugEnabled) {
            com.skt.prod.comm.lib.util.LogFileManager.rotateLogs();
        }
    }

    @Override
    protected final void onMediaLoadFinished(final int mediaLoadType)
    {
        super.onMediaLoadFinished(mediaLoadType);

        refreshFolderView();
    }
    // [END_OVERRIDE_FUNC_ATTRIBUTE]

    // [BEGIN_EVENT_ATTRIBUTE]
    // [END_EVENT_ATTRIBUTE]

    // [BEGIN_PROCESS_RESULT_ATTRIBUTE]
    // [END_PROCESS_RESULT_ATTRIBUTE]

    // [BEGIN_NETWORK_ATTRIBUTE]
    // [END_NETWORK_ATTRIBUTE]

    // [BEGIN_INTERNAL_PROC_ATTRIBUTE]
    private void refreshFolderView()
    {
        // Does nothing once the activity is finishing.
        if(isFinishing() == false)
        {
            if(mediaAdapter != null)
            {
                mediaAdapter.notifyDataSetChanged();
            }
            if(mediaAdapter != null)
            {
                // With zero items the grid is hidden, and the empty view shows the gallery icon
                // with no_image for images, or the video icon with no_video otherwise.
                if(mediaAdapter.getItemCount() > 0 )
                {
                    emptyLayout.setVisibility(android.view.View.GONE);
                    recyclerView.setVisibility(android.view.View.VISIBLE);
                }
                else {
                    emptyLayout.setVisibility(android.view.View.VISIBLE);
                    if (mediaType == 1) {
                        emptyImage.setImageBitmap(MediaIconCache.getGalleryIcon());
                        emptyText.setText(R.string.no_image);
                    } else {
                        emptyImage.setImageBitmap(MediaIconCache.getVideoIcon());
                        emptyText.setText(R.string.no_video);
                    }

                    recyclerView.setVisibility(android.view.View.GONE);
                }
            }
        }//if(isFinishing() == false)
    }
    // [END_INTERNAL_PROC_ATTRIBUTE]

    // [BEGIN_INTERFACE_CALLBACK_ATTRIBUTE]
    // [END_INTERFACE_CALLBACK_ATTRIBUTE]
}
