/*
 * A ViewGroup that shows recipients as bubble TextViews followed by one text editor, which is
 * always the last child. Accepted recipients live in an insertion-ordered map keyed by address and
 * guarded by lock, and each map entry has a bubble tagged with its contact model. Typed text is
 * split into addresses, and each address is resolved through ContactsCache, checked by
 * canAddRecipient, then stored and shown. Expanded (or with no recipients), bubbles wrap into
 * lines with the editor after the last one; collapsed, only the first bubble gets space and the
 * hint counts the rest. Every change posts a layout refresh to the application handler and usually
 * calls changeListener.onDismiss.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.FontAutoCompleteTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.InputValidator;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.storage.SeparatorConstants;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.format.NumberFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

class NewMessageContactTextView extends ViewGroup {

    /**
     * Gap kept around every child in measure and layout: 0 on the left and top, 6dp on the right
     * and bottom, so each child occupies its size plus 6dp in each direction.
     */
    private int marginLeft = AppUtils.dpToPx(0.0F);
    private int marginTop = AppUtils.dpToPx(0.0F);
    private int marginRight = AppUtils.dpToPx(6.0F);
    private int marginBottom = AppUtils.dpToPx(6.0F);

    // Recipient table entry
    final LinkedHashMap recipients;
    // Focus listener
    OnFocusChangeListener focusChangeListener;
    // Recipient entry able to expand or not
    boolean expanded;
    // Recipient input editor
    MultiAutoCompleteTextView editor;
    // Hint to display while there are no recipients
    private CharSequence defaultHint;
    // Minimum editor width
    private int minEditWidth = 0;
    // Maximum editor line count
    private int maxLines;
    // Touch event listener
    OnTouchListener touchListener;
    // Key event listener
    OnKeyListener keyListener = null;
    ContactTextCallback contactListener;
    // Notified when the recipient list changes
    ContactTextDismissCallback changeListener;
    // Whether the contact update receiver has been registered
    boolean receiverRegistered;
    boolean hasPendingUpdate = false;
    /**
     * Current vertical scroll; setScrollOffset clamps it to at least 0 and at most maxScroll.
     */
    int scrollOffset;
    /**
     * Recomputed on every layout as laid-out content height minus measured height; with content
     * 600px tall in a 400px view it is 200.
     */
    int maxScroll = 0;
    /**
     * Receives only the events that reach this group's own onTouchEvent.
     */
    private GestureDetector tapDetector;
    /**
     * Sees every event passing through onInterceptTouchEvent, including those that go on to the
     * editor or the bubbles.
     */
    private GestureDetector interceptDetector;
    // Current number of lines within the entry field
    private int lineCount = 1;
    // Measured view width
    private int viewWidth;
    // Measured view height
    private int viewHeight;
    // Laid-out content height
    private int contentHeight = 0;
    // Bubble padding when collapsed
    private Rect normalPadding;
    // Bubble padding when expanded
    private Rect selectedPadding;
    // synchronization
    final Object lock = new Object();

    /**
     * Touch event processing
     */
    private final OnTouchListener editTouchListener = new ContactTextTouchListener(NewMessageContactTextView.this);

    /**
     * Editor action processing for the entered recipient text.
     */
    private final TextView.OnEditorActionListener editorActionListener = new ContactTextEditorActionListener(NewMessageContactTextView.this);

    /**
     * Contact text change events
     */
    private final TextWatcher textWatcher = new ContactTextWatcher(NewMessageContactTextView.this);

    /**
     * Focus change event
     */
    private final OnFocusChangeListener editFocusListener = new ContactTextFocusListener(NewMessageContactTextView.this);

    /**
     * Key event processing
     */
    private final OnKeyListener editKeyListener = new ContactTextKeyListener(NewMessageContactTextView.this);

    /**
     * Click event processing for the contact text field
     */
    private final OnClickListener bubbleClickListener = new ContactTextClickListener(NewMessageContactTextView.this);

    /**
     * The float delta is truncated toward zero before clamping: from offset 40, a delta of -12.7
     * asks for 28.
     */
    static void scrollByDelta(NewMessageContactTextView view, float delta) {
        view.setScrollOffset(view.scrollOffset + (int) delta, false);
    }

    /**
     * Static wrappers that give other code in this package access to the private removeRecipient
     * and setEditorText.
     */
    static void removeBubble(NewMessageContactTextView view, View bubble) {
        view.removeRecipient(bubble);
    }

    static void applyEditorText(NewMessageContactTextView view, CharSequence text) {
        view.setEditorText(text);
    }

    /**
     * Remove the last recipient bubble (the editor is always the last child)
     */
    static void removeLastRecipient(NewMessageContactTextView view) {
        // The editor is last and addBubble inserts just before it, so index count-2 is the most
        // recently added bubble; the size check guarantees one exists.
        if (view.recipients.size() != 0) {
            view.removeRecipient(view.getChildAt(view.getChildCount() - 2));
        }
    }

    /**
     * Rebuild all bubbles from fresh models of the current addresses
     */
    static void reloadRecipients(NewMessageContactTextView view) {
        // The copy is needed because clearRecipients empties the map; iterating it rebuilds the
        // bubbles in their original order.
        LinkedHashMap previous = new LinkedHashMap(view.recipients);
        view.clearRecipients();
        synchronized (view.lock) {
            for (ContactsDataModel contact : (Collection<ContactsDataModel>) previous.values()) {
                // Fresh models carry only the address, and they skip canAddRecipient, so no toasts
                // or duplicate checks happen during the rebuild.
                ContactsDataModel reloaded = new ContactsDataModel(contact.getAddress());
                view.recipients.put(reloaded.getAddress(), reloaded);
                view.addBubble(reloaded);
            }
        }
        view.requestLayoutUpdate(false);
        // clearRecipients has already notified the listener once, so a reload notifies it twice,
        // the second time after the bubbles are back.
        if (view.changeListener != null) {
            view.changeListener.onDismiss();
        }
    }

    /**
     * Lets the next addRecipients call register a new update receiver; the return value is always
     * false.
     */
    static boolean resetReceiverRegistered(NewMessageContactTextView view) {
        view.receiverRegistered = false;
        return false;
    }

    public NewMessageContactTextView(Context context) {
        super(context);
        this.recipients = new LinkedHashMap();
        initView(null);
    }

    public NewMessageContactTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.recipients = new LinkedHashMap();
        initView(attrs);
    }

    public NewMessageContactTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.recipients = new LinkedHashMap();
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        setWillNotDraw(false);
        setVerticalScrollBarEnabled(false);
        tapDetector = new GestureDetector(getContext(), new ContactTextGestureListener(NewMessageContactTextView.this));
        interceptDetector = new GestureDetector(getContext(), new ContactTextTouchScrollListener(NewMessageContactTextView.this));
        minEditWidth = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.token_complete_edit_text_min_width);
        // The editor receives this view's attributes, so an XML hint set on this view becomes the
        // editor's hint, captured next as defaultHint.
        editor = new FontAutoCompleteTextView(getContext(), attrs);
        // With View.NO_ID the editor's own state is not saved by id; its text is saved under
        // "text" in onSaveInstanceState instead.
        editor.setId(View.NO_ID);
        defaultHint = editor.getHint();
        // Reads TextView's private line limit through reflection; when the lookup yields null, the
        // limit falls back to one line.
        Object object = AppUtils.getPrivateField(editor, TextView.class, "mMaximum");
        maxLines = object != null ? (Integer) object : 1;
        editor.setInputType(0x90000);
        editor.setOnKeyListener(editKeyListener);
        editor.setOnFocusChangeListener(editFocusListener);
        editor.setOnTouchListener(editTouchListener);
        editor.addTextChangedListener(textWatcher);
        editor.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editor.setOnEditorActionListener(editorActionListener);
        // Added here as the first and only child; every bubble is later inserted before it,
        // keeping the editor last.
        addView(editor);
        // Bubbles get 10dp side padding; selected ones get 30dp on the right.
        int dp = AppUtils.dpToPx(10.0F);
        this.normalPadding = new Rect(dp, 0, dp, 0);
        this.selectedPadding = new Rect(dp, 0, dp * 3, 0);
    }

    /**
     * The equality test uses the requested value before clamping, so asking for the current raw
     * offset does nothing; with maxScroll 120, a request for 150 settles on 120.
     */
    final void setScrollOffset(int offset, boolean animated) {
        if (this.scrollOffset != offset) {
            this.scrollOffset = offset;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            } else if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            }

            // Scrollbars appear only once the last measure counted more lines than maxLines.
            if (lineCount > maxLines) {
                setVerticalScrollBarEnabled(true);
                this.awakenScrollBars();
            }

            // Animated moves run over 500ms from the current scrollY; the update listener applies
            // each value. Otherwise the scroll jumps at once.
            if (animated) {
                ValueAnimator animator = ValueAnimator.ofInt(this.getScrollY(), this.scrollOffset);
                animator.setDuration(500);
                animator.addUpdateListener(new ContactTextScrollAnimatorListener(NewMessageContactTextView.this));
                animator.start();
            } else {
                scrollTo(0, scrollOffset);
            }
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only BACK reaches keyListener before the input method; if the listener consumes it,
        // normal pre-IME dispatch is skipped.
        if (keyListener != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (keyListener.onKey(this, event.getKeyCode(), event)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private void setEditorText(CharSequence text) {
        // The watcher is detached so this programmatic change does not run the typing logic, then
        // reattached.
        editor.removeTextChangedListener(textWatcher);
        // When both the current and the new text are empty, setText is skipped.
        if (!TextValidator.isEmpty(editor.getText()) || !TextValidator.isEmpty(text)) {
            editor.setText(text);
            editor.setSelection(text.length());
        }
        editor.addTextChangedListener(textWatcher);
    }

    static boolean containsSeparator(CharSequence text) {
        return indexOfSeparator(text) != -1;
    }

    /**
     * Separators are tried in array order, so the result is the first match of the earliest listed
     * separator, not necessarily the leftmost one: if ',' is listed before ';', "a;b,c" gives 3.
     * The result is -1 when none is present.
     */
    static int indexOfSeparator(CharSequence text) {
        int index = -1;
        String s = text.toString();
        for (String keyword : SeparatorConstants.SEPARATORS) {
            index = s.indexOf(keyword);
            if (index != -1) {
                break;
            }
        }
        return index;
    }

    /**
     * Collapsed, only the first bubble is visible, so the hint shows how many recipients are
     * hidden behind it.
     */
    final void updateHint() {
        synchronized (lock) {
            if (expanded) {
                if (recipients.size() == 0) {
                    // If the contact list is empty
                    // Hint to display when the editor is in empty state
                    editor.setHint(defaultHint);
                } else {
                    editor.setHint(" ");
                }
            } else {
                if (recipients.size() == 0) {
                    editor.setHint(defaultHint);
                } else if (recipients.size() == 1) {
                    editor.setHint(" ");
                } else {
                    // With 4 recipients the string is formatted with 3.
                    editor.setHint(getContext().getString(R.string.new_message_reception_single, recipients.size() - 1));
                }
            }
        }
    }

    public final void refreshSelection() {
        setBubblesSelected(this.expanded);
    }

    /**
     * With no recipients nothing is touched, so bubble state is left unchanged.
     */
    public final void setBubblesSelected(boolean selected) {
        if (recipients.size() == 0) {
            return;
        }
        // The bound excludes the editor, which is the last child.
        for (int i = 0; i < getChildCount() - 1; ++i) {
            View child = this.getChildAt(i);
            if (child != null) {
                child.setSelected(selected);
                if (selected) {
                    child.setPadding(selectedPadding.left, selectedPadding.top, selectedPadding.right, selectedPadding.bottom);
                } else {
                    child.setPadding(normalPadding.left, normalPadding.top, normalPadding.right, normalPadding.bottom);
                }
            }
        }
    }

    /**
     * Re-resolves each bubble's address against the current contact cache and swaps in the result.
     */
    final void refreshBubbles() {
        for (int i = 0; i < getChildCount(); ++i) {
            View child = this.getChildAt(i);
            // The editor is skipped; every other TextView child is a bubble carrying a contact
            // tag.
            if (child instanceof EditText) {
            } else if (child instanceof TextView) {
                TextView v = (TextView) child;
                ContactsDataModel item = (ContactsDataModel) child.getTag(R.id.tag_key_contact_item);
                String phoneNumber = item.getAddress();
                ContactsDataModel contact = ContactsCache.getInstance().findContactExact(phoneNumber);
                // Same lookup as addRecipients: an exact match first, then a peek by formatted
                // number, else a model built from the raw address plus any name that peek found.
                if (contact == null) {
                    ContactsDataModel c = ContactsCache.getInstance().peekContact(PhoneNumberFormatter.formatPhoneNumber(phoneNumber));
                    contact = c == null ? new MessageContactsDataModel(phoneNumber)
                            : new MessageContactsDataModel(phoneNumber, c.getDisplayName());
                }
                if (!TextValidator.isBlank(contact.getDisplayName())) {
                    // The text changes only when a non-blank name differs, so bubbles without a
                    // name keep their current text.
                    if (!contact.getDisplayName().equals(v.getText())) {
                        v.setText(contact.getDisplayName());
                    }
                }

                // Only the tag is replaced, and the recipients map keeps its earlier model;
                // removeRecipient still works because both share the address.
                child.setTag(R.id.tag_key_contact_item, contact);

                // The spam check decides both the text color and the background selector.
                if (SpamChecker.getInstance().isSpamNumber(item.getAddress())) {
                    v.setTextColor(TApplication.getInstance().getResources().getColor(R.color.red_1));
                    v.setBackgroundResource(R.drawable.selector_write_contact_cheat_close);
                } else {
                    v.setTextColor(TApplication.getInstance().getResources().getColor(R.color.black_1));
                    v.setBackgroundResource(R.drawable.selector_write_contact_name_close);
                }
            }
        }
    }

    /**
     * Add recipient
     *
     */
    public final boolean addRecipient(ContactsDataModel target) {
        // canAddRecipient shows a toast for each rejection except a blank address. No layout is
        // requested here, so callers must call requestLayoutUpdate, as addRecipients and
        // onRestoreInstanceState do.
        boolean success = false;
        if (target != null) {
            if (canAddRecipient(target)) {
                synchronized (lock) {
                    recipients.put(target.getAddress(), target);
                }
                // Clearing the text here is not shielded from textWatcher, unlike setEditorText.
                if (editor.getText() != null && editor.getText().length() > 0) {
                    editor.setText("");
                }
                addBubble(target);
                success = true;
            }
        }
        return success;
    }

    /**
     *
     * Add recipients and refresh list
     */
    public final boolean addRecipientAndRefresh(ContactsDataModel target) {
        boolean success = false;
        if (target != null) {
            if (canAddRecipient(target)) {
                synchronized (lock) {
                    recipients.put(target.getAddress(), target);
                }
                // Unlike addRecipient, this clears the editor unconditionally and requests a
                // layout with scrolling itself.
                editor.setText("");
                addBubble(target);
                requestLayoutUpdate(true);
                success = true;
            }
        }
        return success;
    }

    public final void requestLayoutUpdate(boolean isScroll) {
        // The refresh is posted to the application handler, so it runs after this call returns
        // rather than inside it.
        TApplication.getInstance().getHandler().post(new ContactTextCallbackRunnable(NewMessageContactTextView.this));
        if (isScroll) {
            scheduleScrollUpdate();
        }
    }

    /**
     * Whether to add contact<br>
     * Validation processing
     *
     * @param contact Contact to add
     *
     * @return true if the contact may be added
     */
    private boolean canAddRecipient(ContactsDataModel contact) {

        // A null contact becomes "" and returns false at the blank check, so contact is non-null
        // by the time it is dereferenced below.
        CharSequence address = (contact == null) ? "" : contact.getAddress();
        if (TextValidator.isBlank(address)) {
            return false;
        }
        // Cutting at the first separator affects only validation; the map key stays the full
        // address.
        if (NewMessageContactTextView.containsSeparator(address)) {
            address = address.subSequence(0, NewMessageContactTextView.indexOfSeparator(address));
        }
        if (!InputValidator.isValidInput(address)) {
            AppToast.showToast(R.string.new_message_warning_address, Toast.LENGTH_SHORT);
            return false;
        }

        if (!InputValidator.isWithinLength(address)) {
            AppToast.showToast(R.string.new_message_over_digit, Toast.LENGTH_SHORT);
            return false;
        }

        // The count check is >=, so the map can reach DEFAULT_MAX_LENGTH entries but never exceed
        // it.
        if (recipients.size() >= InputValidator.DEFAULT_MAX_LENGTH) {
            AppToast.showToast(R.string.new_message_over_recipient, Toast.LENGTH_SHORT);
            return false;
        }

        // Duplicates are compared after formatting both numbers, so two spellings that format the
        // same are rejected. The check is skipped when formatting yields blank.
        String formatNumber = PhoneNumberFormatter.formatPhoneNumber(contact.getAddress());
        if (!TextValidator.isBlank(formatNumber)) {
            for (Object key : recipients.keySet()) {
                if (PhoneNumberFormatter.formatPhoneNumber((String) key).equals(formatNumber)) {
                    AppToast.showToast(R.string.new_message_duplicate_recipient, Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * @param entry The content entered in the field
     *
     * @return false if the entry is blank or any recipient could not be added
     */
    public final boolean addRecipients(CharSequence entry) {
        boolean success = true;
        if (TextValidator.isBlank(entry)) {
            return false;
        }
        // While the contact cache is still loading, one receiver for CONTACT_UPDATE local
        // broadcasts is registered; receiverRegistered stops repeats.
        if (!ContactsCache.getInstance().loaded && !receiverRegistered) {
            receiverRegistered = true;
            LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(new ContactTextReceiver(NewMessageContactTextView.this), new IntentFilter("CONTACT_UPDATE"));
        }
        // The keyword list from InputValidator acts as the split pattern, and blank pieces are
        // skipped.
        String[] messageAddresses = TextValidator.normalize(entry.toString()).split(InputValidator.getKeywords());
        for (String messageAddress : messageAddresses) {
            if (TextValidator.isBlank(messageAddress)) {
                continue;
            }
            ContactsDataModel target = ContactsCache.getInstance().findContactExact(messageAddress);
            if (target == null) {
                ContactsDataModel other = ContactsCache.getInstance().peekContact(PhoneNumberFormatter.formatPhoneNumber(messageAddress));
                target = other == null ? new MessageContactsDataModel(messageAddress) : new MessageContactsDataModel(messageAddress, other.getDisplayName());
            }
            // One failure does not stop the loop: from three addresses whose second is a
            // duplicate, the first and third are added and the result is false.
            if (!addRecipient(target)) {
                success = false;
            }
        }
        // The layout is requested once at the end, even if nothing was added.
        requestLayoutUpdate(true);

        return success;
    }

    /**
     * Commit recipient
     *
     */
    final boolean commitText(CharSequence entry) {
        boolean success = addRecipients(entry);
        // The listener hears only when every piece was accepted.
        if (success && this.changeListener != null) {
            changeListener.onDismiss();
        }
        return success;
    }

    /**
     * Add contact bubble to entry field
     *
     */
    private void addBubble(ContactsDataModel contact) {
        // Inflated without attaching, so this view controls the insertion position below.
        TextView bubble = (TextView) LayoutInflaterProvider.getLayoutInflater(getContext()).inflate(R.layout.view_bubble_item, this, false);

        String displayName = contact.getDisplayName();
        // Only contacts without a contact id get the "myself" label, number formatting or
        // truncation.
        if (!contact.hasContactId()) {
            // Display as phone number if it is not stored in the address book
            if (AppUtils.isOwnPhoneNumber(contact.getAddress())) {
                displayName = TApplication.getInstance().getString(R.string.myself);
            }

            if (TextValidator.isValidPhoneNumber(displayName)) {
                displayName = NumberFormatter.formatNumber(displayName);
            }

            if (!TextUtils.isEmpty(displayName)) {
                // Longer names keep 17 characters plus "...": a 25-character name shows as 20
                // characters.
                if (displayName.length() > 17) {
                    StringBuilder sb = new StringBuilder(17);
                    sb.append(displayName.substring(0, 17)).append("...");
                    displayName = sb.toString();
                }
            }
        }
        // An empty name falls back to the address, formatted when it is a valid phone number.
        if (TextValidator.isEmpty(displayName)) {
            if (TextValidator.isValidPhoneNumber(contact.getAddress())) {
                displayName = NumberFormatter.formatNumber(contact.getAddress());
            } else {
                displayName = contact.getAddress();
            }
        }

        bubble.setText(displayName);
        bubble.setOnClickListener(bubbleClickListener);
        bubble.setTag(R.id.tag_key_contact_item, contact);
        bubble.setSelected(this.expanded);
        if (this.expanded) {
            bubble.setPadding(selectedPadding.left, selectedPadding.top, selectedPadding.right, selectedPadding.bottom);
        } else {
            bubble.setPadding(normalPadding.left, normalPadding.top, normalPadding.right, normalPadding.bottom);
        }
        // Inserting at count-1 places the bubble just before the editor.
        addView(bubble, getChildCount() - 1);
        updateHint();
    }

    public final String getEnteredText() {
        return editor.getText().toString().trim();
    }

    public final ArrayList getRecipientAddresses() {
        synchronized (lock) {
            // The local list shadows the field; the result is a new list of addresses in insertion
            // order, and it is empty when there are no recipients.
            ArrayList recipients = new ArrayList<>();
            if (this.recipients != null && this.recipients.size() > 0) {
                Collection addrs = this.recipients.values();
                Iterator iterator = addrs.iterator();
                while (iterator.hasNext()) {
                    ContactsDataModel contact = (ContactsDataModel) iterator.next();
                    recipients.add(contact.getAddress());
                }
            }
            return recipients;
        }
    }

    final void clearRecipients() {
        // Walking backwards keeps the indices not yet visited valid as views are removed. The
        // editor is an EditText and survives.
        for (int count = getChildCount() - 1; count >= 0; --count) {
            View child = this.getChildAt(count);
            if (!(child instanceof EditText)) {
                if (child instanceof TextView) {
                    removeView(child);
                }
            }
        }
        synchronized (lock) {
            recipients.clear();
        }
        requestLayoutUpdate(false);
        if (changeListener != null) {
            changeListener.onDismiss();
        }
        updateHint();
    }

    /**
     * Remove target contact
     *
     */
    private void removeRecipient(View bubble) {
        removeView(bubble);
        // The map entry is found through the bubble's tag address.
        ContactsDataModel contact = (ContactsDataModel) bubble.getTag(R.id.tag_key_contact_item);
        synchronized (lock) {
            recipients.remove(contact.getAddress());
        }
        requestLayoutUpdate(false);
        if (changeListener != null) {
            changeListener.onDismiss();
        }
        updateHint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first; the bubbles then drive the height, and lineCount is
        // recomputed for setScrollOffset.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int editMeasureSpecW = MeasureSpec.makeMeasureSpec(viewWidth - marginLeft - marginRight, MeasureSpec.AT_MOST);
        int editMeasureSpecH = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST);
        int contentHeight = 0;
        if (expanded || recipients.size() == 0) {
            for (int i = 0; i < getChildCount() - 1; ++i) {
                View child = this.getChildAt(i);
                child.measure(editMeasureSpecW, editMeasureSpecH);
            }
        } else {
            View child = this.getChildAt(0);
            // The first bubble is limited so minEditWidth stays free: for a 1080px width, a 200px
            // minEditWidth and 18px right margins, maxW = 1080 - 200 - 36 = 844.
            int maxW = viewWidth - marginLeft - minEditWidth - marginRight - marginLeft - marginRight;
            int childMeasureSpecW = MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.AT_MOST);
            child.measure(childMeasureSpecW, editMeasureSpecH);
        }
        editor.measure(editMeasureSpecW, editMeasureSpecH);
        int widthSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST);
        lineCount = 1;
        int editContentWidth = marginLeft + minEditWidth + marginRight;
        int editContentHeight = marginTop + editor.getMeasuredHeight() + marginBottom;
        if (expanded) {
            int lineHeight = 0;
            int newLineWidth = 0;
            for (int i = 0; i < getChildCount() - 1; ++i) {
                View child = this.getChildAt(i);
                int childW = marginLeft + child.getMeasuredWidth() + marginRight;
                int childH = marginTop + child.getMeasuredHeight() + marginBottom;
                // A bubble that would overflow starts a new line whose top is the height so far:
                // with 1080px width and bubbles 400px wide with margins, the third wraps (1200 >
                // 1080).
                if (newLineWidth + childW > viewWidth) {
                    lineCount += 1;
                    // Past maxLines, measuring stops and the reported height covers only the full
                    // lines so far; the rest is reached by scrolling.
                    if (lineCount > maxLines) {
                        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
                        return;
                    }

                    newLineWidth = 0;
                    lineHeight = contentHeight;
                }

                newLineWidth += childW;
                contentHeight = lineHeight + childH;
            }

            // When the space left on the last line is narrower than the editor's minimum, the
            // editor takes a new line, whose height is added only within maxLines.
            if (viewWidth - newLineWidth < editContentWidth) {
                lineCount += 1;
                if (lineCount <= maxLines) {
                    contentHeight += editContentHeight;
                }
            } else if (recipients.size() != 0) {
                contentHeight = lineHeight + editContentHeight;
            } else {
                contentHeight = editContentHeight;
            }
        } else {
            contentHeight = editContentHeight;
        }
        // A plain AT_MOST spec makes View's default measuring report contentHeight as the height
        // and the full width.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Mirrors onMeasure's wrapping, but places every bubble with no maxLines cut, so the
        // laid-out content can exceed the measured height.
        int editH = editor.getMeasuredHeight();
        int editContentHeight = marginTop + editH + marginBottom;
        int editContentWidth = marginLeft + minEditWidth + marginRight;
        int contentHeight = editContentHeight;
        int lineWidth = 0;
        int lineTop = 0;
        int lineBottom = 0;
        if (expanded || recipients.size() == 0) {
            for (int i = 0; i < getChildCount() - 1; ++i) {
                View child = this.getChildAt(i);
                int w = marginLeft + child.getMeasuredWidth() + marginRight;
                int h = marginTop + child.getMeasuredHeight() + marginBottom;
                int childX;
                // An overflowing bubble moves down to the bottom of the current line and starts at
                // x = 0.
                if (lineWidth + w > viewWidth) {
                    lineTop = lineBottom;
                    childX = 0;
                } else {
                    childX = lineWidth;
                }
                lineWidth = childX + w;
                lineBottom = lineTop + h;
                child.layout(childX + marginLeft, marginTop + lineTop, lineWidth - marginRight, lineBottom - marginBottom);
            }
            // If the editor's minimum width does not fit, it starts at x = 0 below the last line;
            // otherwise it starts at that line's top, after the last bubble.
            if (viewWidth - lineWidth < editContentWidth) {
                lineWidth = 0;
            } else {
                lineBottom = lineTop;
            }
            contentHeight = lineBottom + editContentHeight;
            editor.layout(lineWidth + marginLeft, lineBottom + marginTop, viewWidth - marginRight, contentHeight - marginBottom);
        } else {
            View child = this.getChildAt(0);
            int w = marginLeft + child.getMeasuredWidth() + marginRight;
            // The first bubble is capped so the editor keeps its minimum width on the same single
            // line.
            int startX = Math.min(w, viewWidth - editContentWidth);
            int childBottom = marginTop + child.getMeasuredHeight() + marginBottom;
            child.layout(marginLeft, marginTop, startX - marginRight, childBottom - marginBottom);
            for (int i = 1; i < getChildCount() - 1; ++i) {
                View v = this.getChildAt(i);
                // Hidden bubbles get an empty frame, so they take no space while collapsed.
                v.layout(0, 0, 0, 0);
            }

            editor.layout(startX + marginLeft, marginTop, viewWidth - marginRight, contentHeight - marginBottom);
        }

        this.contentHeight = contentHeight;
        // The field contentHeight feeds the scroll range and extent below.
        maxScroll = this.contentHeight - getMeasuredHeight();
    }

    final void scheduleScrollUpdate() {
        TApplication.getInstance().getHandler().post(new ContactTextScrollRunnable(this));
    }

    public final boolean commitPendingText() {
        // Blank input only clears the editor and counts as success, without notifying the
        // listener.
        String entry = getEnteredText();
        boolean commit;
        if (TextValidator.isBlank(entry)) {
            setEditorText("");
            commit = true;
        } else {
            commit = commitText(entry);
        }
        return commit;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Kept in a field and not passed to super, so View itself never calls this listener.
        focusChangeListener = listener;
    }

    public final void focusInput() {
        editor.requestFocus();
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Stored instead of registered with View, same as the focus listener.
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        // Returning true for every event, including ACTION_DOWN, keeps the rest of each gesture
        // coming to tapDetector.
        return true;
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        // Claims all drag events without dispatching them, so drags never reach the editor.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        interceptDetector.onTouchEvent(e);
        // Returning false never steals events from children; the detector only observes them.
        return false;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // The offset is the same fraction of the extent as scrollOffset is of maxScroll: with
        // content 600 (extent 300), offset 100 and maxScroll 200, this gives 150. With both at 0,
        // the division yields NaN, which casts to 0.
        float scrollRatio = (float) this.scrollOffset / (float) this.maxScroll;
        return (int) (scrollRatio * (float) computeVerticalScrollExtent());
    }

    @Override
    protected int computeVerticalScrollExtent() {
        // The thumb is always half the range, regardless of how much content is visible.
        return contentHeight / 2;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // View's state is nested under its own key because super.onRestoreInstanceState accepts
        // only the state View produced.
        state.putParcelable("instanceState", super.onSaveInstanceState());
        ArrayList<ContactsDataModel> items = new ArrayList<ContactsDataModel>(recipients.values());
        state.putParcelableArrayList("contactItems", items);
        String entry = getEnteredText();
        state.putString("text", entry);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable instanceState = bundle.getParcelable("instanceState");
            ArrayList<ContactsDataModel> items = bundle.getParcelableArrayList("contactItems");
            if (items != null) {
                for (ContactsDataModel item : items) {
                    // Restored models go through addRecipient again, so they are revalidated and
                    // rejections can show toasts.
                    addRecipient(item);
                }
                requestLayoutUpdate(true);
            }
            String entry = bundle.getString("text");
            // setEditorText keeps the restored text from triggering textWatcher.
            this.setEditorText(entry);
            this.focusInput();
            // Unwrapped so super receives exactly the state it saved.
            state = instanceState;
        }
        super.onRestoreInstanceState(state);
    }

}
