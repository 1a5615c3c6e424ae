/*
 * Custom list row that wraps one message bubble with a date separator, spacing views, a
 * multi-select checkbox, a new-message marker and an optional URL preview. The constructor
 * inflates the row and looks up its fixed child views. setMessageBubble places the bubble at index
 * 0 of the content container, and bindUrlPreview creates the preview on first need and inserts it
 * at index 1. Click and preview-shown events go out through the MessageLayoutEventListener set on
 * the row. Preview link taps and long clicks are handled by UrlPreviewClickListener and
 * BubbleLongClickListener, which read this view's fields.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.ImageLoader;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;
import com.skt.prod.tmessage.model.ChatMessage;

public final class MessageBubbleView3 extends FrameLayout {

	private final Context context;

	/**
	 * Root of the inflated row layout, and the place where every child view is looked up.
	 */
	public LinearLayout bubbleLayout = null;
	private View dateSeparatorTopSpace = null;
	private View dateSeparatorBottomSpace = null;
	private View dateSeparatorView = null;
	private View bottomSpace = null;
	private View bubbleSpace = null;
	private View sendReceiveSpace = null;

	private TextView dateSeparatorText = null;
	private View newMessageIcon = null;
	/**
	 * The bubble set by setMessageBubble. hideUrlPreview and both preview-showing branches of
	 * bindUrlPreview call it without a null check, so it must be set before they run.
	 */
	MessageBubbleView messageBubbleLayout = null;

	private boolean multiSelectMode = false;
	CheckBox checkBox = null;
	/**
	 * Null until bindUrlPreview first needs it. addUrlPreviewView then fills it and all the
	 * preview child fields below.
	 */
	private LinearLayout urlPreviewLayout = null;
	private ImageView previewStateImage = null;
	private ImageView previewImage = null;
	private TextView previewTitle = null;
	private TextView previewDescription = null;
	private TextView previewSite = null;
	private View imageDim = null;
	private View urlInfoContainer = null;
	/**
	 * Not assigned in this class, so hideReadStatus has no effect while it stays null.
	 */
	TextView readStatusView = null;

	/**
	 * Text shown in any preview field whose value is blank, and in the placeholder state.
	 */
	private static String defaultText = "";

	MessageLayoutEventListener layoutEventListener = null;
	/**
	 * One instance is shared by every preview long-click target of this row.
	 */
	final View.OnLongClickListener longClickListener = new BubbleLongClickListener(this);

	public MessageBubbleView3(Context context) {
		super(context);
		this.context = context;

		// attachToRoot is false, so the inflated layout is added by the explicit addView call that
		// follows.
		this.bubbleLayout = ((LinearLayout) LayoutInflaterProvider.getLayoutInflater(getContext())
				.inflate(R.layout.layout_message_bubble, this, false));
		addView(this.bubbleLayout);

		this.dateSeparatorTopSpace = this.bubbleLayout
				.findViewById(R.id.bubble_date_separator_space_top);
		this.dateSeparatorBottomSpace = this.bubbleLayout
				.findViewById(R.id.bubble_date_separator_space_bottom);
		this.dateSeparatorView = this.bubbleLayout
				.findViewById(R.id.message_bubble_date_separator);
		this.bubbleSpace = this.bubbleLayout
				.findViewById(R.id.bubble_separator_bubble_space);
		this.bottomSpace = this.bubbleLayout
				.findViewById(R.id.bubble_separator_bottom_space);
		this.sendReceiveSpace = this.bubbleLayout
				.findViewById(R.id.bubble_separator_bubble_space_send_receive);
		this.dateSeparatorText = ((TextView) this.bubbleLayout
				.findViewById(R.id.message_bubble_date_separator_text));
		this.checkBox = ((CheckBox) this.bubbleLayout
				.findViewById(R.id.bubble_message_check_box));
		this.newMessageIcon = this.bubbleLayout
				.findViewById(R.id.message_bubble_has_new_message);
	}

	public final void setMessageLayoutEventListener(MessageLayoutEventListener layoutEventListener) {
		this.layoutEventListener = layoutEventListener;
	}

	/**
	 * A null bubble is ignored and leaves the current bubble and messageBubbleLayout unchanged.
	 */
	public final void setMessageBubble(MessageBubbleView messageBubbleView) {
		if (messageBubbleView != null) {
			LinearLayout contentLayout = (LinearLayout) this.bubbleLayout.findViewById(R.id.message_bubble_container);

			// Only index 0 is replaced, so a URL preview already sitting at index 1 stays and ends
			// up just after the new bubble.
			if (contentLayout.getChildCount() > 0) {
				contentLayout.removeViewAt(0);
			}
			contentLayout.addView(messageBubbleView, 0);
			this.messageBubbleLayout = messageBubbleView;
		}
	}

	public final MessageBubbleView getMessageBubbleLayout() {
		return this.messageBubbleLayout;
	}

	/**
	 * In multi-select mode, focus is blocked from child views and the checkbox is shown. Leaving
	 * the mode lets children take focus again and removes the checkbox from layout.
	 */
	public final void setMultiSelectMode(boolean isMultiSelect) {
		this.multiSelectMode = isMultiSelect;
		if (this.multiSelectMode) {
			setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		} else {
			setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}

		if (this.multiSelectMode) {
			this.checkBox.setVisibility(View.VISIBLE);
		} else {
			this.checkBox.setVisibility(View.GONE);
		}

		// The mode is passed down to the bubble when one is set.
		if (this.messageBubbleLayout != null) {
			this.messageBubbleLayout.setMultiSelectMode(this.multiSelectMode);
		}
	}

	public final void setNewMessageIconVisible(int visibility) {
		this.newMessageIcon.setVisibility(visibility);
	}

	public final void setVisibleSendReceiveSpace(int visibility) {
		this.sendReceiveSpace.setVisibility(visibility);
	}

	/**
	 * The date separator and its top and bottom spaces always take the same visibility together.
	 */
	public final void setVisibleDataSeparatorView(int visibility) {
		this.dateSeparatorView.setVisibility(visibility);
		this.dateSeparatorTopSpace.setVisibility(visibility);
		this.dateSeparatorBottomSpace.setVisibility(visibility);
	}

	public final void setVisibleBubbleSpace(int visibility) {
		this.bubbleSpace.setVisibility(visibility);
	}

	public final void setVisibleBottomSpace(int visibility) {
		this.bottomSpace.setVisibility(visibility);
	}

	public final void setChecked(boolean isChecked) {
		this.checkBox.setChecked(isChecked);
	}

	public final void setMessageTimeStamp(long millis) {
		if (this.dateSeparatorText != null) {
			// Formats the time with a fixed pattern through formatMillisKorea.
			this.dateSeparatorText.setText(DateUtils2.formatMillisKorea(millis,
					"yyyy\ub144 M\uc6d4 d\uc77c E\uc694\uc77c"));
		}
	}

	/**
	 * Chooses one of three states. Preview data present shows the full preview. No data with
	 * urlPreviewState 2 shows an empty placeholder preview. Anything else hides the preview. Each
	 * showing branch sets every preview field, so nothing from an earlier bind carries over.
	 */
	public final void bindUrlPreview(TUrlPreviewDataModel urlPreviewDataModel,
									 ChatMessage messagesModel) {
		boolean send = messagesModel.isSent();
		int previewState = messagesModel.urlPreviewState;

		if (urlPreviewDataModel != null) {

			// 최초 URL Preview 이면 TRUE
			boolean isFirstApplyPreview = false;

			// URL Preview Layout View
			if (this.urlPreviewLayout == null) {
				// The preview counts as first shown when it is created now or was hidden before,
				// and only then is onUrlPreviewShown fired.
				addUrlPreviewView(send);
				isFirstApplyPreview = true;
			} else if (urlPreviewLayout.getVisibility() != View.VISIBLE) {
				isFirstApplyPreview = true;
			}

			this.urlPreviewLayout.setVisibility(View.VISIBLE);

			// URL Preview 이미지 상태 표시 아이콘
			previewStateImage.setImageResource(R.drawable.msg_ic_url_img);

			// URL Preview 이미지 변경.
			String imageUrl = urlPreviewDataModel.imageUrl;
			// With an image URL, the cached bitmap is used when available, and otherwise the
			// loader fetches it into the view. The dim is then shown and the state icon hidden.
			// Without a URL, the image is cleared and the state icon shown instead.
			if (TextValidator.isNotEmpty(imageUrl)) {
				// The cache key comes from the preview record's id, so two bubbles showing the
				// same record share one cached bitmap.
				String key = BitmapCache.buildKey(5,
						String.valueOf(urlPreviewDataModel.id), 0L);
				Bitmap bitmap = BitmapCache.loadBitmap(imageUrl, key, true);
				if (bitmap != null) {
					this.previewImage.setImageBitmap(bitmap);
				} else {
					ImageLoader.getInstance().load(this.previewImage, imageUrl, key);
				}
				// URL Preview 이미지 상태 아이콘 Hide, Dim 아이콘 show
				this.imageDim.setVisibility(View.VISIBLE);
				this.previewStateImage.setVisibility(View.GONE);
			} else {
				this.previewImage.setImageBitmap(null);
				this.imageDim.setVisibility(View.GONE);
				this.previewStateImage.setVisibility(View.VISIBLE);
			}

			// URL Preview Title 표시
			String title = urlPreviewDataModel.title;
			if (!TextValidator.isBlank(title)) {
				this.previewTitle.setText(title);
			} else {
				this.previewTitle.setText(MessageBubbleView3.defaultText);
			}

			// URL Preview Description 표시
			String description = urlPreviewDataModel.description;
			if (!TextValidator.isBlank(description)) {
				this.previewDescription.setText(description);
			} else {
				this.previewDescription.setText(MessageBubbleView3.defaultText);
			}

			// URL Preview 실제 링크 URL 표시
			String url = urlPreviewDataModel.url;
			// The URL is stored as a tag on both click targets, and UrlPreviewClickListener reads
			// it back from whichever view was tapped.
			if (!TextValidator.isBlank(url)) {
				this.previewSite.setText(url);
				this.previewImage.setTag(url);
				this.urlInfoContainer.setTag(url);
				UrlPreviewClickListener clickListener = new UrlPreviewClickListener(this);
				this.previewImage.setOnClickListener(clickListener);
				this.urlInfoContainer.setOnClickListener(clickListener);
			} else {
				// With no URL, the click listeners are removed so a stale URL from an earlier bind
				// cannot be opened.
				this.previewSite.setText(MessageBubbleView3.defaultText);
				this.previewImage.setOnClickListener(null);
				this.urlInfoContainer.setOnClickListener(null);
			}

			// URL 정보 표시
			// The info container is visible whenever preview data exists.
			this.urlInfoContainer.setVisibility(View.VISIBLE);

			// URL Preview 최초 영역이 확장된 경우
			if ((isFirstApplyPreview) && (this.layoutEventListener != null)) {
				// Lets the owner react when the row grows because its preview appeared. A rebind
				// of an already visible preview does not call it again.
				this.layoutEventListener.onUrlPreviewShown(this);
			}

			this.previewImage.setOnLongClickListener(this.longClickListener);
			this.urlInfoContainer.setOnLongClickListener(this.longClickListener);

			// Both showing branches switch the bubble to its max-size mode, and hideUrlPreview
			// switches it back.
			this.messageBubbleLayout.setMaxSizeBubble(true);
		} else if (previewState == 2) {

			// URL Preview 최초 표시 최초 확장된 경우
			boolean isFirstApplyPreview = false;

			// URL Preview Layout View
			if (this.urlPreviewLayout == null) {
				addUrlPreviewView(send);
				isFirstApplyPreview = true;
			} else if (urlPreviewLayout.getVisibility() != View.VISIBLE) {
				isFirstApplyPreview = true;
			}

			// 로컬 URL Preview 이미지를 변경한다.
			this.previewStateImage.setImageResource(R.drawable.msg_ic_url_img);
			this.previewTitle.setText(MessageBubbleView3.defaultText);
			this.imageDim.setVisibility(View.GONE);
			this.previewImage.setImageBitmap(null);
			this.previewDescription.setText(MessageBubbleView3.defaultText);
			this.previewSite.setText(MessageBubbleView3.defaultText);
			this.previewImage.setOnClickListener(null);
			this.urlInfoContainer.setOnClickListener(null);
			this.urlPreviewLayout.setVisibility(View.VISIBLE);
			// URL 정보 표시 영역을 표시한다.
			this.urlInfoContainer.setVisibility(View.VISIBLE);

			// URL Preview 최초 영역이 확장된 경우
			if ((isFirstApplyPreview) && (this.layoutEventListener != null)) {
				this.layoutEventListener.onUrlPreviewShown(this);
			}

			this.previewImage.setOnLongClickListener(this.longClickListener);
			this.urlInfoContainer.setOnLongClickListener(this.longClickListener);
			this.messageBubbleLayout.setMaxSizeBubble(true);
		} else {
			hideUrlPreview();
		}

		// The title size is reapplied from the current text size setting on every bind, including
		// after a hide, once the title view exists.
		if (this.previewTitle != null) {
			float textSize = TextSizeManager.getInstance().getTextSize(TextSizeType.TITLE);
			this.previewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
	}


	/**
	 * Inflates the preview, looks up all its child views, inserts it into the bubble container and
	 * aligns it to the sender's side.
	 */
	private void addUrlPreviewView(boolean send) {


		LinearLayout contentLayout = (LinearLayout) this.bubbleLayout
				.findViewById(R.id.message_bubble_container);
		this.urlPreviewLayout = ((LinearLayout) LayoutInflaterProvider
				.getLayoutInflater(getContext())
				.inflate(R.layout.layout_message_url_preview, contentLayout, false));

		// Received bubbles get zero left and right margins on the preview.
		if ((this.messageBubbleLayout instanceof ReceivedBubbleView)) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.urlPreviewLayout
					.getLayoutParams();
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
		}


		this.urlInfoContainer = this.urlPreviewLayout
				.findViewById(R.id.layout_message_url_preview_url_info_container);
		this.previewStateImage = ((ImageView) this.urlPreviewLayout
				.findViewById(R.id.msg_preload_img_state_img));
		this.previewImage = ((ImageView) this.urlPreviewLayout
				.findViewById(R.id.msg_preload_img));
		this.previewTitle = ((TextView) this.urlPreviewLayout
				.findViewById(R.id.msg_preload_title));
		this.previewDescription = ((TextView) this.urlPreviewLayout
				.findViewById(R.id.msg_preload_desc));
		this.previewSite = ((TextView) this.urlPreviewLayout
				.findViewById(R.id.msg_preload_site));
		this.imageDim = this.urlPreviewLayout
				.findViewById(R.id.msg_url_image_dim);

		// Inserts after the bubble when one is present, so a container holding only the bubble
		// puts the preview at index 1. An empty container gives index 0.
		int messageBodyIndex = Math.min(contentLayout.getChildCount(), 1);

		contentLayout.addView(this.urlPreviewLayout, messageBodyIndex);

		// Sent messages align the preview to the right and received ones to the left.
		if (send) {
			setViewGravity(this.urlPreviewLayout, Gravity.RIGHT);
		} else {
			setViewGravity(this.urlPreviewLayout, Gravity.LEFT);
		}
	}

	public final void hideUrlPreview() {

		if (this.urlPreviewLayout != null) {

			this.urlPreviewLayout.setVisibility(View.GONE);
		}
		// Runs even when no preview was ever created, so the bubble always leaves max-size mode
		// here.
		this.messageBubbleLayout.setMaxSizeBubble(false);
	}

	public final void hideReadStatus() {
		if (this.readStatusView != null) {

			this.readStatusView.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes gravity only when the view has LinearLayout params or none at all. A view with any
	 * other kind of params is left unchanged, and a null view is ignored.
	 */
	static void setViewGravity(View view, int gravity) {
		if (view != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if ((layoutParams == null)
					|| ((layoutParams instanceof LinearLayout.LayoutParams))) {
				LinearLayout.LayoutParams params;
				// A view with no params gets new wrap-content LinearLayout params to carry the
				// gravity.
				if (layoutParams != null)
					params = (LinearLayout.LayoutParams) layoutParams;
				else
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = gravity;
				view.setLayoutParams(params);
			}
		}
	}
}
