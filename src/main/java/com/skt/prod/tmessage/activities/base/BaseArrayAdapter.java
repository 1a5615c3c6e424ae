/*
 * Backs a message list with an ArrayAdapter and tracks which messages the user has selected.
 * selectItem puts a message in the selected set, then classify sorts it into category sets such as
 * unsent, locked, reportable, with attachments, slideshow, status 128, marked, pending and
 * categorized, which callers query to decide which actions apply. Deselecting or clearing removes
 * messages from those sets, and reclassifyAll rebuilds them from the current selection. The public
 * selection mutators end by rebinding rows and asking the callback to update the action bar. The
 * adapter registers for text-size changes in its constructor and stays registered until release is
 * called.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.activities.messages.MessageEventType;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.SmishingChecker;
import com.skt.prod.tmessage.business.UrlCheckListener;
import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Base array adapter for message list.
 */
public abstract class BaseArrayAdapter extends ArrayAdapter {

    /**
     * Keeps its own reference to the same list given to the superclass and registers the text-size
     * listener here, so each adapter needs a matching release call to unregister that same
     * listener.
     */
    public BaseArrayAdapter(final Context context, final int layoutResource, final ArrayList items) {
        super(context, layoutResource, items);
        this.layoutResId = layoutResource;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
        this.items = items;
        TextSizeManager.getInstance().addListener(this.textSizeListener);
    }

    public void release() {
        TextSizeManager.getInstance().removeListener(this.textSizeListener);
    }

    /**
     * One instance per adapter, so addListener and removeListener receive the same object; field
     * initializers run before the constructor body, so it exists by the time it is registered.
     */
    private final TextSizeListener textSizeListener = new AdapterTextSizeListener(this);
    
    final ArrayList items;
    private int layoutResId = 0;
    private final LayoutInflater inflater;
    
    protected boolean selectionMode = false;
    /**
     * Receives onEvent and updateActionBar calls; while it is null, events and action-bar
     * refreshes are silently dropped.
     */
    public MessageActionCallback callback = null;
            
    /**
     * Messages the user has picked; every other set except extra and marked is derived from this
     * one by classify.
     */
    public final HashSet selected = new HashSet();    
    /**
     * Selected messages whose isSent() is false.
     */
    final HashSet checked = new HashSet();
    final HashSet locked = new HashSet();
    final HashSet reportable = new HashSet();
    private final HashSet attachments = new HashSet();    
    final HashSet slideshows = new HashSet();
    final HashSet failed = new HashSet();
    final HashSet pending = new HashSet();
    final HashSet categorized = new HashSet();
    /**
     * Filled only through addExtra; the selection-clearing methods leave it untouched.
     */
    final HashSet extra = new HashSet();
    /**
     * Consulted by isMarked and copied by LoadMessagesTask to exclude messages from bulk read; the
     * selection-clearing methods never empty it.
     */
    final HashSet marked = new HashSet();
    /**
     * Selected messages that were also in marked at classification time.
     */
    final HashSet markedCache = new HashSet();
    
    private static String emptyString = "";
    
    /**
     * dispatch event to implemented activity
     * @param	chatMsg		selected target message
     * @param	action		event type
     * @param	bundle		event data
     */
    public final void dispatchEvent(final ChatMessage chatMsg, 
    		final MessageEventType action, final Bundle bundle) {
    	if (this.callback != null) {
            this.callback.onEvent(chatMsg, action, bundle);
        }
    }

    private void notifyCallbackRefresh() {
        if (this.callback != null) {
            this.callback.updateActionBar();
        }
    }
    
    /**
     * Switching mode in either direction always discards the current selection and all its derived
     * sets.
     */
    public final void setSelectionMode(final boolean selectionMode) {
        this.selectionMode = selectionMode;
        this.clearSelection();
        this.notifyDataSetChanged();
    }
    
    public final boolean isSelectionMode() {
        return this.selectionMode;
    }
    
    /**
     * Selects every row: it clears first so the sets are rebuilt from scratch, calls selectItem
     * for positions 0 to getCount()-1, and notifies once at the end instead of per item. With 3
     * rows, selected ends holding those 3 messages, each classified.
     */
    public final void refreshAll() {
        this.clearSelection();
        for (int i = 0, count = this.getCount(); i < count; i++) {
            this.selectItem((ChatMessage) this.getItem(i));
        }
        this.notifyDataSetChanged();
        this.notifyCallbackRefresh();
    }
    
    /**
     * Selecting requires the message to be present in the adapter (getPosition >= 0), so a stale
     * message is ignored. Deselecting accepts any message and removes it from selected and every
     * derived set, leaving extra and marked unchanged.
     */
    public final void setSelected(final ChatMessage chatMsg, final boolean state) {
        if (chatMsg == null) {
            return;
        }
        if (state && this.getPosition(chatMsg) < 0) {
            return;
        }

        if (state) {
            this.selectItem(chatMsg);
        } else {
            if (chatMsg != null) {
                this.checked.remove(chatMsg);
                this.selected.remove(chatMsg);
                this.locked.remove(chatMsg);
                this.reportable.remove(chatMsg);
                this.attachments.remove(chatMsg);
                this.slideshows.remove(chatMsg);
                this.failed.remove(chatMsg);
                this.markedCache.remove(chatMsg);
                this.pending.remove(chatMsg);
                this.categorized.remove(chatMsg);
            }
        }

        this.notifyDataSetChanged();
        this.notifyCallbackRefresh();
    }
    
    public final void clearSelection() {
        this.clearSelectedSet();
        this.notifyDataSetChanged();
        this.notifyCallbackRefresh();
    }

    /**
     * Empties the selection without rebinding rows or notifying the callback; callers must refresh
     * themselves.
     */
    final void clearSelectedSet() {
        this.selected.clear();
        this.clearAllSets();
    }

    private void clearAllSets() {
        this.locked.clear();
        this.reportable.clear();
        this.slideshows.clear();
        this.attachments.clear();
        this.failed.clear();
        this.markedCache.clear();
        this.checked.clear();
        this.categorized.clear();
        this.attachments.clear();
        this.pending.clear();
    }
    
        
    /**
     * Returns a new list, so callers can change it without touching the adapter; its order follows
     * HashSet iteration, not row order.
     */
    public final ArrayList getSelectedItems() {
        final ArrayList result = new ArrayList();
        result.addAll(this.selected);
        return result;
    }
    
    public final ArrayList getCheckedItems() {
        final ArrayList result = new ArrayList();        
        result.addAll(this.checked);
        return result;
    }
    
    public final boolean isSelected(final ChatMessage message) {
        if (message == null) {
            return false;
        }
        
        return this.selected.contains(message);
    }
    
    /**
     * Reuses a recycled row view when one is given; otherwise it inflates the constructor's layout
     * with attachToRoot false, so the parent's layout params apply but the view is not added to
     * the parent.
     */
    public final View inflateIfNeeded(final View view, final ViewGroup parent) {
        return view == null ? this.inflater.inflate(this.layoutResId, parent, false) : view;
    }
    
    /**
     * Adds without notifying; refreshAll and setSelected notify once afterwards.
     */
    final void selectItem(final ChatMessage chatMsg) {
        if (chatMsg == null) {
            return;
        }
        this.selected.add(chatMsg);
        this.classify(chatMsg);
    }
    
    /**
     * Adds the message to each set whose test it passes, so one message can land in several sets.
     * Sets are only ever added to here, so a message that stops matching stays in a set until the
     * sets are cleared or reclassifyAll runs.
     */
    private void classify(ChatMessage chatMsg) {
        if (chatMsg == null) {
            return;
        }
        
        if (!chatMsg.isSent()) {
            this.checked.add(chatMsg);
        }

        if (chatMsg.isLocked()) {
            this.locked.add(chatMsg);
        }
        if (chatMsg.isReportable()) {
            this.reportable.add(chatMsg);
        }
        if (chatMsg.getAttachmentCount() > 0) {
            this.attachments.add(chatMsg);
        }

        if (chatMsg.isSlideshow()) {
            this.slideshows.add(chatMsg);
        }

        if (chatMsg.status == 128) {
            this.failed.add(chatMsg);
        }
        // Reads marked as it stands at selection time; later changes to marked show up in
        // markedCache only after reclassifyAll.
        if (this.isMarked(chatMsg)) {
            this.markedCache.add(chatMsg);
        }
        // Pending needs an unsent message whose text is blank or whose box type is 3.
        if (!chatMsg.isSent() && (TextValidator.isBlank((CharSequence) chatMsg.text)
                || chatMsg.getBoxType() == 3)) {
            this.pending.add(chatMsg);
        }
        if (chatMsg.categorized == 2) {
            this.categorized.add(chatMsg);
        }
    }
    
    /**
     * Skips lists that TextValidator.isEmpty reports as empty; a message added twice appears once
     * because extra is a set.
     */
    public final void addExtra(final List extraMessages) {
        if (!TextValidator.isEmpty(extraMessages)) {
            this.extra.addAll(extraMessages);
        }
    }
    
    public final boolean isExtra(final ChatMessage message) {
        if (message == null) {
            return false;
        }
        
        return this.extra.contains(message);
    }
    
    public final boolean isMarked(final ChatMessage message) {
        if (message == null) {
            return false;
        }

        return this.marked.contains(message);
    }

    /**
     * Rebuilds every derived set from selected without changing selected and without notifying.
     */
    final void reclassifyAll() {
        this.clearAllSets();

        Iterator iterator = this.selected.iterator();
        while (iterator.hasNext()) {
            final ChatMessage chatMessage = (ChatMessage) iterator.next();
            this.classify(chatMessage);
        }
    }
    
    /**
     * load message content
     * @param	message		the target message for content loading
     */
    public void loadContent(final ChatMessage message) {
		if (message == null) {
			return;
		}
	
		MmsPartHelper.loadMessageContent(message);
	}

    /**
     * check smishing with callback
     * @param	message		the target message for checking smishing
     */
    public static void checkSmishing(final ChatMessage message, final UrlCheckListener listener) {
		if (message == null) {
			return;
		}
	
		// The result arrives through listener; a null message returns before the checker is
		// called, so the listener is never invoked.
		SmishingChecker.getInstance().checkSmishing(message, listener);
	}
}
