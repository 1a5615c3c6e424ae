/*
 * Builds a message compose bar. initViews inflates the input-box layout into this RelativeLayout
 * and wires the text input, add toggle, attachment list, send button, reservation strip and outer
 * frame to listener objects that each hold this view. Each addAttachment inflates one frame into
 * attachContainer, after which updateAttachmentsVisibility and adjustInputBoxHeight recompute the
 * send button count and the scroll view height. The attachment grid is inflated on the first
 * showAttachGrid and only shown or hidden afterwards, kept in step with the add toggle. Text size
 * follows TextSizeManager through a listener added in initViews, re-added on attach and removed on
 * detach.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;

public class TComposeMessageView extends RelativeLayout implements View.OnTouchListener {
	private static String emptyText = "";

	private TCustomScrollView inputBoxScrollView = null;
	private LinearLayout inputBoxLayout;

	public DragBlockedEditText inputBox;
	public LinearLayout attachContainer;
	private View attachContainerLine;

	public SendBtnLayout sendButtonLayout;
	ToggleButton addButton;
	public LinearLayout attachGrid;

	public View reservationView = null;
	private View reservationCloseButton = null;
	private TextView reservationTimeText = null;
	private View inputOutFrame = null;

	private LinearLayout inputFrame;
	final private boolean composeEnabled = true;

	/**
	 * May stay null; onTouch checks it before asking to expand the panel.
	 */
	ComposeCallback composeViewEventListener = null;

	// Walks up the parents of a view and returns the index of the child
	// that sits directly in the attachment container, or -1.
	static int findAttachmentIndex(View view) {
		while (view != null) {
			final ViewParent parent = view.getParent();

			if (!(parent instanceof ViewGroup)) {
				return -1;
			}

			final ViewGroup group = (ViewGroup) parent;

			if (group.getId() == R.id.attach_container) {
				// Returns the position of the ancestor that is the container's direct child.
				// Example: a delete button inside the second attachment frame gives 1.
				return group.indexOfChild(view);
			}

			view = group;
		}

		return -1;
	}

	static void applyInputTextSize(TComposeMessageView view, int size) {
		// Zero or negative sizes are ignored; a positive size is applied in dip and the box height
		// is recomputed.
		if (size > 0) {
			view.inputBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			view.adjustInputBoxHeight();
		}
	}

	public TComposeMessageView(Context context) {
		super(context);

		initViews(context);
	}

	public TComposeMessageView(Context context, AttributeSet attr) {
		super(context, attr);

		initViews(context);
	}

	private void initViews(Context context) {
		// Inflated without attaching so the layout params come from this parent, then added
		// explicitly on the next line.
		this.inputBoxLayout = (LinearLayout) LayoutInflaterProvider.getLayoutInflater(context)
				.inflate(R.layout.layout_compose_message_inputbox, this, false);

		addView(this.inputBoxLayout);

		inputBoxScrollView = (TCustomScrollView) inputBoxLayout
				.findViewById(R.id.inputbox_container);

		inputFrame = (LinearLayout) inputBoxLayout
				.findViewById(R.id.input_frame);
		inputBox = (DragBlockedEditText) inputBoxLayout
				.findViewById(R.id.inputbox);
		inputBox.setOnTouchListener(this);

		inputBox.addTextChangedListener(new ComposeTextWatcher(this));

		inputBox.setOnKeyListener(new BackspaceKeyListener(this));

		// Must stay after the scroll view and input frame lookups, because adjustInputBoxHeight
		// uses both; attachContainer is still null here, which that method treats as zero
		// attachment height.
		this.updateTextSize();

		addButton = (ToggleButton) inputBoxLayout
				.findViewById(R.id.toggle_input_add);
		addButton.setOnClickListener(new ComposeActionClickListener(this));

		attachContainer = (LinearLayout) inputBoxLayout
				.findViewById(R.id.attach_container);
		attachContainerLine = inputBoxLayout
				.findViewById(R.id.attach_container_line);

		attachContainer.setOnTouchListener(this);

		// 생성한 버튼에 이벤트 핸들러 추가
		sendButtonLayout = (SendBtnLayout) inputBoxLayout
				.findViewById(R.id.layout_send_btn);
		// attachClickListener is a field initializer declared further down; field initializers run
		// before the constructor body, so it is already set here.
		sendButtonLayout.setOnClickListener(attachClickListener);

		reservationView = inputBoxLayout.findViewById(R.id.reservation_view);
		reservationView.setOnClickListener(new PrimaryActionClickListener(this));

		reservationCloseButton = inputBoxLayout
				.findViewById(R.id.reservation_view_close_btn);
		reservationCloseButton
				.setOnClickListener(new SecondaryActionClickListener(this));

		reservationTimeText = (TextView) inputBoxLayout
				.findViewById(R.id.reservation_time);

		inputOutFrame = inputBoxLayout.findViewById(R.id.input_out_frame);

		// Registered here and again in onAttachedToWindow; removed in onDetachedFromWindow.
		TextSizeManager.getInstance().addListener(this.themeListener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-adds the listener that onDetachedFromWindow removed, removing first so it does not
		// stack on the one from initViews.
		TextSizeManager.getInstance().removeListener(this.themeListener);
		TextSizeManager.getInstance().addListener(this.themeListener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();

	    TextSizeManager.getInstance().removeListener(this.themeListener);
    }
	
	public void setComposeViewEventListener(ComposeCallback callback) {
		this.composeViewEventListener = callback;
	}

	

	/**
	 * Height is the text rows plus attachments, capped at the line limit, plus frame padding, at
	 * least 52 dp. Example: portrait, text size 40 px gives lineHeight 45 and cap 270; with no
	 * attachments min(270,45)=45, plus padding 20 is 65, then max with dpToPx(52).
	 */
	public final void adjustInputBoxHeight() {
		int orientation = 1;
		try {
			// Falls back to 1 (six lines) if the orientation lookup throws; a flag other than 0 or
			// 1 leaves maxLine 0, which makes the result one line.
			orientation = DisplayUtils.getOrientationFlag();
		} catch (Exception e) {

		}
		int maxLine = 0;

		if (orientation == 1)
			maxLine = 6;
		else if (orientation == 0)
			maxLine = 3;

		final int maxInputHeight = maxLine * (int) (inputBox.getTextSize() + 5);
		final int lineHeight = (int) (inputBox.getTextSize() + 5);
		final int padding = inputFrame.getPaddingTop() + inputFrame.getPaddingBottom();
		// With a 300 px attachment list, the example gives min(270,345)=270, plus padding 290.
		final int attachHeight = attachContainer != null
				&& attachContainer.getChildCount() > 0 ? attachContainer
				.getHeight() : 0;

		int newHeight = Math.min(maxInputHeight, 
								attachHeight + lineHeight);

		newHeight = Math.max(newHeight, lineHeight);

		newHeight += padding;

        newHeight = Math.max(AppUtils.dpToPx(52), newHeight);
        
        // On screens 800 px tall or less, every computed value is replaced by a fixed 130 px.
        if (DisplayUtils.getScreenHeight() <= 800) {
        	newHeight = 130;
        }

		inputBoxScrollView.setMaxHeight(newHeight);

		// The cast requires the scroll view's parent in the inflated layout to be a LinearLayout.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) inputBoxScrollView
                .getLayoutParams();
		p.height = newHeight;

		inputBoxScrollView.setLayoutParams(p);
		inputBoxScrollView.requestLayout();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a consumed ACTION_DOWN on the attachment container returns true; input box touches
		// return false, so the text field still handles them itself.
		boolean ret = false;

		if (v.getId() == R.id.inputbox) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Posted 100 ms later on a Handler for the calling thread, after the grid is
				// closed below.
				new Handler().postDelayed(new ShowPanelRunnable(this), 100);

				if (addButton.isChecked()) {
					addButton.toggle();
				}

				hideAttachGrid();
			}
		} else if (v.getId() == R.id.attach_container) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// If the callback reports that it expanded the panel the touch is consumed;
				// otherwise the grid closes and the input takes focus.
				if ((composeViewEventListener != null)
						&& (composeViewEventListener.expandPanel())) {
					ret = true;
				} else {
					if (addButton.isChecked()) {
						addButton.toggle();
					}

					hideAttachGrid();
					focusInput();
				}
			}
		}

		return ret;
	}

	public void setSendBtnReservationMode(final long resvTime) {
		if (sendButtonLayout != null) {
			sendButtonLayout.setReservationMode();
		}

		if (reservationView != null) {
			reservationView.setVisibility(View.VISIBLE);

			// Shows the reservation time, formatted with a fixed pattern by
			// DateUtils2.formatMillisKorea, joined with the reservation word through a format
			// string resource.
			reservationTimeText
					.setText(String
							.format(TApplication
									.getInstance()
									.getString(
											R.string.append_string_with_space_format),
									DateUtils2
											.formatMillisKorea(
													resvTime,
													"yyyy\ub144 M\uc6d4 d\uc77c E\uc694\uc77c a h:mm"),
									TApplication
											.getInstance()
											.getString(
													R.string.word_reservation)));
		}
	}

	public final boolean addAttachment(Attachment attachment) {
		boolean ret = false;

		// A null attachment returns false; every other path returns true.
		if (attachment == null)
			return ret;

		final LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(getContext());

		FrameLayout attachLayout = null;
		
		boolean isMultimedia = false;
		
		// Audio types, or types containing "ogg", use the file-name layout, as do types starting
		// with "text"; everything else uses the thumbnail layout. Example: "audio/amr" shows its
		// fileName, and "image/jpeg" shows a thumbnail.
		if (!TextValidator.isEmpty(attachment.contentType)) {
			isMultimedia = attachment.contentType.startsWith("audio");
			if (!isMultimedia) {
				isMultimedia = attachment.contentType.contains("ogg");
			}
		}

		boolean isText = false;
				
		if (!TextValidator.isEmpty(attachment.contentType)) {
			isText = attachment.contentType.startsWith("text");
		}
		
		if (isMultimedia || isText) {
			attachLayout = (FrameLayout) inflater.inflate(
					R.layout.layout_attach_filetype_container, attachContainer, false);
			
			TextView tvFileName = (TextView) attachLayout.findViewById(R.id.file_name);
			tvFileName.setText(attachment.fileName);
		} else {
			attachLayout = (FrameLayout) inflater
					.inflate(R.layout.layout_attach_container, attachContainer, false);
		}
		
		// The frame and its delete button share one listener, which can map either back to a
		// position with findAttachmentIndex.
		attachLayout.setOnClickListener(attachClickListener);

		if (attachContainer != null) {
			attachContainer.addView(attachLayout);

			// Every frame after the first gets a 10 dp top margin, so items are spaced while the
			// first sits flush.
			if (attachContainer.getChildCount() > 1) {
				LinearLayout.LayoutParams params = 
						(LinearLayout.LayoutParams) attachLayout.getLayoutParams();

				if (params != null) {
					params.topMargin = AppUtils.dpToPx(10);
					attachLayout.setLayoutParams(params);
				}

			}
		}

		attachLayout.findViewById(R.id.delete).setOnClickListener(
				attachClickListener);

		ImageView imageView = (ImageView) attachLayout.findViewById(R.id.image);
		ImageView iconView = (ImageView) attachLayout.findViewById(R.id.movie_play);

		// Any type containing "video" also shows the play icon over the thumbnail.
		if ((attachment.contentType != null) && (attachment.contentType.contains("video"))) {
			iconView.setVisibility(View.VISIBLE);
		}

		imageView.setImageBitmap(attachment.thumbnail);
		// Runs after insertion, so the send button count and the box height include the new item.
		this.updateAttachmentsVisibility();
		this.adjustInputBoxHeight();

		ret = true;

		return ret;
	}

	public final void clearInput() {
		// Removes every frame, empties the text, then hides the list and resets the send button
		// count.
		attachContainer.removeAllViews();
		inputBox.setText("");

		updateAttachmentsVisibility();
	}

	/**
	 * Shared by the send button, attachment frames, delete buttons and all grid buttons, so it
	 * tells them apart itself.
	 */
	private final ThrottledClickListener attachClickListener = 
			new ComposeToolbarClickListener(this);

	public final void showAttachGrid() {
		// Checks the add toggle so it matches the grid being shown.
		if(!addButton.isChecked()) {
			addButton.toggle();
		}
		
		// Inflated only once; all eight grid buttons go to the shared listener, and later calls
		// only make the grid visible.
		if (attachGrid == null) {
			final LayoutInflater layoutInflater = LayoutInflaterProvider.getLayoutInflater(getContext());

			attachGrid = (LinearLayout) layoutInflater.inflate(
					R.layout.layout_compose_message_input_box_grid_buttions, inputBoxLayout, false);

			attachGrid.findViewById(R.id.camera_button).setOnClickListener(
					attachClickListener);
			attachGrid.findViewById(R.id.album_button).setOnClickListener(
					attachClickListener);
			attachGrid.findViewById(R.id.movie_button).setOnClickListener(
					attachClickListener);
			attachGrid.findViewById(R.id.audio_button).setOnClickListener(
					attachClickListener);
			attachGrid.findViewById(R.id.location_button).setOnClickListener(
					attachClickListener);
			attachGrid.findViewById(R.id.contact_button).setOnClickListener(
					attachClickListener);
			attachGrid.findViewById(R.id.quick_text_button).setOnClickListener(
					attachClickListener);
			attachGrid.findViewById(R.id.reservation_button)
					.setOnClickListener(attachClickListener);

			inputBoxLayout.addView(attachGrid);
		}

		if (attachGrid != null) {
			attachGrid.setVisibility(VISIBLE);
		}
	}

	public final void hideAttachGrid() {
		// Safe to call before any grid exists; only the toggle changes in that case.
		if (addButton.isChecked()) {
			addButton.toggle();
		}

		if (attachGrid != null) {
			attachGrid.setVisibility(GONE);
		}
	}

	public final boolean isAttachGridShowing() {
		boolean ret = attachGrid != null
				&& attachGrid.getVisibility() == VISIBLE;

		return ret;
	}

	public final boolean showKeyboardDelayed() {
		// Hides the soft input, and only if that reports success posts HideKeyboardRunnable 200 ms
		// later; it returns that same result.
		final boolean ret = AppUtils.hideSoftInputWithResult(inputBox);

		if (ret) {
			new Handler().postDelayed(new HideKeyboardRunnable(this), 200);
		}

		return ret;
	}

	public final void hideKeyboardDelayed() {
		// Posts ResetViewRunnable on the input box after 100 ms.
		if (inputBox != null)
			inputBox.postDelayed(new ResetViewRunnable(this), 100);
	}

	public final void focusInput() {
		inputBox.requestFocus();

		// Focus is taken now, and ShowKeyboardRunnable runs 300 ms later.
		inputBox.postDelayed(new ShowKeyboardRunnable(this), 300);
	}

	/**
	 * Changes only clickability and focus of the add and send controls; setMessageComposeEnable
	 * also disables the input and scroll view.
	 */
	public void setMessageSendEnable(final boolean enable) {
		if (addButton != null) {
			addButton.setClickable(enable);
			addButton.setFocusable(enable);
		}

		if (sendButtonLayout != null) {
			sendButtonLayout.setClickable(enable);
			sendButtonLayout.setFocusable(enable);
		}
	}

	public void setMessageComposeEnable(final boolean enable) {

		if (inputBox != null) {
			inputBox.setEnabled(enable);
			inputBox.setClickable(enable);
			inputBox.setFocusable(enable);
			inputBox.setFocusableInTouchMode(enable);

			// Disabling also schedules hideKeyboardDelayed.
			if (!enable)
				hideKeyboardDelayed();
		}

		if (addButton != null) {
			addButton.setEnabled(enable);
			addButton.setClickable(enable);
			addButton.setFocusable(enable);
		}

		if (sendButtonLayout != null) {
			sendButtonLayout.setClickable(enable);
			sendButtonLayout.setFocusable(enable);
		}

		inputBoxScrollView.setEnabled(enable);
	}

	public String getInputMessage() {
		// Returns null only when the input box is missing; an empty box gives an empty string.
		return (this.inputBox != null) ? this.inputBox.getText().toString()
				: null;
	}

	public final boolean isInputEmpty() {
		// True only when there is no text and no attachment frame.
		return TextUtils.isEmpty(inputBox.getText())
				&& attachContainer.getChildCount() == 0;
	}

	public final void updateAttachmentsVisibility() {
		// The list and its divider line are shown or hidden together, and the frame count is
		// passed on to the send button.
		if (attachContainer.getChildCount() == 0) {
			attachContainer.setVisibility(View.GONE);
			attachContainerLine.setVisibility(View.GONE);
		} else {
			attachContainer.setVisibility(View.VISIBLE);
			attachContainerLine.setVisibility(View.VISIBLE);
		}

		sendButtonLayout.setHasAttachmentCnt(attachContainer.getChildCount());

	}

	public final void resetInputFocus() {
		hideAttachGrid();

		focusInput();
	}

	public ScrollView getInputBoxScrollView() {
		return inputBoxScrollView;
	}

	public void setRecipientCount(final int count) {
		sendButtonLayout.setRecipientCount(count);
	}

	public void setHasEmail(final boolean hasEmail) {
		sendButtonLayout.setHasEmail(hasEmail);
	}

	/**
	 * A field initializer, so it exists before initViews registers it.
	 */
	private final TextSizeListener themeListener = new ThemeTitleListener(this);

	public final void updateTextSize() {
		// Uses the TITLE size in dip, then recomputes the box height for it.
		this.inputBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				TextSizeManager.getInstance().getTextSize(TextSizeType.TITLE));

		this.adjustInputBoxHeight();
	}

	public void setInputMessage(String message) {
		if (inputBox != null) {
			inputBox.setText(message);

			// Moves the cursor to the end; a null message leaves the selection alone.
			if (message != null)
				inputBox.setSelection(message.length());
		}
	}

	public final void appendText(CharSequence charSequence) {
		if (inputBox != null && charSequence != null) {
			inputBox.append(charSequence);
			// Keeps the cursor at the end after each append.
			inputBox.setSelection(inputBox.getText().length());
		}
	}

	public void setAttachBtnVisivility(int visivility) {
		this.addButton.setVisibility(visivility);
	}

	public void setCopyPasteEnable(boolean isEnable) {
		if (this.inputBox != null) {
			this.inputBox.setLongClickable(isEnable);

			if (!isEnable) {
				// Disabling turns off long-press and installs CopyPasteCallback.
				this.inputBox.setCustomSelectionActionModeCallback(new CopyPasteCallback(
						this));
			}
		}
	}

	public void setmInputOutFrameBg(int id) {
		if (this.inputOutFrame != null) {
			// Negative ids are ignored; 0 passes the check, and setBackgroundResource(0) clears
			// the background.
			if (id >= 0) {
				this.inputOutFrame.setBackgroundResource(id);
			}
		}
	}
}
