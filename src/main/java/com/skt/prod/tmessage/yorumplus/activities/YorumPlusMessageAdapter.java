/*
 * Backs a list of YorumPlus message rows, each a MessageBubbleView3 wrapping a
 * YorumPlusReceiveBubble. getView binds each row with a date separator, a bottom spacer on the
 * last row, a new-message icon and cached linkified text. Alongside the rows the adapter keeps a
 * multi-select state in selectedMessages, plus locked, image and new subsets that categorize fills
 * as items are selected. Selection changes redraw the list and call listener.onChanged, and bubble
 * button events reach the same listener through AdapterBubbleListener.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.MessageBubbleView3;
import com.skt.prod.tmessage.activities.messages.MessageEventListener;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

final class YorumPlusMessageAdapter extends ArrayAdapter {
    private static String emptyText = "";
    private final LayoutInflater inflater;
    /**
     * When true, getView puts each row into multi-select mode and sets its checked state from
     * selectedMessages.
     */
    boolean multiSelectMode = false;
    /**
     * The same list object that was given to the ArrayAdapter constructor.
     */
    final ArrayList<YorumPlusMessageModel> messages;
    AdapterListener listener = null;
    /**
     * The current selection; lockedMessages, imageMessages and newMessageItems are filled from it
     * by categorize and emptied alongside it.
     */
    final HashSet<YorumPlusMessageModel> selectedMessages = new HashSet<YorumPlusMessageModel>();
    final HashSet lockedMessages = new HashSet();
    final HashSet imageMessages = new HashSet();
    final HashSet loadedMessages;
    /**
     * Models treated as new; both the row icon and newMessageItems test membership here through
     * isNewMessage.
     */
    final HashSet newMessages = new HashSet();
    final HashSet newMessageItems = new HashSet();
    /**
     * Maps the Integer hashCode of a message's content to the linkified CharSequence a bubble
     * produced, so later binds of the same text can reuse it.
     */
    private final HashMap linkTextCache = new HashMap();
    private final MessageEventListener bubbleEventListener = new AdapterBubbleListener(this);
    private final TextSizeListener themeListener = new ThemeRefreshListener(this);

    public YorumPlusMessageAdapter(Context context, ArrayList objects) {
        super(context, 0, objects);
        loadedMessages = new HashSet();
        inflater = LayoutInflaterProvider.getLayoutInflater(context);
        messages = objects;
        // Registers for text-size changes so that every row is redrawn at the new size; the
        // registered listener holds this adapter.
        TextSizeManager.getInstance().addListener(themeListener);
    }

    @Override
    @SuppressLint("ViewHolder")
    public final View getView(int i, View view, ViewGroup parent) {
        YorumPlusMessageModel model;
        try
        {
            // An out-of-range position makes getItem throw, and the row then falls back to the
            // empty-message layout instead of failing the whole list.
            model = (YorumPlusMessageModel)getItem(i);
        }
        catch(Exception exception)
        {
        return inflater.inflate(R.layout.layout_message_empty, parent, false);
        }
        View messageview;
        MessageBubbleView3 itemView;
        YorumPlusReceiveBubble bubble;
        // A recycled row is cast to MessageBubbleView3, so its existing bubble is reused and only
        // rebound.
        if(view != null)
        {
            itemView = (MessageBubbleView3)view;
            messageview = itemView;
            bubble = (YorumPlusReceiveBubble)itemView.getMessageBubbleLayout();
        } else
        {
            itemView = new MessageBubbleView3(getContext());
            messageview = itemView;
            // Clears the right margin of the bubble frame; any failure here, such as a different
            // layout params type, is ignored and the default margin stays.
            try {
				LinearLayout l = (LinearLayout)itemView.bubbleLayout.findViewById(R.id.message_bubble_frame);
            	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)l.getLayoutParams();
            	lp.rightMargin = 0;
            } catch(Exception e) {
            }
            bubble = new YorumPlusReceiveBubble(getContext());
            itemView.setMessageBubble(bubble);
        }
        itemView.setMultiSelectMode(multiSelectMode);
        itemView.setMessageTimeStamp(model.getUpdatedAt());
        bubble.bindMessage(model);
        // The listener is set on every bind, whether the bubble is new or recycled.
        bubble.setBubbleButtonEventListener(bubbleEventListener);
        if(multiSelectMode)
            itemView.setChecked(isSelected(model));
        {
            String month1 =  null;
            String month2 = null;
        // The first row always shows the date separator. Any later row shows it only when its
        // yyyy-MM-dd date in Korean time differs from the previous row's, so two rows stamped on
        // the same day share one separator.
        if(i==0) {
            itemView.setVisibleDataSeparatorView(View.VISIBLE);
        } else {
            month1 =  DateUtils2.formatMillisKorea(model.getUpdatedAt(), "yyyy-MM-dd");
            month2 =  DateUtils2.formatMillisKorea(((YorumPlusMessageModel)getItem(i -1)).getUpdatedAt(), "yyyy-MM-dd");

            if(month1.equals(month2)) {
                itemView.setVisibleDataSeparatorView(View.GONE);
            } else {
                itemView.setVisibleDataSeparatorView(View.VISIBLE);
            }
            // Rows after the first drop the send/receive spacer.
            itemView.setVisibleSendReceiveSpace(View.GONE);
        }
        // Only the last row gets the bottom spacer; with 5 items, that is position 4.
        if(i == -1 + (getCount()))
            itemView.setVisibleBottomSpace(View.VISIBLE);
        else
            itemView.setVisibleBottomSpace(View.GONE);
        itemView.setVisibleBubbleSpace(View.VISIBLE);
        // Text size is reapplied on every bind, so a change reported through ThemeRefreshListener
        // also reaches recycled rows.
        bubble.setTextSize(TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));
        if(model != null && bubble != null)
        {
            String content = model.content;
            if(!TextValidator.isBlank(content))
            {
                // A cache hit needs a Spannable; otherwise the bubble's current linkified text is
                // stored under the content hash for the next bind.
                CharSequence cached = (CharSequence)linkTextCache.get(content.hashCode());
                if(cached != null && (cached instanceof Spannable))
                {
                    bubble.setUrlLinkTextByCachedCharSequence(cached);
                } else
                {
                    CharSequence linkified = bubble.getLinkifiedText();
                    linkTextCache.put(content.hashCode(), linkified);
                }
            }
        }
        boolean showNewIcon;
        // The new icon shows for models in loadedMessages or in newMessages; the 0 passed below
        // equals View.VISIBLE.
        if((model != null && loadedMessages.contains(model)) || isNewMessage(model))
            showNewIcon = true;
        else
            showNewIcon = false;
        if(showNewIcon)
            itemView.setNewMessageIconVisible(0);
        else
            itemView.setNewMessageIconVisible(View.GONE);
        }
        return messageview;
    }

    private void notifyListener() {
        if(listener != null)
            listener.onChanged();
    }

    /**
     * Rebuilds the selection from scratch so every adapter item and its derived categories are
     * selected, then redraws and notifies once.
     */
    public final void selectAll() {
        clearSelection();
        int i = 0;
        for(int j = getCount(); i < j; i++)
            addSelected((YorumPlusMessageModel)getItem(i));

        notifyDataSetChanged();
        notifyListener();
    }

    /**
     * Null is ignored, and a model not present in the adapter (getPosition below 0) cannot be
     * selected. Deselection removes the model from the selection and from each derived set.
     */
    public final void setSelected(YorumPlusMessageModel model, boolean selected) {
        if(model == null)
            return;
        if(selected && getPosition(model) < 0)
            return;
        if(selected) {
            addSelected(model);
        } else if(model != null){
            if(selectedMessages.contains(model))
                selectedMessages.remove(model);
            if(lockedMessages.contains(model))
                lockedMessages.remove(model);
            if(imageMessages.contains(model))
                imageMessages.remove(model);
            if(newMessageItems.contains(model))
                newMessageItems.remove(model);
        }
        notifyDataSetChanged();
        notifyListener();
    }

    public final void clearSelection() {
        clearSelectedSets();
        notifyDataSetChanged();
        notifyListener();
    }

    /**
     * Empties the selection without redrawing or notifying, for callers that do those steps
     * themselves.
     */
    final void clearSelectedSets() {
        selectedMessages.clear();
        clearDerivedSets();
    }

    private void clearDerivedSets() {
        lockedMessages.clear();
        imageMessages.clear();
        newMessageItems.clear();
    }

    /**
     * Returns a new list copied from the set, so its order follows HashSet iteration rather than
     * list position.
     */
    public final ArrayList getSelectedMessages() {
        ArrayList selected = new ArrayList();
        selected.addAll(selectedMessages);
        return selected;
    }

    public final boolean isSelected(YorumPlusMessageModel model) {
        return model != null && selectedMessages.contains(model);
    }

    final void addSelected(YorumPlusMessageModel model) {
        if(model != null) {
            selectedMessages.add( model);
            categorize(model);
        }
    }

    /**
     * Places a model into each matching subset: lockedFlag 1 into lockedMessages, a non-blank
     * imageUrl into imageMessages, and membership in newMessages into newMessageItems. One model
     * can land in several subsets.
     */
    private void categorize(YorumPlusMessageModel model)
    {
        if(model != null)
        {
            if(model.lockedFlag == 1)
                lockedMessages.add(model);
            if(!TextValidator.isBlank(model.imageUrl))
                imageMessages.add(model);
            if(isNewMessage(model))
                newMessageItems.add(model);
        }
    }

    /**
     * Rebuilds the derived subsets from the current selection, for example after newMessages or
     * model fields change; selectedMessages itself is left untouched.
     */
    final void recategorizeAll()
    {
        clearDerivedSets();
        Iterator j = selectedMessages.iterator();
        while(j.hasNext()) {
            YorumPlusMessageModel models = (YorumPlusMessageModel)j.next();
            categorize(models);
        }
    }

    public final boolean isNewMessage(YorumPlusMessageModel model) {
        return model != null && newMessages.contains(((Object) (model)));
    }
}
