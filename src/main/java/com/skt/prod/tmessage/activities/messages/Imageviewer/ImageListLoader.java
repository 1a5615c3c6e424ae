/*
 * Loads image lists for the viewer in one of three modes and merges them into the activity's
 * shared images list. loadMode 1 replaces the list, 2 prepends items older than the first one and
 * 3 appends items newer than the last. fetchImages takes the images lock only to read that anchor
 * item, then calls the matching activity loader. onPostExecute updates the list under its lock and
 * rebuilds the pager and thumbnail adapters from it. It then restarts the auto-hide timer, lets
 * the activity apply a pending selection and clears activity.loadTask so LoadMoreListener may
 * start the next load.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.messages.TImageData;

import java.util.ArrayList;
import java.util.List;

final class ImageListLoader extends ConfigurableTask {

    final TBaseMessageImageViewerActivity activity;

    /**
     * Stays 0 until refresh or LoadMoreListener sets it. With 0, fetchImages returns an empty list
     * and onPostExecute runs only the common follow-up steps.
     */
    int loadMode = 0;

    ImageListLoader(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        activity = tBaseMessageImageViewerActivity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchImages();
    }

    // 로드한 이미지 내용을 업데이트.
    @Override
    protected final void onPostExecute(Object result) {

        List loadResult = (List) result;

        // A full reload updates the lists, restarts the auto-hide timer and clears loadTask only
        // when non-empty; older and newer loads always do.
        if (loadMode != 1 || !TextValidator.isEmpty(loadResult)) {
            synchronized (activity.images) {
                switch (loadMode) {
                    case 1:
                        activity.images.clear();
                        activity.images.addAll(loadResult);
                        activity.pagerAdapter.setItems( activity.images );
                        activity.thumbnailAdapter.clear();
                        activity.thumbnailAdapter.addAll(activity.images);

                        if (activity.currentPosition >= 0) {

                            activity.setCurrentImage(activity.currentPosition);
                        }
                        break;
                    case 2:
                        if (!TextValidator.isEmpty(loadResult)) {
                            activity.images.addAll(0, loadResult);
                            activity.pagerAdapter.setItems( activity.images );
                            activity.thumbnailAdapter.clear();
                            activity.thumbnailAdapter.addAll(activity.images);


                            if (activity.currentPosition >= 0) {
                                // Shifts the index by the number of prepended items so the same
                                // image stays selected: at position 0 with 3 older items loaded,
                                // it becomes 3.
                                activity.currentPosition += loadResult.size();
                                activity.setCurrentImage(activity.currentPosition);
                            }

                        } else {
                            // No older items remain, so LoadMoreListener.onHidden stops starting
                            // mode 2 loads.
                            activity.pendingLoad = false;
                        }
                        break;

                    case 3:
                        if (!TextValidator.isEmpty(loadResult)) {
                            activity.images.addAll(loadResult);
                            activity.pagerAdapter.setItems( activity.images );
                            activity.thumbnailAdapter.clear();
                            activity.thumbnailAdapter.addAll(activity.images);

                            if (activity.currentPosition >= 0) {
                                activity.setCurrentImage(activity.currentPosition);
                            }
                        } else {
                            // No newer items remain, so LoadMoreListener.onShown stops starting
                            // mode 3 loads.
                            activity.visibleOnStart = false;
                        }
                        break;

                    default:
                        break;
                }
            }

            activity.backgroundExecutor.schedule();
            activity.selectPendingImage();

            // A non-null loadTask blocks LoadMoreListener from starting another load, so it is
            // cleared once the merge is done.
            activity.loadTask = null;
        }
    }

    public final void refresh() {
        loadMode = 1;
        // Unlike LoadMoreListener, refresh does not store this loader in activity.loadTask.
        executeSerialOrParallel(false, null);
    }

    private List fetchImages() {
        List fetched = new ArrayList();
        switch (loadMode) {
            case 1:
                fetched = activity.loadInitialImages();
                break;
            case 2:
                // The anchor is read under the images lock, and null is passed when the list is
                // empty.
                TImageData olderItem = null;
                synchronized (activity.images) {
                    if (!activity.images.isEmpty()) {
                        olderItem = (TImageData) activity.images.get(0);
                    }
                }
                fetched = activity.loadOlderImages(olderItem);
                break;
            case 3:
                TImageData newerItem = null;
                synchronized (activity.images) {
                    if (!activity.images.isEmpty()) {
                        newerItem = (TImageData) activity.images.get(activity.images.size() - 1);
                    }
                }
                fetched = activity.loadNewerImages(newerItem);
                break;
            default:
                break;
        }
        return fetched;
    }
}
