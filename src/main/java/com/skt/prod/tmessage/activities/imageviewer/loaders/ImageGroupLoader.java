/*
 * Keeps the full list of media groups (allItems) and the window of them now shown (items), and
 * moves that window with LoadTask subclasses. startLoad runs InitialLoadTask to fill allItems.
 * setState then starts a ScrollLoadTask that takes about 100 items' worth of groups from allItems
 * around the window. A request that arrives while a task runs is parked in pendingState and
 * replayed when the scroll task finishes. Subclasses supply loadItems, filter and getState.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.imageviewer.GroupedImageView;
import com.skt.prod.tmessage.activities.imageviewer.items.MediaItemSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class ImageGroupLoader {

	private static String emptyText = "";

	public final ArrayList items = new ArrayList();
	final ArrayList allItems = new ArrayList();

	public LoadTask task = null;
	public ExecutorService executor = null;

	/**
	 * ScrollLoadTask clears these when the window reaches the last or first group of allItems;
	 * setState then ignores LOAD_NEXT or LOAD_PREVIOUS.
	 */
	volatile boolean hasNext = true;
	volatile boolean hasPrevious = true;

	/**
	 * Held weakly, so the loader does not keep the view alive; callers here check getView for
	 * null.
	 */
	private WeakReference viewRef = new WeakReference(null);

	public LoadController controller = null;

	/**
	 * Mode of the running scroll load, or NONE when idle.
	 */
	volatile int state = MediaGroupType.NONE;

	 volatile int pendingState = MediaGroupType.NONE;


	 ImageGroupLoader() {
		this.controller = new LoadController(this);
	}

	protected abstract int getState();

	 // Collects the groups following the given one until their combined count reaches 100.
	 ArrayList<MediaItemSource> getItemsAfter(MediaItemSource item) {
		// Counts by getTotal and keeps the group that reaches 100, so the sum can pass 100.
		// Example: totals 30, 50, 40 after the item give sums 30, 80, 120, and the loop stops
		// after the third. An item not in allItems, or the last group, yields an empty list.
		int startIndex = this.allItems.indexOf(item);
		if (startIndex >= 0) {
			ArrayList<MediaItemSource> result = new ArrayList<>();
			int accumulatedSize = 0;
			for (int i = startIndex + 1; i < this.allItems.size(); i++) {
				MediaItemSource s = (MediaItemSource) this.allItems.get(i);
				accumulatedSize += s.getTotal();
				result.add(s);
				if (accumulatedSize >= 100) {
					break;
				}
			}
			return result;
		} else {
			return new ArrayList<>();
		}
	}

	// Collects the groups preceding the given one until their combined count reaches 100.
	ArrayList<MediaItemSource> getItemsBefore(MediaItemSource item) {
		// Prepending keeps allItems order, so the list ends just before the item.
		int startIndex = this.allItems.indexOf(item);
		if (startIndex >= 0) {
			ArrayList<MediaItemSource> result = new ArrayList<>();
			int accumulatedSize = 0;
			for (int i = startIndex - 1; i >= 0; i--) {
				MediaItemSource s = (MediaItemSource) this.allItems.get(i);
				accumulatedSize += s.getTotal();
				result.add(0, s);
				if (accumulatedSize >= 100) {
					break;
				}
			}

			return result;
		} else {
			return new ArrayList<>();
		}
	}

	protected abstract ArrayList filter(List items);

	 ArrayList getLeadingItems() {
		ArrayList result = new ArrayList();
		int accumulatedSize = 0;

		for (int i = 0; i < this.allItems.size(); ++i) {
			MediaItemSource s = (MediaItemSource) this.allItems.get(i);
			accumulatedSize += s.getTotal();
			result.add(s);
			if (accumulatedSize >= 100) {
				break;
			}
		}

		return result;
	}

	 ArrayList getTrailingItems() {
		ArrayList result = new ArrayList();
		int accumulatedSize = 0;

		for (int i = this.allItems.size() - 1; i >= 0; --i) {
			MediaItemSource s = (MediaItemSource) this.allItems.get(i);
			accumulatedSize += s.getTotal();
			result.add(0, s);
			if (accumulatedSize >= 100) {
				break;
			}
		}

		return result;
	}

	protected abstract ArrayList loadItems();

	/**
	 * Runs filter on a one-element list and returns what survives, or null for a null item or one
	 * that filter drops.
	 */
	MediaItemSource filterSingle(MediaItemSource item) {
		if (item != null) {
			ArrayList single = new ArrayList();
			single.add(item);
			ArrayList result = this.filter(single);
			if(!TextValidator.isEmpty(result)) {
				return (MediaItemSource) result.get(0);
			}
		}

		return null;
	}

	/**
	 * Any earlier initial load is cancelled first. setState defers requests while task is set, and
	 * InitialLoadTask clears it when done.
	 */
	final void startLoad() {
		if (this.task != null) {
			this.task.cancel();
			this.task = null;
		}

		this.task = new InitialLoadTask(this);
		this.task.execute();
		GroupedImageView view = this.getView();
		if(view != null) {
			view.hideLoading();
		}

	}

	public final void setView(GroupedImageView view) {
		this.viewRef = new WeakReference(view);
	}

	public final MediaItemSource getItem(int position) {
		return position >= 0 && position < this.items.size() ? (MediaItemSource) this.items.get(position) : null;
	}

	public final void refresh() {
		this.setState(this.getState());
	}

	/**
	 * Example: restart(true) starts an initial load, so the RELOAD below is parked in
	 * pendingState; a non-empty load then issues its own RELOAD through setState.
	 */
	public final void restart(boolean start) {
		if (start) {
			this.startLoad();
		}

		this.setState(MediaGroupType.RELOAD);
	}

	/**
	 * Repeating the current state does nothing. A change first cancels any scroll task through
	 * controller.reset, which also returns state to NONE.
	 */
	public final void setState(int state) {
		if(this.state != state) {
			this.controller.reset();
			if(this.task != null) {
				this.pendingState = state;
			} else if(this.state != MediaGroupType.NONE) {
				this.pendingState = state;
			} else {
				// Next or previous loads are dropped at that end, or when there is no data.
				if(state == MediaGroupType.LOAD_NEXT && (!this.hasNext || this.allItems.isEmpty())) {
					return;
				}

				if(state == MediaGroupType.LOAD_PREVIOUS && (!this.hasPrevious || this.allItems.isEmpty())) {
					return;
				}

				if(!this.allItems.isEmpty()) {
					LoadController controller = this.controller;
					if((state != MediaGroupType.LOAD_NEXT || controller.loader.hasNext) && (state != MediaGroupType.LOAD_PREVIOUS || controller.loader.hasPrevious)) {
						controller.currentTask = new ScrollLoadTask(controller, state);
						controller.currentTask.execute();
						controller.loader.state = state;
					}
				} else {
					// With no data yet, start the initial load and keep the request for later.
					this.startLoad();
					this.pendingState = state;
				}
			}
		}


	}

	public final GroupedImageView getView() {
		return (GroupedImageView)this.viewRef.get();
	}

}
