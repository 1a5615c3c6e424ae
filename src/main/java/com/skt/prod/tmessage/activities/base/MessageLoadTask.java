/*
 * Loads message records for an AbsMessageFragment and merges them into its list adapter while
 * keeping the reader's place. onStart snapshots the scroll state: the edge items, the first
 * visible item and its top offset. loadMessages uses those items as anchors for the page query
 * while holding the fragment's loadSemaphore. onResult takes a fresh snapshot, applies the result
 * according to the load type and restores the position. The loadType field is set by loadMessages
 * and read by onResult, and after each result the fragment's loadType is reset and any
 * pendingLoadType is started.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;
import android.widget.LinearLayout;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;

import java.util.ArrayList;

/**
 * Loads messages for the message fragment in the background and applies them to its list.
 */
final class MessageLoadTask extends BackgroundTask {
	final AbsMessageFragment fragment;
	/**
	 * Set in loadMessages to the requested type and read by onResult; it stays NONE when the load
	 * returns before the type is recorded.
	 */
	private LoadMessageType loadType = LoadMessageType.LOAD_MESSAGE_TYPE_NONE;
	/**
	 * Adapter size at the latest snapshot; the ALL_PAGE branch uses it to count the rows added
	 * above the reader.
	 */
	private int previousCount = 0;
	/**
	 * Set to -1 when the list was empty or had no children at the latest snapshot.
	 */
	private int firstVisiblePos = -1;
	private int topOffset = 0;
	/**
	 * Whether the list was at its bottom at the snapshot; if so, applyResult scrolls back to the
	 * bottom.
	 */
	private boolean atEnd = false;
	private TimedRecord firstItem = null;
	private TimedRecord lastItem = null;
	private TimedRecord firstVisibleItem = null;

	public MessageLoadTask(AbsMessageFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Records the position to restore; the list must show children and the adapter must hold
	 * items, otherwise the position fields are reset.
	 */
	private void saveScrollState() {
		if (fragment.listView != null && fragment.listView.getChildCount() > 0
				&& fragment.adapter != null && fragment.adapter.getCount() > 0) {
			firstItem = (TimedRecord) fragment.adapter.getItem(0);
			int last = fragment.adapter.getCount() - 1;
			lastItem = (last >= 0 && last < fragment.adapter.getCount())
					? (TimedRecord) fragment.adapter.getItem(last) : null;
			firstVisiblePos = fragment.listView.getFirstVisiblePosition();
			firstVisibleItem = (firstVisiblePos >= 0 && firstVisiblePos < fragment.adapter.getCount())
					? (TimedRecord) fragment.adapter.getItem(firstVisiblePos) : null;
			// Offset of the first child, which is the first visible row, so that row can later be
			// put back at the same height.
			View topView = fragment.listView.getChildAt(0);
			if (topView != null) {
				topOffset = topView.getTop();
			}
			atEnd = fragment.listView.isAtBottom();
		} else {
			firstVisiblePos = -1;
			topOffset = 0;
			firstItem = null;
			lastItem = null;
			firstVisibleItem = null;
		}
		// Updated even when the list is empty, so an empty list counts as 0.
		previousCount = (fragment.adapter != null) ? fragment.adapter.getCount() : 0;
	}

	@Override
	protected void onStart() {
		super.onStart();
		saveScrollState();
		// Runs before the background load, so the loading indicator is up while the load runs.
		fragment.notifyLoading(true);
	}

	@Override
	protected void onCancel() {
		// A cancelled task leaves the fragment idle with no queued load.
		fragment.loadType = LoadMessageType.LOAD_MESSAGE_TYPE_NONE;
		fragment.pendingLoadType = LoadMessageType.LOAD_MESSAGE_TYPE_NONE;
	}

	@Override
	protected Object doInBackground(Object param) {
		return loadMessages((LoadMessageType) param);
	}

	@Override
	protected void onResult(Object result) {
		ArrayList<TimedRecord> items = (ArrayList<TimedRecord>) result;
		try {
			if (loadType == LoadMessageType.LOAD_MESSAGE_TYPE_SELECT_ALL) {
				// The progress shown for a select-all load is dismissed even when the task was
				// cancelled, because this runs before the cancel check.
				fragment.dismissProgress();
			}

			LoadMessageType requested = loadType;
			// Loading is reported as finished before the cancel check, so a cancelled load never
			// leaves the indicator on.
			fragment.notifyLoading(false);

			if (cancelled) return;

			// A second snapshot captures where the reader is now, since they may have scrolled
			// during the load; its position and offset move to locals and the fields are reset.
			saveScrollState();
			int prevFirst = firstVisiblePos;
			int prevTop = topOffset;
			firstVisiblePos = -1;
			topOffset = 0;

				if (fragment.listView == null || fragment.adapter == null) return;

				if (items == null) items = new ArrayList<>();

				// An empty result for any non-paging load skips the merge, and applyResult clears
				// the adapter and shows the empty view; empty page loads go on to the branches
				// below, which end early.
				if (loadType != LoadMessageType.LOAD_MESSAGE_TYPE_NEXT_PAGE
						&& loadType != LoadMessageType.LOAD_MESSAGE_TYPE_PREV_PAGE
						&& TextValidator.isEmpty(items)) {
					applyResult(items, requested);
					return;
				}

				switch (loadType) {
					case LOAD_MESSAGE_TYPE_FIRST_PAGE:
					{
						// Notifications are suspended during clear and addAll so the list redraws
						// once, at notifyDataSetChanged.
						fragment.adapter.setNotifyOnChange(false);
						fragment.adapter.clear();
						fragment.adapter.addAll(items);
						fragment.adapter.notifyDataSetChanged();
						fragment.isUpdating = true;
						fragment.isLoading = false;
						fragment.listView.scrollToBottom();
					}
					break;

					case LOAD_MESSAGE_TYPE_ALL_PAGE:
					case LOAD_MESSAGE_TYPE_SELECT_ALL:
					{
						fragment.isUpdating = false;
						fragment.adapter.setNotifyOnChange(false);
						fragment.adapter.clear();
						fragment.adapter.addAll(items);
						fragment.adapter.notifyDataSetChanged();
						// Rows added above are skipped so the reader's row stays in place: with 50
						// rows before, 80 now and row 10 at the top, the list scrolls to row 40 at
						// the same offset.
						if (fragment.isItemLoaded() && prevFirst >= 0) {
							int newCount = items.size() - previousCount;
							fragment.listView.scrollToPositionWithOffset(prevFirst + newCount, prevTop);
						}
						fragment.isUpdating = false;
						fragment.isLoading = false;
					}
					break;

					case LOAD_MESSAGE_TYPE_NEXT_PAGE:
					{
						// Remove duplicate at the current top
						items.remove(firstItem);
						// When only the duplicate came back, nothing is added and applyResult is
						// skipped; the finally block still resets the load type.
						if (items.size() == 0) {
							fragment.isUpdating = false;
							return;
						}
						// Inserting from the end at index 0 keeps the page in order: for a, b, c
						// the inserts are c, b, a, giving a, b, c ahead of the old rows.
						for (int idx = items.size() - 1; idx >= 0; --idx) {
							TimedRecord item = items.get(idx);
							fragment.adapter.insert(item, 0);
						}
						// The first visible item is found at its new position and put back at the
						// old offset, so the inserted rows stay above the screen.
						int idx = (firstVisibleItem != null) ? fragment.adapter.getPosition(firstVisibleItem) : -1;
						if (idx >= 0) fragment.listView.scrollToPositionWithOffset(idx, prevTop);
						fragment.isUpdating = true;
					}
					break;

					case LOAD_MESSAGE_TYPE_PREV_PAGE:
					{
						// The current last row is removed from the page before the rest is
						// appended, as the top row is for the next page.
						items.remove(lastItem);
						if (items.size() == 0) {
							fragment.isLoading = false;
							return;
						}
						for (TimedRecord item : items) {
							fragment.adapter.add(item);
						}
						int idx = (firstVisibleItem != null) ? fragment.adapter.getPosition(firstVisibleItem) : -1;
						if (idx >= 0) fragment.listView.scrollToPositionWithOffset(idx, prevTop);
						fragment.isLoading = true;
					}
					break;

					case LOAD_MESSAGE_TYPE_UPDATE_CURRENT_PAGE:
					{
						fragment.adapter.setNotifyOnChange(false);
						fragment.adapter.clear();
						fragment.adapter.addAll(items);
						fragment.adapter.notifyDataSetChanged();
						fragment.isUpdating = true;
						// isLoading is set only when 150 or more records came back.
						fragment.isLoading = items.size() >= 150;
						int idx = -1;
						if (firstVisibleItem != null) {
							// The adapter now holds exactly these items, so the item's index here
							// is the row to restore.
							idx = items.indexOf(firstVisibleItem);
						}
						if (idx >= 0) fragment.listView.scrollToPositionWithOffset(idx, prevTop);
					}
					break;
				}

				applyResult(items, requested);
		} finally {
			// Runs on every path, including the early returns, so the fragment always becomes idle
			// and a queued load starts; the pending type is cleared only after startLoad has
			// received it.
			fragment.loadType = LoadMessageType.LOAD_MESSAGE_TYPE_NONE;
			if (fragment.pendingLoadType != LoadMessageType.LOAD_MESSAGE_TYPE_NONE) {
				fragment.startLoad(fragment.pendingLoadType);
				fragment.pendingLoadType = LoadMessageType.LOAD_MESSAGE_TYPE_NONE;
			}
		}
	}

	private ArrayList<TimedRecord> loadMessages(LoadMessageType type) {
		ArrayList<TimedRecord> items = null;
		boolean acquired = false;
		try {
			// Only one load for the fragment runs its queries at a time; the acquired flag makes
			// sure the permit is released only when it was actually taken.
			fragment.loadSemaphore.acquire();
			acquired = true;
			// Checked after the wait, which may be long, so a task cancelled in the meantime
			// queries nothing.
			if (cancelled) return items;
			if (type == null) return items;

			loadType = type;

			switch (loadType) {
				case LOAD_MESSAGE_TYPE_FIRST_PAGE:
					items = fragment.getSelectedItems();
					break;

				case LOAD_MESSAGE_TYPE_ALL_PAGE:
				case LOAD_MESSAGE_TYPE_SELECT_ALL:
					items = fragment.getAllItems();
					break;

				case LOAD_MESSAGE_TYPE_NEXT_PAGE:
					// With no top row recorded, as for an empty list, the selected items are
					// loaded instead of a page above.
					if (firstItem == null) {
						items = fragment.getSelectedItems();
					} else {
						items = fragment.getMessagesFrom(firstItem);
					}
					break;

				case LOAD_MESSAGE_TYPE_PREV_PAGE:
					if (lastItem == null) {
						items = fragment.getSelectedItems();
					} else {
						items = fragment.getMessagesBefore(lastItem);
					}
					break;

				case LOAD_MESSAGE_TYPE_UPDATE_CURRENT_PAGE:
				{
					// Anchor 75 items above the first visible one.
					TimedRecord anchor = firstVisibleItem;
					if (fragment.adapter != null && firstVisiblePos >= 0) {
						// The row is clamped at 0; for example, first visible row 200 gives row
						// 125 and first visible row 30 gives row 0.
						int target = Math.max(0, firstVisiblePos - 75);
						if (target >= 0 && target < fragment.adapter.getCount()) {
							anchor = (TimedRecord) fragment.adapter.getItem(target);
						}
					}
					if (anchor == null) {
						items = fragment.getSelectedItems();
					} else {
						items = fragment.getMessagesBefore(anchor);
					}
					// If no records come before the anchor, all items are loaded instead.
					if (TextValidator.isEmpty(items)) {
						items = fragment.getAllItems();
					}
				}
				break;
			}

			if (cancelled) return items;

			// The fragment handles the records here, before onResult, unless the task was
			// cancelled.
			fragment.handleLoaded(items, loadType);

		} catch (InterruptedException e) {
			// An interrupted wait returns an empty list.
			return new ArrayList<>();
		} finally {
			if (acquired) fragment.loadSemaphore.release();
		}

		return items;
	}

	/**
	 * Finishes a result after the merge: shows the empty view, jumps to a selected message or
	 * follows the bottom, then updates the empty view and reports the new count to the fragment.
	 */
	private void applyResult(ArrayList<TimedRecord> items, LoadMessageType requested) {
		if (fragment.adapter == null || fragment.listView == null) {
			// Without a list the fragment is still notified, with a count of 0.
			fragment.onMessagesLoaded(items, requested);
			fragment.notifyConversationState(0);
			return;
		}

		if (TextValidator.isEmpty(items)) {
			if (fragment.getActivity() != null) {
				LinearLayout emptyView = (LinearLayout) fragment.getActivity()
						.findViewById(R.id.layout_list_empty);
				fragment.listView.setEmptyView(emptyView);
			}
			fragment.adapter.clear();
			fragment.adapter.notifyDataSetChanged();
		} else if (fragment.selectedId > 0) {
			// A pending selection is scrolled to only once: if it is not in the adapter the first
			// page is loaded, and selectedId is reset to -1 in both cases.
			int pos = fragment.findSelectedPosition();
			if (pos == -1) {
				fragment.loadFirstPage();
			} else {
				fragment.listView.scrollToPositionWithOffset(pos, 0);
			}
			fragment.selectedId = -1;
		} else if (atEnd) {
			// The list follows new rows to the bottom only when the reader was there and isLoading
			// is false.
			if (!fragment.isLoading) {
				fragment.listView.scrollToBottom();
			}
		}

		if (fragment.emptyView != null) {
			// The empty view is shown only when showEmptyView is set and the adapter has no rows.
			if (fragment.showEmptyView) {
				if (fragment.adapter.getCount() == 0) {
					fragment.emptyView.setVisibility(View.VISIBLE);
				} else {
					fragment.emptyView.setVisibility(View.GONE);
				}
			} else {
				fragment.emptyView.setVisibility(View.GONE);
			}
		}

		fragment.onMessagesLoaded(items, requested);

		fragment.notifyConversationState(fragment.adapter.getCount());

		fragment.adapter.notifyDataSetChanged();
	}
}
