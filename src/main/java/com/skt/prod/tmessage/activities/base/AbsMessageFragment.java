/*
 * Base fragment for a list of timed records. It runs message loads on a worker thread, reports
 * loading and conversation state to a ConversationListener, and fades a date popup in and out
 * while the list is flung. startLoad starts a worker only when loadType is NONE; otherwise it
 * stores the request in pendingLoadType. setListView wires the list's scroll and over-scroll
 * callbacks back into this fragment, and loadFirstPage does nothing until that has supplied both
 * list and adapter. Subclasses provide the data access, selection and header behaviour through the
 * abstract methods.
 */
package com.skt.prod.tmessage.activities.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.widget.ActionBar;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.activities.widget.VelocityTrackListView;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public abstract class AbsMessageFragment extends TBaseFragment implements View.OnTouchListener {
    private static String emptyText = "";
    private ScaleGestureDetector scaleDetector;
    ValueAnimator alphaAnimator;
    public ConversationListener listener = null;
    public VelocityTrackListView listView = null;
    public ArrayAdapter adapter = null;
    public boolean isFirstPage = true;
    LoadMessageType loadType = LoadMessageType.LOAD_MESSAGE_TYPE_NONE;
    LoadMessageType pendingLoadType = LoadMessageType.LOAD_MESSAGE_TYPE_NONE;
    MessageLoadTask loadTask = null;
    boolean isUpdating = false;
    boolean isLoading = false;
    /**
     * One permit, so at most one holder at a time.
     */
    public final Semaphore loadSemaphore = new Semaphore(1);
    /**
     * Matched against each record's getCreatedAt() in findSelectedPosition. A negative value means
     * no selection, which reloadMessages uses to choose a smaller load.
     */
    public long selectedId = -1;
    View emptyView = null;
    public boolean showEmptyView = true;
    /**
     * The value 2 is the only state in which onScrolled updates the date popup; leaving it fades
     * the popup out.
     */
    private int scrollState = 0;
    /**
     * Zero means no popup update has happened yet, so the first qualifying onScrolled call only
     * records the time.
     */
    private long lastPopupTime = 0;
    View datePopup = null;
    /**
     * hideDatePopup resets this to NONE; onScrolled compares it with SHOWING and HIDING to avoid
     * restarting the same fade.
     */
    int popupState = PopupState.NONE;

    void notifyConversationState(final int state) {
        // Without a listener the state change is dropped.
        if (this.listener != null) {
            this.listener.onConversationChanged(getConversationInfo(), state);
        }
    }

    // Position of the item whose id matches selectedId, or -1 when it is not in the adapter
    int findSelectedPosition() {
        // Linear scan in adapter order, so the first record with a matching creation time wins and
        // null items are skipped. Every item is cast to TimedRecord, so the adapter must hold only
        // such records.
        if (this.adapter != null) {
            for (int position = 0; position < this.adapter.getCount(); position++) {
                final TimedRecord tr = (TimedRecord)this.adapter.getItem(position);
                if (tr != null && tr.getCreatedAt() == this.selectedId) {
                    return position;
                }
            }
        }
        return -1;
    }

    public final boolean isLoadingOrUpdating() {
        return isLoading || isUpdating;
    }

    public final void reloadMessages() {
        // Example: with selectedId -1 and nothing loaded, isFirstPage true gives FIRST_PAGE and
        // false gives UPDATE_CURRENT_PAGE. A selected id of 0 or more, or already loaded items,
        // gives ALL_PAGE.
        if (selectedId < 0 && !isItemLoaded()) {
            if (this.isFirstPage)
                startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_FIRST_PAGE);
            else
                startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_UPDATE_CURRENT_PAGE);
        } else
            startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_ALL_PAGE);
    }

    final boolean isLoadingType() {
        return this.loadType != LoadMessageType.LOAD_MESSAGE_TYPE_NONE;
    }

    public void onMessagesLoaded(final ArrayList items, final LoadMessageType type) {
    }

    void handleLoaded(final ArrayList items, final LoadMessageType type) {
    }

    public final void startLoad(LoadMessageType type) {
        // A request made while another load is running is kept for later
        if (this.loadType != LoadMessageType.LOAD_MESSAGE_TYPE_NONE) {
            // Only the latest such request is kept; an earlier pending type is overwritten.
            this.pendingLoadType = type;
            return;
        }
        this.loadType = type;
        this.loadTask = new MessageLoadTask(this);
        final MessageLoadTask task = this.loadTask;
        // Interrupts and drops any thread the new task already holds before a fresh one is
        // assigned.
        if (task.thread != null) {
            task.thread.interrupt();
            task.thread = null;
        }
        // onStart runs on the calling thread before the worker starts, so its setup is in
        // place before any loading work begins.
        task.onStart();
        // BackgroundRunnable gets both the task and the requested type; the thread name identifies
        // the worker in thread dumps.
        task.thread = new Thread(new BackgroundRunnable(task, type), "AbsMessageLoadTask");
        task.thread.start();
    }

    public final void cancelLoad() {
        // Interrupts the worker, cancels the task and forgets it. A later startLoad builds a new
        // task.
        if (this.loadTask != null) {
            final MessageLoadTask task = this.loadTask;
            if (task.thread != null) {
                task.thread.interrupt();
                task.thread = null;
            }
            task.cancel();
            this.loadTask = null;
        }
    }

    public final void loadFirstPage() {
        if (this.listView != null && this.adapter != null) {
            startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_FIRST_PAGE);
        }
    }

    public void onScrollStateChanged(VelocityTrackListView view, int scrollState) {
        // Only real transitions are handled, so repeated reports of the same state do not refire
        // the hide.
        if (this.scrollState != scrollState) {
            this.scrollState = scrollState;
            if (this.scrollState != 2)
                showDatePopup(false);
        }
    }

    public void onScrolled(VelocityTrackListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Popup updates happen only in state 2 with a bound adapter and a non-empty list.
        if (this.scrollState != 2 || this.adapter == null || visibleItemCount <= 0 || totalItemCount <= 0)
            return;
        final long now = System.currentTimeMillis();
        if (this.lastPopupTime == 0) {
            this.lastPopupTime = now;
            return;
        }
        // The date popup is updated at most every 300 ms while flinging
        long cd = now - this.lastPopupTime;
        // Example: the first call at 1000 ms records the time. A call at 1200 ms returns early,
        // and a call at 1350 ms updates the popup and resets the time to 1350.
        if (cd < 300) {
            return;
        }
        this.lastPopupTime = now;
        // firstVisibleItem indexes the adapter directly, and the popup shows that record's
        // updatedAt in a Korean year, month and day pattern.
        TimedRecord tr = (TimedRecord)this.adapter.getItem(firstVisibleItem);
        if (this.datePopup != null && tr != null) {
            TextView dateTV = (TextView)this.datePopup.findViewById(R.id.fragment_messages_date_change_popup);
            dateTV.setText(DateUtils2.formatMillisKorea(tr.getUpdatedAt(), "yyyy년 M월 d일"));
        }
        // Example: velocityX 1500 with popupState NONE fades the popup in. A slower scroll fades
        // it out unless it is already HIDING.
        if (view.velocityX > 1000.0F) {
            if (this.popupState != PopupState.SHOWING) {
                showDatePopup(true);
            }
        } else if (this.popupState != PopupState.HIDING) {
            showDatePopup(false);
        }
    }

    public void notifyLoading(final boolean loading) {
        // The loading flag travels through onConversationSelected together with the current
        // ConversationInfo.
        if (this.listener != null)
            this.listener.onConversationSelected(getConversationInfo(), loading);
    }

    public final void notifyItemRange(final int firstVisibleItem, final int visibleItemCount) {
        if (this.listener != null) {
            this.listener.scrollToPosition(firstVisibleItem, visibleItemCount);
        }
    }

    public abstract void clearCache();

    public abstract void resetList();

    public abstract boolean hasMore();

    public abstract boolean isItemLoaded();

    public void refresh() { reloadMessages(); }

    public abstract ConversationInfo getConversationInfo();

    public abstract ArrayList getAllItems();

    public abstract ArrayList getSelectedItems();

    public abstract ArrayList getItems();

    public abstract ArrayList getMessagesBefore(final TimedRecord tr);

    public abstract ArrayList getMessagesFrom(final TimedRecord tr);

    /**
     * Top over-scroll goes to FragmentLoadMoreListener and bottom over-scroll to
     * PrevPageScrollListener. The adapter is stored even when listView is null, and isFirstPage is
     * reset for the new list.
     */
    public void setListView(final VelocityTrackListView listView, final ArrayAdapter adapter) {
        this.listView = listView;
        if (this.listView != null) {
            this.listView.setOnScrollListener(new FragmentScrollListener(this, listView));
            this.listView.setTopOverScrollListener(new FragmentLoadMoreListener(this));
            this.listView.setBottomOverScrollListener(new PrevPageScrollListener(this));
        }
        this.adapter = adapter;
        this.isFirstPage = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Only multi-touch events reach the pinch detector, which is created in onActivityCreated,
        // so touches must not arrive before that. The event is consumed only when the activity is
        // gone or finishing.
        int cnt = e.getPointerCount();
        if (cnt >= 2) {
            this.scaleDetector.onTouchEvent(e);
        }
        Activity activity = this.getActivity();
        return activity == null || activity.isFinishing();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any running fade so no animation continues while paused.
        hideDatePopup();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DefaultSmsHelper.bindSettingButton(this);
        // Pinch gestures are handled by TextSizeManager's listener.
        this.scaleDetector = new ScaleGestureDetector(this.getActivity(), TextSizeManager.createPinchListener());
        final View view = this.getView();
        if (view != null) {
            this.emptyView = view.findViewById(R.id.layout_list_empty_center);
            if (this.emptyView != null) {
                // showEmptyView must be set before onActivityCreated runs. When it is false, the
                // empty view gets View.GONE.
                if (this.showEmptyView) {
                    final TextView tv = (TextView)this.emptyView.findViewById(R.id.empty_view_text);
                    tv.setText(this.getString(R.string.str_empty_list));
                } else
                    this.emptyView.setVisibility(View.GONE);
            }
        }
    }

    public abstract void onHeaderChanged(final ActionBar header);

    public abstract void onPopupBound(final QuickMenu loadingPopup);

    @Override
    public void onItemSelected(ActionBarItemStyle item) {
        if (getActivity() != null) {
            this.onItemClicked(item);
        }
    }

    public abstract void onItemClicked(final ActionBarItemStyle item);

    @Override
    protected final void onFooterOptionClick(final int index) {
        if (getActivity() != null) {
            this.onSelectItem(index);
        }
    }

    public abstract void onSelectItem(final int index);

    @Override
    protected final void onFooterOptionToggle(final int index, final boolean value) {
        if (getActivity() != null) {
            this.onSelectionChanged(index, value);
        }
    }

    public abstract void onSelectionChanged(final int id, final boolean selected);

    public void showDatePopup(final boolean show) {
        // The popup is inflated once, lazily, into the fragment's root view. It starts at alpha 0
        // so the first fade-in begins invisible.
        if (this.datePopup == null) {
            final View view = this.getView();
            if (view != null && view instanceof ViewGroup) {
                this.datePopup = LayoutInflaterProvider.getLayoutInflater(getActivity())
                        .inflate(R.layout.layout_message_date_popup, (ViewGroup)view, false);
                ((ViewGroup)view).addView(this.datePopup);
                this.datePopup.setAlpha(0);
            }
        }
        if (this.datePopup != null) {
            // Cancels any fade in progress and resets popupState before starting the next one.
            hideDatePopup();
            this.datePopup.setVisibility(View.VISIBLE);
            // Starting from the current alpha lets a reversed fade continue from wherever the last
            // one stopped.
            float oldAlpha = this.datePopup.getAlpha();
            float newAlpha = show ? 1.0f : 0.0f;
            alphaAnimator = new ValueAnimator();
            alphaAnimator.addUpdateListener(new FadeUpdateListener(this, oldAlpha, newAlpha));
            alphaAnimator.setDuration(300);
            // The animator produces a 0 to 1 fraction over 300 ms; the real start and end alpha
            // are handed to FadeUpdateListener.
            alphaAnimator.setFloatValues(0.0f, 1.0f);
            alphaAnimator.start();
            // The end listener gets the direction of this fade and is attached after start().
            final Animator.AnimatorListener al = new FragmentAnimatorListener(this, show);
            alphaAnimator.addListener(al);
        }
    }

    public void hideDatePopup() {
        // Leaves the popup view and its current alpha in place; only the animation and popupState
        // are reset.
        if (this.alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        this.popupState = PopupState.NONE;
    }
}
