/*
 * Moves the window of shown groups for one load mode. onPreExecute, on the application handler,
 * copies allItems, records the first visible row as an anchor and picks candidate groups.
 * doInBackground filters them, widens the range for the fill modes until the view's height is
 * covered, and sorts each group. onPostExecute replaces or extends loader.items, rebuilds and
 * scrolls the view, updates hasNext and hasPrevious, shows or hides the loading view, and finally
 * replays any pendingState.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import android.Manifest;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.imageviewer.GroupedImageAdapter;
import com.skt.prod.tmessage.activities.imageviewer.GroupedImageView;
import com.skt.prod.tmessage.activities.imageviewer.items.MediaItemSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class ScrollLoadTask extends LoadTask {
    /**
     * The mode passed to setState; it selects the candidates, whether the fill step runs, and how
     * the window changes.
     */
    final int loadMode;
    /**
     * Set only by RELOAD when the anchor group is still in allItems; onPostExecute then scrolls
     * back to it.
     */
    private boolean anchored;
    /**
     * Set by RELOAD when there is no anchor and the loader's getState is LOAD_FROM_END, so the
     * reloaded window is shown from the bottom.
     */
    private boolean scrollToEnd;
    /**
     * firstVisible and the three anchor fields describe the first visible row: its adapter
     * position, its group, its child index in that group, and its top in pixels.
     */
    private int firstVisible;
    private MediaItemSource anchorItem;
    private int anchorIndex;
    private int anchorOffset;
    /**
     * Candidate groups picked in onPreExecute; this stays null without a view, and doInBackground
     * then returns null.
     */
    private ArrayList result;
    /**
     * Copy of allItems taken on the handler; the background fill loop reads it instead of
     * allItems.
     */
    private ArrayList snapshot;
    final LoadController controller;

    ScrollLoadTask(LoadController controller, int newState) {
        super(controller.loader);
        this.anchored = false;
        this.scrollToEnd = false;
        this.firstVisible = -1;
        this.anchorItem = null;
        this.anchorIndex = -1;
        this.anchorOffset = 0;
        this.result = null;
        this.snapshot = null;
        this.controller = controller;
        this.loadMode = newState;
    }

    @Override
    protected final Object doInBackground() {
        ArrayList result = null;
        // interrupted is set when the pool thread was interrupted while waiting for onPreExecute.
        // That case and an empty candidate list return null, which onPostExecute treats as an
        // empty list.
        if(!this.interrupted && !TextValidator.isEmpty(this.result)) {
            if(!PermissionHelper.hasPermission(Manifest.permission.READ_SMS)) {
                return new ArrayList();
            } else {
                boolean fillMode = false;
                switch(this.loadMode) {
                    // The three fill modes set fillMode and fall through into default, so every
                    // mode filters the candidates but only these widen the range.
                    case MediaGroupType.LOAD_FROM_START:
                    case MediaGroupType.LOAD_FROM_END:
                    case MediaGroupType.RELOAD:
                        fillMode = true;
                    default:
                        result = this.controller.loader.filter(this.result);
                        GroupedImageView view = this.controller.loader.getView();
                        // Extend the loaded range in both directions until the view is filled.
                        if(view != null && result.size() > 0 && fillMode && !view.canFillHeight(result)) {
                            MediaItemSource item;
                            // Backwards pass: starting just before the first filtered group's
                            // place in the snapshot, prepend each group that survives filterSingle
                            // with a nonzero size until canFillHeight holds. Example: filtered
                            // groups at snapshot 5 and 6 gain 4, then 3, and so on.
                            for(int i = this.snapshot.indexOf(result.get(0)) - 1; i >= 0; --i) {
                                item = this.controller.loader.filterSingle((MediaItemSource)this.snapshot.get(i));
                                if(item != null && item.getSize() != 0) {
                                    result.add(0, item);
                                    if(view.canFillHeight(result)) {
                                        break;
                                    }
                                }
                            }

                            // Forwards pass, only when the backwards pass ran out of groups before
                            // the view was filled; it appends groups after the last one under the
                            // same test.
                            if(!view.canFillHeight(result)) {
                                for(int i = this.snapshot.indexOf(result.get(result.size() - 1)) + 1; i < this.snapshot.size(); ++i) {
                                    item = this.controller.loader.filterSingle((MediaItemSource)this.snapshot.get(i));
                                    if(item != null && item.getSize() != 0) {
                                        result.add(item);
                                        if(view.canFillHeight(result)) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Unsorted groups are sorted here, on the pool thread, before they reach
                        // the window.
                        if(!TextValidator.isEmpty(result)) {
                            Iterator iterator = result.iterator();

                            while(iterator.hasNext()) {
                                MediaItemSource item = (MediaItemSource)iterator.next();
                                if(!item.isSorted()) {
                                    item.sort();
                                }
                            }
                        }
                }
            }
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Object line) {
        List result = (List)line;
        // An interrupted task, or one that finishes with no view, changes nothing, not even state
        // or pendingState.
        if(!this.interrupted) {
            GroupedImageView view = this.controller.loader.getView();
            if(view != null) {
                if(result == null) {
                    result = new ArrayList();
                }

                switch(this.loadMode) {
                    case MediaGroupType.LOAD_FROM_START:
                        this.controller.loader.items.clear();
                        this.controller.loader.items.addAll((Collection)result);
                        view.rebuildItems();
                        // At the start or end of allItems nothing is left on that side, so the
                        // flags are set directly.
                        this.controller.loader.hasPrevious = false;
                        this.controller.loader.hasNext = true;
                        break;
                    case MediaGroupType.LOAD_FROM_END:
                        this.controller.loader.items.clear();
                        this.controller.loader.items.addAll((Collection)result);
                        view.rebuildItems();
                        view.scrollToBottom();
                        this.controller.loader.hasPrevious = true;
                        this.controller.loader.hasNext = false;
                        break;
                    case MediaGroupType.LOAD_NEXT:
                        // Appends, then restores the row that was first visible at the same offset
                        // so the view does not jump. hasNext clears when nothing came back or when
                        // the window now ends with the last group of allItems.
                        this.controller.loader.items.addAll((Collection)result);
                        view.rebuildItems();
                        view.scrollToPositionWithOffset(this.firstVisible, this.anchorOffset);
                        if(result.isEmpty() || (!this.controller.loader.items.isEmpty() && !this.controller.loader.allItems.isEmpty() && ((MediaItemSource)this.controller.loader.items.get(this.controller.loader.items.size() - 1)).equals(this.controller.loader.allItems.get(this.controller.loader.allItems.size() - 1)))) {
                            this.controller.loader.hasNext = false;
                        }
                        break;
                    case MediaGroupType.LOAD_PREVIOUS:
                        // Prepends, then scrolls to the group at index result.size(), which was
                        // the first group before. Example: 3 prepended groups move the old first
                        // group to index 3. hasPrevious clears when nothing came back or when the
                        // window now starts with allItems' first group.
                        this.controller.loader.items.addAll(0, result);
                        view.rebuildItems();
                        view.scrollToPositionWithOffset(view.findPositionForGroup(result.size()), 0);
                        if(result.isEmpty() || (!this.controller.loader.items.isEmpty() && !this.controller.loader.allItems.isEmpty() && ((MediaItemSource)this.controller.loader.items.get(0)).equals(this.controller.loader.allItems.get(0)))) {
                            this.controller.loader.hasPrevious = false;
                        }
                        break;
                    case MediaGroupType.RELOAD:
                        int index = -1;
                        if(this.anchorItem != null) {
                            index = result.indexOf(this.anchorItem);
                        }

                        // When the anchor group is gone, this searches the old window after it for
                        // the first group that is in the new result, and anchors to that group's
                        // first child. Example: anchor at old index 4 missing, group 5 missing,
                        // group 6 at new index 2 gives index 2, child 0. With no match, index
                        // falls back to group - 1, used as a position in the new window.
                        if(index < 0) {
                            int i;
                            MediaItemSource item;
                            int group = this.controller.loader.items.indexOf(this.anchorItem);
                            for(i = group + 1; i < this.controller.loader.items.size(); ++i) {
                                item = (MediaItemSource)this.controller.loader.items.get(i);
                                index = result.indexOf(item);
                                if(index >= 0) {
                                    break;
                                }
                            }

                            this.anchorIndex = 0;
                            if(index < 0) {
                                index = group - 1;
                            }
                        }

                        this.controller.loader.items.clear();
                        this.controller.loader.items.addAll((Collection)result);
                        view.rebuildItems();
                        // Scrolls back to the anchor only when onPreExecute found it in allItems;
                        // otherwise a LOAD_FROM_END reload shows the bottom. A reload can have
                        // room on both sides, so both flags return to true.
                        if(this.anchored && index >= 0) {
                            view.scrollToPositionWithOffset(view.findPositionForGroup(index) + this.anchorIndex, this.anchorOffset);
                        } else if(this.scrollToEnd) {
                            view.scrollToBottom();
                        }

                        this.controller.loader.hasNext = true;
                        this.controller.loader.hasPrevious = true;
                        break;
                }

                // pendingState is read before both fields are cleared and is replayed last, after
                // currentTask is cleared, so the reset inside setState finds no task to cancel.
                int pendingState = this.controller.loader.pendingState;
                this.controller.loader.state = MediaGroupType.NONE;
                this.controller.loader.pendingState = MediaGroupType.NONE;
                boolean isEmpty = true;

                MediaItemSource item;
                // The for update runs after each body, so every group is tested. isEmpty stays
                // true only if each group is null or has size 0 or less; an empty window also
                // stays true.
                for(Iterator iterator = this.controller.loader.items.iterator(); iterator.hasNext(); isEmpty = isEmpty && (item == null || item.getSize() <= 0)) {
                    item = (MediaItemSource)iterator.next();
                }

                if(isEmpty) {
                    view.showLoading();
                } else {
                    view.hideLoading();
                }

                this.controller.currentTask = null;
                switch(pendingState) {
                    case MediaGroupType.NONE:
                        break;
                    default:
                        this.controller.loader.setState(pendingState);
                }
            }
        }

    }

    @Override
    protected final void onPreExecute() {
        // Runs on the application handler before doInBackground; without a view nothing is
        // recorded and result stays null.
        GroupedImageView view = this.controller.loader.getView();
        if(view != null) {
            this.snapshot = new ArrayList(this.controller.loader.allItems);
            this.firstVisible = view.getFirstVisiblePosition();
            int firstVisible = this.firstVisible;
            int group = -1;
            if(view.adapter != null) {
                group = GroupedImageAdapter.getGroupIndex(view.adapter, firstVisible);
            }

            int index;
            if(group >= 0) {
                this.anchorItem = (MediaItemSource)this.controller.loader.items.get(group);
                int position = this.firstVisible;
                index = -1;
                if(view.adapter != null) {
                    index = GroupedImageAdapter.getChildIndex(view.adapter, position);
                }

                this.anchorIndex = index;
                if(view.getChildCount() > 0) {
                    this.anchorOffset = view.getChildAt(0).getTop();
                }
            }

            MediaItemSource item;
            switch(this.loadMode) {
                // LOAD_FROM_START takes about 100 items' worth of groups from the start of
                // allItems; LOAD_FROM_END takes the same from the end.
                case MediaGroupType.LOAD_FROM_START:
                    this.result = this.controller.loader.getLeadingItems();
                    break;
                case MediaGroupType.LOAD_FROM_END:
                    this.result = this.controller.loader.getTrailingItems();
                    break;
                case MediaGroupType.LOAD_NEXT:
                    // LOAD_NEXT takes groups after the window's last one, and LOAD_PREVIOUS those
                    // before its first; an empty window falls back to the leading or trailing
                    // groups.
                    item = null;
                    if(this.controller.loader.items.size() > 0) {
                        item = (MediaItemSource)this.controller.loader.items.get(this.controller.loader.items.size() - 1);
                    }

                    if(item != null) {
                        this.result = this.controller.loader.getItemsAfter(item);
                    } else {
                        this.result = this.controller.loader.getLeadingItems();
                    }
                    break;
                case MediaGroupType.LOAD_PREVIOUS:
                    item = null;
                    if(this.controller.loader.items.size() > 0) {
                        item = (MediaItemSource)this.controller.loader.items.get(0);
                    }

                    if(item != null) {
                        this.result = this.controller.loader.getItemsBefore(item);
                    } else {
                        this.result = this.controller.loader.getTrailingItems();
                    }
                    break;
                case MediaGroupType.RELOAD:
                    if(this.anchorItem != null) {
                        index = this.controller.loader.allItems.indexOf(this.anchorItem);
                    } else {
                        index = -1;
                    }

                    // With the anchor found: at index 0, the leading groups. In the middle,
                    // getItemsBefore of the next group, which ends with the anchor, plus
                    // getItemsAfter of the anchor. At the last index, getItemsAfter of the
                    // previous group, which starts with the anchor. Example: with 10 groups and
                    // the anchor at 4, the range runs back from 4, then forward from 5.
                    if(index >= 0) {
                        if(index == 0) {
                            this.result = this.controller.loader.getLeadingItems();
                        } else if(this.controller.loader.allItems.size() > index + 1) {
                            this.result = this.controller.loader.getItemsBefore((MediaItemSource)this.controller.loader.allItems.get(index + 1));
                            this.result.addAll(this.controller.loader.getItemsAfter((MediaItemSource)this.controller.loader.allItems.get(index)));
                        } else {
                            this.result = this.controller.loader.getItemsAfter((MediaItemSource)this.controller.loader.allItems.get(index - 1));
                        }

                        this.anchored = true;
                    } else if(this.controller.loader.getState() == MediaGroupType.LOAD_FROM_END) {
                        this.result = this.controller.loader.getTrailingItems();
                        this.scrollToEnd = true;
                    } else {
                        this.result = this.controller.loader.getLeadingItems();
                    }
            }
        }

    }
}
