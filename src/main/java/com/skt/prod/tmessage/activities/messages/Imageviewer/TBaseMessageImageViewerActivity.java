/*
 * Base full-screen image viewer. It pairs a ViewPager of large images with a horizontal thumbnail
 * strip and send, download and share buttons, all indexing one shared images list. Subclasses
 * supply image lists through three abstract load methods and may override selectPendingImage, a
 * no-op here. On every onResume the activity cancels any running ImageListLoader and starts a
 * fresh one. Tapping the viewer shows or hides the controls, and an AutoHideTimer is scheduled
 * whenever the controls are shown. onDestroy cancels loading, clears the bitmap caches and shuts
 * down both executors.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.messages.TImageData;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.HorizontalListView;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class TBaseMessageImageViewerActivity extends TBaseFragmentActivity {
    private static String emptyString = "";
    /**
     * Parts URI made by appending "part" to MmsUris.SmsUri. Subclasses build part URIs from it by
     * appending part ids.
     */
    static final Uri partsUri = Uri.withAppendedPath(MmsUris.SmsUri, "part");
    LinearLayout buttonContainer;
    ImageListLoader loadTask;
    ImagePagerAdapter pagerAdapter;
    HorizontalListView thumbnailList;
    ViewPager imagePager;
    ThumbnailAdapter thumbnailAdapter;
    AutoHideTimer backgroundExecutor;
    /**
     * Shared image list. indexOfUri and getUriAt lock on it, and the pager's current item indexes
     * into it.
     */
    final ArrayList images = new ArrayList();
    /**
     * A value of -1 means no image is selected yet. It is saved and restored under the key
     * mCurrentPosition.
     */
    int currentPosition = -1;
    boolean controlsHidden = false;
    /**
     * Registered only between onResume and onPause.
     */
    private final BroadcastReceiver conversationChangedReceiver = new ConversationChangedReceiver(this);
    boolean pendingLoad = true;
    boolean visibleOnStart = true;

    /**
     * Handles the send, download and share buttons for the image currently shown.
     */
    static void onActionButtonClick(TBaseMessageImageViewerActivity activity, View view) {
        String fileName = null;
        // Does nothing when the pager is missing or the list is empty. Otherwise it assumes the
        // pager's current item is a valid index into images.
        if (activity.imagePager != null && activity.images != null && activity.images.size() > 0) {
            int currentItem = activity.imagePager.getCurrentItem();
            String contentType = ((TImageData) activity.images.get(currentItem)).contentType;
            String uriString = ((TImageData) activity.images.get(currentItem)).uri;
            String name = ((TImageData) activity.images.get(currentItem)).name;
            switch (view.getId()) {
                case R.id.send_btn: {
                    ArrayList list = new ArrayList();
                    list.add(((TImageData) activity.images.get(currentItem)).uri);
                    // Sends a new message with just the current image's URI as its attachment.
                    NewMessageActivity.startWithMessageAndAttachments(activity, null, list);
                    break;
                }
                case R.id.download_btn: {
                    new DownloadMediaTask(activity, uriString, name, contentType).executeSerialOrParallel(false, null);
                    break;
                }
                case R.id.share_btn: {
                    Intent intent = new Intent("android.intent.action.SEND");
                    String shareType = ((TImageData) activity.images.get(currentItem)).contentType;
                    Uri uri = Uri.parse(((TImageData) activity.images.get(currentItem)).uri);
                    // Queries the image URI only to find a file name for the shared copy.
                    Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            // Part URIs get their name from MmsPartUtils, and other URIs from the
                            // _display_name column. If that column is missing, getColumnIndex
                            // gives -1 and getString throws; the exception is swallowed and
                            // fileName stays null.
                            fileName = cursor.moveToFirst()
                                    ? MmsPartUtils.isPartUri(uri) ? MmsPartUtils.getNameFromCursor(cursor)
                                    : cursor.getString(cursor.getColumnIndex("_display_name")) : null;
                        } catch (Exception ignored) {
                        } finally {
                            cursor.close();
                        }
                    }
                    if (TextValidator.isEmpty(fileName)) {
                        // For example, a URI whose path is /part/12 becomes the name 12 after the
                        // last-segment trim below.
                        fileName = uri.getPath();
                    }
                    // Share under the last path segment of the file name.
                    Uri shareUri = MmsPartHelper.copyUriToFile(fileName.contains("/")
                            ? fileName.substring(fileName.lastIndexOf('/') + 1) : fileName, uri, shareType);
                    // If the image cannot be copied to a file, an unsupported-type toast is shown
                    // and nothing is shared.
                    if (shareUri == null) {
                        AppToast.showToast(R.string.new_message_unsupported_type, Toast.LENGTH_LONG);
                        break;
                    }
                    intent.setType(shareType);
                    intent.putExtra("android.intent.extra.STREAM", shareUri);
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.sharing)));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Static entry point so that helper listener classes can reach the private setControlsHidden.
     */
    static void hideControls(TBaseMessageImageViewerActivity activity, boolean hidden) {
        activity.setControlsHidden(hidden);
    }

    /**
     * Sets up the header bar.
     *
     * @param containerView current screen header from base class.
     */
    @Override
    public void initHeader(ViewGroup containerView) {
        // Assigns the base class's headerBar, which setControlsHidden needs before it does
        // anything.
        headerBar = ActionBarFactory.createActionBar(containerView, ActionBarStyle.DEFAULT);
        headerBar.setTitle(this.getString(R.string.picture));
        headerBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.black_2_90));
        headerBar.setBottomLineColor(TApplication.getInstance().getResources().getColor(R.color.black_1));
        headerBar.setBottomLineVisibility(View.GONE);
    }

    protected abstract List loadNewerImages(TImageData tImageData);

    protected abstract List loadInitialImages();

    protected abstract List loadOlderImages(TImageData tImageData);

    void selectPendingImage() {
    }

    /**
     * Does nothing until both views exist. If either view rejects the index, both fall back to
     * position 0.
     */
    final void setCurrentImage(int position) {
        if (this.thumbnailList != null && this.imagePager != null) {
            this.currentPosition = position;

            try {
                this.imagePager.setCurrentItem(this.currentPosition, false);
                this.thumbnailList.setSelection(this.currentPosition);
            } catch (IndexOutOfBoundsException e) {
                this.currentPosition = 0;
                this.imagePager.setCurrentItem(this.currentPosition, false);
                this.thumbnailList.setSelection(this.currentPosition);
            }

        }
    }

    /**
     * Get image index by uri.
     * @param imageUri Image uri
     * @return the index of the image, or -1 if it is not in the list
     */
    final int indexOfUri(Uri imageUri) {
        if (imageUri != null) {
            synchronized (this.images) {
                for (int idx = 0; idx < this.images.size(); ++idx) {
                    TImageData imageData = (TImageData) this.images.get(idx);
                    // Compares string forms and returns the first match, so duplicate URIs always
                    // resolve to the lower index.
                    if (imageUri.toString().equals(imageData.uri)) {
                        return idx;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Get image uri by index
     * @param imageIndex Image index
     * @return the image uri, or null if the index is out of range
     */
    final Uri getUriAt(int imageIndex) {
        synchronized (this.images) {
            if (imageIndex >= 0 && imageIndex < this.images.size()) {
                TImageData data = (TImageData) this.images.get(imageIndex);
                if (data != null) {
                    return Uri.parse(data.uri);
                }
            }

            return null;
        }
    }

    /**
     * Sets up the pager, the thumbnail list and the buttons.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        ThrottledClickListener clickListener;

        super.onCreate(savedInstanceState);
        // The color -1 is 0xFFFFFFFF, which is opaque white.
        this.getWindow().getDecorView().setBackgroundColor(-1);
        this.setContentView(R.layout.activity_messages_image_show);

        // Prepare background timer.
        backgroundExecutor = new AutoHideTimer(new ShowControlsCallback(this));

        this.imagePager = (ViewPager) this.findViewById(R.id.pager_images);
        this.buttonContainer = (LinearLayout) this.findViewById(R.id.message_image_view_button_container);

        final Button downloadButton = (Button) this.buttonContainer.findViewById(R.id.download_btn);
        clickListener = new ViewClickHandler(this);
        // Only the download button is throttled, so clicks on it less than 2000 ms after an
        // accepted one are ignored.
        clickListener.minIntervalMillis = 2000L;
        downloadButton.setOnClickListener(clickListener);

        // Add send button click listener
        ((Button) this.buttonContainer.findViewById(R.id.send_btn))
                .setOnClickListener(new ViewClickListener(this));

        // Add share button click listener
        ((Button) this.buttonContainer.findViewById(R.id.share_btn))
                .setOnClickListener(new OptionsClickListener(this));


        // Initialize the thumbnail area
        this.thumbnailList = (HorizontalListView) this.findViewById(R.id.layout_message_thumbnail_listview);
        this.thumbnailList.setConsumeAllTouchEvent(true);
        // No overscroll effect is drawn.
        this.thumbnailList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.thumbnailList.setOnScrollStateChangedListener(new ToolbarVisibilityListener(this));
        this.thumbnailList.setOverScrollListener(new LoadMoreListener(this));
        this.thumbnailAdapter = new ThumbnailAdapter(this, this.thumbnailList);
        this.thumbnailList.setAdapter(thumbnailAdapter);
        this.thumbnailAdapter.listener = new ThumbnailSelectListener(this);

        // Initialize the viewer area
        this.pagerAdapter = new ImagePagerAdapter(this);
        // Keeps one page on each side of the current page alive.
        this.imagePager.setOffscreenPageLimit(1);
        this.imagePager.setAdapter(this.pagerAdapter);
        this.imagePager.setOnPageChangeListener(new PageChangeListener(this));

        // Add viewer screen click listener
        this.pagerAdapter.clickListener = new FullscreenToggleListener(this);

        // Set initial state of controls
        this.setControlsHidden(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.cancelLoadTask();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The global ImageLoader cache is cleared while holding its own lock, because other
        // threads may use it.
        synchronized (imageLoader.bitmapCache) {
            imageLoader.bitmapCache.clear();
        }

        AutoHideTimer executor = this.backgroundExecutor;
        // The catch also covers a timer that was never created. Nulling the callback stops any
        // late task from touching this activity.
        try {
            executor.executor.shutdownNow();
            executor.callback = null;
        } catch (Exception ignored) {
        }

        if (this.pagerAdapter != null) {
            ImagePagerAdapter adapter = this.pagerAdapter;
            // Drops the adapter's reference to this activity before the adapter itself is
            // released.
            adapter.context = null;
            adapter.bitmapCache.clear();
            try {
                adapter.executor.shutdownNow();
            } catch (Exception ignored) {
            }

            this.pagerAdapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CONVERSATION_CHANGED");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(this.conversationChangedReceiver, intentFilter);
        // Cancelling first ensures only one loader runs. Each resume reloads the whole list.
        this.cancelLoadTask();

        ImageListLoader loader = new ImageListLoader(this);
        this.loadTask = loader;

        loader.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so change broadcasts arrive only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(this.conversationChangedReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("mCurrentPosition", this.currentPosition);
    }

    /**
     * Restores the current position before the base class restores its state.
     * @param savedInstanceState Input bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Set before calling super, so currentPosition already holds the saved index while the
        // base class restores its state. The value is 0 if the key is absent.
        this.currentPosition = savedInstanceState.getInt("mCurrentPosition");
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setControlsHidden(boolean hidden) {
        // Does nothing until the header and thumbnail views exist. In that case controlsHidden is
        // also left unchanged.
        if (this.headerBar != null && this.thumbnailList != null) {
            if (hidden) {
                this.headerBar.setVisibility(View.INVISIBLE);
                this.thumbnailList.setVisibility(View.INVISIBLE);
                this.buttonContainer.setVisibility(View.INVISIBLE);
                // Hiding cancels any pending auto-hide, while showing below schedules one.
                this.backgroundExecutor.cancelPending();
            } else {
                this.headerBar.setVisibility(View.VISIBLE);
                this.thumbnailList.setVisibility(View.VISIBLE);
                this.buttonContainer.setVisibility(View.VISIBLE);
                this.backgroundExecutor.schedule();
            }

            this.controlsHidden = hidden;
        }
    }

    /**
     * Cancels the current image load task, if any.
     */
    final void cancelLoadTask() {
        if (this.loadTask != null) {
            // Cancels with interruption allowed and drops the reference, so a later call does
            // nothing.
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }
}
