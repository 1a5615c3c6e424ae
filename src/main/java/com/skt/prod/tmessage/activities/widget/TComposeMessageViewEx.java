/*
 * Builds the message compose bar: an input box inside a custom scroll container, a toggle that
 * opens a horizontal row of attachment buttons, a send button and a reservation banner. initView
 * inflates one layout and finds every child view. Clicks, key presses and text changes go to
 * helper listener objects that receive this view. onTouch, showAttachButtons and hideAttachButtons
 * keep the toggle's checked state in step with the visibility of the button row. Delayed runnables
 * handle keyboard and panel steps after focus changes, and a text-size listener is registered with
 * TextSizeManager while the view is attached.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;

public class TComposeMessageViewEx extends RelativeLayout implements View.OnTouchListener {

	private final boolean ready = true;

	// views
	DragBlockedEditText inputBox;
	private TCustomScrollView inputBoxContainer = null;
	private LinearLayout inputFrame;
	private View attachContainerLine;
	private View inputOutFrame = null;
	private View closeBtn = null;
	private TextView recipients = null;

	ToggleButton attachToggle;
	LinearLayout attachContainer;
	HorizontalScrollView attachButtonsScroll;

	SendBtnLayout sendBtnLayout;
	View reservationView = null;
	private View reservationViewCloseBtn = null;
	private TextView reservationTime = null;

	ComposeExCallback composeViewEventListener = null;

	private static String defaultText = "";

	/**
	 * 부모 뷰를 따라 올라가며 attach_container 안에서의 위치를 찾는다. 없으면 -1.
	 */
	static int getAttachContainerIndex(View view) {
		// Walks from the view up through its ancestors. When the parent being checked is
		// attach_container, it returns the index of the current view inside it. For a button
		// wrapped in a layout that is the third child of attach_container, the result is 2.
		// Reaching a view with no parent, or a parent that is not a ViewGroup, gives -1.
		ViewGroup group;
		for (; view != null; view = group) {
			ViewParent parent = view.getParent();
			if (parent == null) {
				break;
			}
			if (!(parent instanceof ViewGroup)) {
				return -1;
			}
			group = (ViewGroup) parent;
			if (group.getId() == R.id.attach_container) {
				return group.indexOfChild(view);
			}
		}
		return -1;
	}

	static void applyInputTextSize(TComposeMessageViewEx composeView, int size) {
		// Sizes are in dip, and zero or negative values leave the current size unchanged.
		if (size > 0) {
			composeView.inputBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	}

	public TComposeMessageViewEx(Context context) {
		super(context);
		initView(context);
	}

	public TComposeMessageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Because attachToParent is true, inflate returns this view itself, so the lookups below
		// search the children just added to this RelativeLayout.
		View view = LayoutInflaterProvider.getLayoutInflater(context).inflate(R.layout.layout_compose_message_inputbox_ex, this, true);
		inputBoxContainer = (TCustomScrollView) view.findViewById(R.id.inputbox_container);
		inputFrame = (LinearLayout) view.findViewById(R.id.input_frame);
		inputBox = (DragBlockedEditText) view.findViewById(R.id.inputbox);
		inputBox.setOnTouchListener(this);
		inputBox.addTextChangedListener(new ComposeExTextWatcher(this));
		inputBox.setOnKeyListener(new BackspaceKeyExListener(this));
		// The starting size is the TITLE entry of TextSizeManager in dip, the same unit
		// applyInputTextSize uses.
		inputBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.TITLE));

		attachButtonsScroll = (HorizontalScrollView) view.findViewById(R.id.attach_btns_grid_horizontal_scroll_view);

		attachToggle = (ToggleButton) view.findViewById(R.id.toggle_input_add);

		// The toggle has its own listener. The toggle() calls made elsewhere in this class change
		// its checked state without going through this click listener.
		attachToggle.setOnClickListener(new ComposeExClickListener(this));

		// The eight attachment buttons and the send button all share one throttled listener
		// instance.
		findViewById(R.id.camera_button).setOnClickListener(clickListener);
		findViewById(R.id.album_button).setOnClickListener(clickListener);
		findViewById(R.id.movie_button).setOnClickListener(clickListener);
		findViewById(R.id.audio_button).setOnClickListener(clickListener);
		findViewById(R.id.location_button).setOnClickListener(clickListener);
		findViewById(R.id.contact_button).setOnClickListener(clickListener);
		findViewById(R.id.quick_text_button).setOnClickListener(clickListener);
		findViewById(R.id.reservation_button).setOnClickListener(clickListener);

		attachContainer = (LinearLayout) view.findViewById(R.id.attach_container);
		attachContainerLine = view.findViewById(R.id.attach_container_line);
		// Touches on the container go to onTouch, which uses ACTION_DOWN there to close the button
		// row.
		attachContainer.setOnTouchListener(this);

		sendBtnLayout = (SendBtnLayout) view.findViewById(R.id.layout_send_btn);
		sendBtnLayout.setOnClickListener(clickListener);

		reservationView = view.findViewById(R.id.reservation_view);
		reservationView.setOnClickListener(new PrimaryExClickListener(this));

		reservationViewCloseBtn = view.findViewById(R.id.reservation_view_close_btn);
		reservationViewCloseBtn.setOnClickListener(new SecondaryExClickListener(this));
		reservationTime = (TextView) view.findViewById(R.id.reservation_time);

		closeBtn = view.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new NoOpClickListener(this));
		inputOutFrame = view.findViewById(R.id.input_out_frame);
		recipients = (TextView) view.findViewById(R.id.recipients);

		// Registered once per construction and removed in onDetachedFromWindow. It is registered
		// again in onAttachedToWindow if the view is attached a second time.
		TextSizeManager.getInstance().addListener(themeChangeListener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The listener is removed before it is added, so a first attach, which follows the
		// constructor's registration, does not add the same listener a second time.
		TextSizeManager.getInstance().removeListener(themeChangeListener);
		TextSizeManager.getInstance().addListener(themeChangeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		TextSizeManager.getInstance().removeListener(themeChangeListener);
	}

	public void setRecipients(String text) {
		StringBuilder sb = new StringBuilder();
		sb.append("To : ");
		// The text always starts with "To : ". Blank text, as judged by TextValidator.isBlank, is
		// replaced by a Korean notice that there are no recipients, so "a, b" shows as "To : a,
		// b".
		if (TextValidator.isBlank((CharSequence) text)) {
			sb.append("수신자가 없습니다");
		} else {
			sb.append(text);
		}
		this.recipients.setText(sb);
	}

	public void setComposeViewExEventListener(ComposeExCallback callback) {
		this.composeViewEventListener = callback;
	}

	/**
	 * Java runs instance field initializers after super() and before the constructor body calls
	 * initView, so this listener already exists when initView hands it out.
	 */
	private final ThrottledClickListener clickListener = new ComposeExToolbarClickListener(
			this);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only two views reach this method: the input box and attach_container, the only views
		// this listener is set on.
		if (v.getId() == R.id.inputbox) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A new Handler binds to the calling thread's looper, which is the UI thread for
				// touch events. ShowPanelExRunnable runs 100 ms after the finger lifts, after the
				// toggle and the row have been closed below.
				new Handler().postDelayed(new ShowPanelExRunnable(
						this), 100);

				if (attachToggle.isChecked()) {
					attachToggle.toggle();
				}
				hideAttachButtons();
			}
		} else if (v.getId() == R.id.attach_container
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			// With no callback set, the panel counts as not shown.
			boolean isPanelShown = composeViewEventListener != null && composeViewEventListener
					.isPanelShown();

			if (isPanelShown) {
				// Returning true marks the down event as handled. This skips the container's own
				// onTouchEvent and leaves the row and the input focus as they are.
				return true;
			}

			if (attachToggle.isChecked()) {
				attachToggle.toggle();
			}
			hideAttachButtons();
			focusInputBox();

		}
		// Returning false lets each view's own onTouchEvent run, so the input box still handles
		// the touch normally.
		return false;
	}

	public void setSendBtnReservationMode(long sendDate) {
		if (sendBtnLayout != null) {
			sendBtnLayout.setReservationMode();
		}

		// The banner shows sendDate formatted with a Korean year, month, day, weekday and time
		// pattern. The date is joined with the word_reservation string through the
		// append_string_with_space_format resource.
		if (reservationView != null) {
			reservationView.setVisibility(View.VISIBLE);
			String ret = DateUtils2.formatMillisKorea(sendDate, "yyyy년 M월 d일 E요일 a h:mm");
			String reservationDateText = String.format(TApplication.getInstance().getString(R.string.append_string_with_space_format), ret, TApplication.getInstance().getString(R.string.word_reservation));
			reservationTime.setText(reservationDateText);
		}
	}

	public final void showAttachButtons() {
		boolean isChecked = attachToggle.isChecked();
		// toggle() flips the checked state without firing the OnClickListener, so opening the row
		// here does not call ComposeExClickListener again. The check makes the toggle end up
		// checked whatever state it started in.
		if (!isChecked) {
			attachToggle.toggle();
		}
		attachButtonsScroll.setVisibility(VISIBLE);
	}

	public final void hideAttachButtons() {
		boolean isChecked = attachToggle.isChecked();
		// This mirrors showAttachButtons: the toggle ends up unchecked, and GONE removes the row
		// from layout entirely.
		if (isChecked) {
			attachToggle.toggle();
		}
		attachButtonsScroll.setVisibility(GONE);
	}

	public final void focusInputBox() {
		inputBox.requestFocus();
		// The keyboard runnable is queued on the input box's own message queue, 300 ms after the
		// focus request.
		inputBox.postDelayed(new ShowKeyboardExRunnable(this), 300);
	}

	/**
	 * UI의 일부 요소 (+, send 버튼만)의 클릭 가능 여부를 설정한다.
	 * 
	 * @param enabled
	 */
	public void setMessageSendEnable(boolean enabled) {
		// This changes only clickable and focusable, not enabled, so the toggle and send button
		// keep their enabled look while ignoring taps. setMessageComposeEnable goes further.
		if (attachToggle != null) {
			attachToggle.setClickable(enabled);
			attachToggle.setFocusable(enabled);
		}
		if (sendBtnLayout != null) {
			sendBtnLayout.setClickable(enabled);
			sendBtnLayout.setFocusable(enabled);
		}
	}

	/**
	 * 사용자의 입력을 받지 않도록, 대부분의 UI 요소를 비활성화시킨다.
	 * 
	 * @param enabled
	 */
	public void setMessageComposeEnable(boolean enabled) {
		if (inputBox != null) {
			inputBox.setEnabled(enabled);
			inputBox.setClickable(enabled);
			inputBox.setFocusable(enabled);
			inputBox.setFocusableInTouchMode(enabled);
			// Disabling schedules HideKeyboardExRunnable 100 ms later. Enabling does not bring the
			// keyboard back; focusInputBox does that.
			if (!enabled) {
				if (inputBox != null) {
					inputBox.postDelayed(new HideKeyboardExRunnable(this), 100);
				}
			}
		}

		if (attachToggle != null) {
			attachToggle.setEnabled(enabled);
			attachToggle.setClickable(enabled);
			attachToggle.setFocusable(enabled);
		}

		// The send button becomes unclickable but, unlike the toggle, setEnabled is never called
		// on it.
		if (sendBtnLayout != null) {
			sendBtnLayout.setClickable(enabled);
			sendBtnLayout.setFocusable(enabled);
		}

		inputBoxContainer.setEnabled(enabled);
	}

	public String getInputMessage() {
		// This returns null only when the input box is missing; an empty box gives "".
		return inputBox != null ? inputBox.getText().toString() : null;
	}

	public ScrollView getInputBoxScrollView() {
		return this.inputBoxContainer;
	}

	public void setRecipientCount(int recipientCount) {
		this.sendBtnLayout.setRecipientCount(recipientCount);
	}

	public void setHasEmail(boolean hasEmail) {
		this.sendBtnLayout.setHasEmail(hasEmail);
	}

	public void setInputMessage(String message) {
		if (inputBox != null) {
			inputBox.setText(message);
			// setText(null) clears the box. For non-null text the cursor moves to the end, so
			// "hello" puts it at index 5.
			if (message != null) {
				inputBox.setSelection(message.length());
			}
		}
	}

	public void setAttachBtnVisivility(int visibility) {
		attachToggle.setVisibility(visibility);
	}

	/**
	 * Copy, Paste 방지
	 * 
	 * @param canCopyPaste false 일 때 Copy, Paste 방지
	 */
	public void setCopyPasteEnable(boolean canCopyPaste) {
		if (inputBox != null) {
			// Passing false blocks long-press and installs CopyPasteCallback for selection action
			// modes. Passing true restores long-press only and leaves in place any callback set by
			// an earlier call.
			inputBox.setLongClickable(canCopyPaste);
			if (!canCopyPaste) {
				inputBox.setCustomSelectionActionModeCallback(new CopyPasteCallback(this));
			}
		}
	}

	public void setmInputOutFrameBg(int resourceId) {
		// Negative ids are ignored. An id of 0 passes the check, and setBackgroundResource(0)
		// removes the background.
		if (inputOutFrame != null && resourceId >= 0) {
			inputOutFrame.setBackgroundResource(resourceId);
		}
	}

	/**
	 * Keeping one field means the same instance goes to both addListener and removeListener. Like
	 * clickListener, it is created before initView registers it.
	 */
	private final TextSizeListener themeChangeListener = new ThemeTitleExListener(this);

}
