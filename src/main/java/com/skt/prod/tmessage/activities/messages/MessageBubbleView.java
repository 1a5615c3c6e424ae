/*
 * Abstract base for a chat message bubble, with subclasses supplying the message-specific content
 * through updateContent, hasAttachments and the key methods. bindMessage stores the message, lets
 * the subclass fill its views, wires long-click handling, then refreshMessageKey settles
 * attachment-container visibility and caches a message key. Attachment rows live as FrameLayout
 * slots inside attachmentContainer, reused by index and tagged with the layout id they hold.
 * Action buttons sit in an area inflated lazily into bubbleLayout. Clicks, links and buttons are
 * reported to one MessageEventListener. Subclasses must assign bubbleLayout, attachmentContainer,
 * bodyText and downloadStatusText before the methods that touch them run.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.MaxSizeLinearLayout;
import com.skt.prod.tmessage.activities.widget.OldEllipsisTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.cache.BitmapCallback;
import com.skt.prod.tmessage.cache.ImageLoader;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.MimeTypes;

import java.util.ArrayList;
import java.util.Locale;

public abstract class MessageBubbleView extends FrameLayout implements View.OnClickListener{

	private static String defaultText = "";

	/**
	 * Cached key of the bound message; 0 means no key is cached, and refreshMessageKey recomputes
	 * it when the subclass allows caching.
	 */
	private long messageKey = 0;
	
	/**
	 * Currently bound message; bindMessage compares it by equals to decide whether per-message
	 * state must be reset.
	 */
	public Object messageModel = null;
	
	public ViewGroup contentContainer = null;
    
    public OldEllipsisTextView ellipsisText = null;
	
	public View footerView = null; 
	
	public ViewGroup previewContainer = null;

	public MaxSizeLinearLayout bubbleLayout = null;

    public LinearLayout attachmentContainer = null;

	public TextView bodyText = null;
	
	public TextView downloadStatusText = null;
	
	TextView titleText = null;
	
	View actionView = null;
	
	private LinearLayout actionButtonArea = null;
		
	/**
	 * Set once attachment visibility has been settled for the current message, by
	 * refreshMessageKey or bindAttachments, and cleared when a different message is bound, so that
	 * work runs once per bind.
	 */
	private boolean linkified = false;
		
	/**
	 * Read from the application singleton when the class initializes, so TApplication must already
	 * exist then; these caps bound every attachment size computed below.
	 */
	private final static int mmsContentWidth = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bubble_mms_content_width);
	private final static int mmsContentHeight = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bubble_mms_content_height);

    final LinkTouchHandler linkMovementMethod = new LinkTouchHandler(this);
    
    /**
     * When true, onClick still debounces but posts no bubble-click event.
     */
    boolean suppressClick = false;
    
    /**
     * Uptime of the last accepted click, used by onClick to drop repeats within 500 ms.
     */
    private long lastClickTime = 0;
    
    /**
     * While true, descendants cannot take focus and new action buttons are created disabled.
     */
    boolean multiSelectMode = false;
		
	MessageEventListener bubbleButtonListener = null;
        
	boolean pressed = false;

	// Sends an ACTION_CANCEL touch event to the given view.
	static void cancelTouchEvent(final View view) {
		// Builds a synthetic cancel event at the current time and feeds it straight to the view;
		// any exception the view throws is swallowed so cancelling never fails the caller.
		if (view != null) {
			long now = System.currentTimeMillis();
			try {
				view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
			} catch (Exception e) {
			}
		}
	}
	
	public MessageBubbleView(final Context context) {
		super(context);
	}	
	
	
    public abstract long computeMessageKey(final Object message);
    
    public abstract boolean shouldCacheKey();
    	
	public abstract void updateContent();
	
	public abstract boolean hasAttachments();
	
	public abstract void onSelectedChanged(boolean selected);
	
	protected boolean shouldMarkLinksSafe() {
		return false;
	}
	
	/**
	 * A different message (by equals) resets linkified and drops the cached key unless the
	 * subclass computes the same non-zero key for it, so an unchanged message keeps its state
	 * across rebinds. bubbleLayout must be non-null by the time updateContent returns, and
	 * refreshMessageKey runs last so it sees the freshly filled attachment container.
	 */
	public final void bindMessage(final Object message) {
		if (messageModel == null || !messageModel.equals(message)) {
			linkified = false;
			if (messageKey != 0) {
				long newKey = computeMessageKey(message);
				if (newKey == 0 || newKey != messageKey) {
					messageKey = 0;
				}
			}
		}
		messageModel = message;
		updateContent();
		bubbleLayout.setOnLongClickListener(longClickListener);
		refreshMessageKey();
	}
	
	
	/**
	 * When attachments are reported and not yet handled, the container is shown only if it has at
	 * least one slot; then the key is computed lazily if none is cached and the subclass permits
	 * caching. attachmentContainer must be non-null whenever hasAttachments returns true.
	 */
	public final void refreshMessageKey() {
		if (messageModel != null) {
			if (!linkified && hasAttachments()) {
                if (attachmentContainer.getChildCount() > 0) {
                    attachmentContainer.setVisibility(VISIBLE);
                } else {
                    attachmentContainer.setVisibility(GONE);
                }
				linkified = true;
			}
			
			if (messageKey == 0 && shouldCacheKey()) {
				messageKey = computeMessageKey(messageModel);
			}
		}
	}
	
	
	public void setBubbleButtonEventListener(final MessageEventListener listener) {
		this.bubbleButtonListener = listener;
	}
	
	/**
	 * Events are dropped silently when no listener has been set.
	 */
	public void notifyEvent(final MessageEventType result, final Bundle data) {
		if (bubbleButtonListener != null) {
			bubbleButtonListener.onMessageEvent(this, result, data);
		}
	}
	
	/**
	 * Only views inside a LinearLayout are affected; other layout params are left untouched.
	 */
	static void setGravity(final View view, final int gravity) {
		if (view != null) {
	        ViewGroup.LayoutParams params = view.getLayoutParams();
	        if (params != null && params instanceof LinearLayout.LayoutParams) {
	        	((LinearLayout.LayoutParams)params).gravity = gravity;
	        	view.setLayoutParams(params);
	        }
		}
	}

    /**
     * Returns the content view of slot index, reusing it when the slot's FrameLayout id equals
     * resId and it holds exactly one child, otherwise reinflating. The index is clamped to 0
     * through the child count, so with 2 slots a request for index 5 becomes 2, getChildAt returns
     * null and a new slot is appended. Every child of attachmentContainer is assumed to be a
     * FrameLayout.
     */
    public final View obtainAttachmentView(int index, final int resId, int iconWidth, int iconHeight) {
        if (index < 0) index = 0;
        if (index > attachmentContainer.getChildCount()) {
            index = attachmentContainer.getChildCount();
        }
        View result = null;
        FrameLayout frame = (FrameLayout) attachmentContainer.getChildAt(index);
        if (frame != null) {
            if (frame.getChildCount() == 1 && frame.getId() == resId) {
                result = frame.getChildAt(0);
            }
        } else {
            frame = new FrameLayout(getContext());
            attachmentContainer.addView(frame);
        }
        if (result == null) {
            frame.removeAllViews();
            LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(getContext());
            result = inflater.inflate(resId, frame, false);
            frame.addView(result);
        }
        // The slot id records which layout it holds so the next call can reuse it.
        frame.setId(resId);

        // Only image-layout slots are resized, and only when both dimensions are positive; the
        // two-argument overload passes -1 to skip sizing.
        if (resId == R.layout.layout_mms_image) {
        	if (iconWidth > 0 && iconHeight > 0)
        		setAttachmentSize(result, iconWidth, iconHeight);
        }
        frame.setVisibility(View.VISIBLE);

        return result;
    }
    
    public final View obtainAttachmentView(int index, final int resId) {
    	return obtainAttachmentView(index, resId, -1, -1);
    }
    
    
	/**
	 * Returns true only when a cached bitmap is shown at once; otherwise an asynchronous load is
	 * started with imageLoadListener and the method returns false. The play overlay is hidden, and
	 * the image view is tagged with the URI.
	 */
	final boolean bindImageAttachment(final Attachment2 attachment, int order) {
		boolean result = false;
		if (messageModel != null && attachment != null) {
			View view = obtainAttachmentView(order, R.layout.layout_mms_image);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
	            final Uri imageUri = attachment.uri;
				
	            View btnVideoPlay = view.findViewById(R.id.btn_video_play);
	            btnVideoPlay.setVisibility(View.INVISIBLE);
	            
	            ImageView contentImageView = ((ImageView)view.findViewById(R.id.btn_mms_image));
				contentImageView.setTag(imageUri);
				
				// The bounds prefer the size already in the view's layout params, such as those
				// set by setAttachmentSize, and fall back to the attachment's own dimensions when
				// no params exist.
				int boundWidth;
				int boundHeight;
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params != null) {
					boundWidth = View.MeasureSpec.getSize(params.width);
					boundHeight = View.MeasureSpec.getSize(params.height);
				} else {
					boundWidth = attachment.width;
					boundHeight = attachment.height;
				}

				Bitmap bitmap = null;
				ImageLoader imageLoader = ImageLoader.getInstance();
				if (imageUri != null) 
					bitmap = imageLoader.getCachedBitmap(imageUri, boundWidth, boundHeight);
				if (bitmap != null) {
					contentImageView.setImageBitmap(bitmap);
					result = true;
				} else {
					// Half the maximum content size is passed as a second pair of bounds, together
					// with the attachment's original dimensions.
					ImageLoader.getInstance().loadWithBounds(imageUri, contentImageView, boundWidth, boundHeight, mmsContentWidth / 2, mmsContentHeight / 2, attachment.width, attachment.height, imageLoadListener);
				}
				contentImageView.setVisibility(View.VISIBLE);
				
				// The selector overlay carries the attachment as its tag, so the shared click and
				// long-click listeners can tell which attachment was touched.
				View selectorView = view.findViewById(R.id.btn_mms_selector);
	            selectorView.setTag(attachment);
	            selectorView.setOnLongClickListener(longClickListener);
	            selectorView.setOnClickListener(attachmentClickListener);
				
			}
		}
		return result;
	}


	
	/**
	 * Shows the play overlay and a thumbnail looked up in BitmapCache under a key built from type
	 * 2, the URI's last path segment and the attachment timestamp. On a cache miss it hands the
	 * same key to the business ImageLoader, a different class from the cache ImageLoader used for
	 * images, with a video placeholder drawable, and returns false. attachment.uri must be
	 * non-null here.
	 */
	final boolean bindVideoAttachment(final Attachment2 attachment, int order) {
		boolean result = false;
		if (messageModel != null && attachment != null) {
			View view = obtainAttachmentView(order, R.layout.layout_mms_image);
			if (view != null) {
				result = true;
				 View btnVideoPlay = view.findViewById(R.id.btn_video_play);
				 btnVideoPlay.setVisibility(View.VISIBLE);
				 
	             ImageView contentImageView = ((ImageView)view.findViewById(R.id.btn_mms_image));
	             Uri imageUri = attachment.uri;
				 String cacheKey = BitmapCache.buildKey(2, imageUri.getLastPathSegment(), attachment.timestamp);
				 Bitmap bitmap = BitmapCache.loadBitmap(imageUri.toString(), cacheKey, true);
				if (bitmap != null) {
					contentImageView.setImageBitmap(bitmap);
				} else {
					com.skt.prod.tmessage.business.ImageLoader.getInstance().load(contentImageView, imageUri.toString(), cacheKey, R.drawable.write_btn_video_d, 2);
					result = false;
				}
				View selectorView = view.findViewById(R.id.btn_mms_selector);
				selectorView.setTag(attachment);
				selectorView.setOnLongClickListener(longClickListener);
				selectorView.setOnClickListener(attachmentClickListener);
			}
		}
		return result;
	}
	
	/**
	 * Audio attachments use the file layout with a fixed audio icon and the attachment name; the
	 * result is true whenever a slot view is obtained.
	 */
	final boolean bindAudioAttachment(final Attachment2 attachment, int order) {
		boolean result = false;
		if (messageModel != null && attachment != null) {
			View view = obtainAttachmentView(order, R.layout.layout_mms_file);
			if (view != null) {
				ImageView iconImageView = (ImageView) view.findViewById(R.id.image);
				iconImageView.setVisibility(View.VISIBLE);
				iconImageView.setImageResource(R.drawable.msg_icon_audio_large);
				
				TextView nameText = (TextView) view.findViewById(R.id.file_name);
				nameText.setText(attachment.name);
				
				View selectorView = view.findViewById(R.id.btn_mms_selector);
	            selectorView.setTag(attachment);
	            selectorView.setOnLongClickListener(longClickListener);
	            selectorView.setOnClickListener(attachmentClickListener);
	            result = true;
			}
		}
		return result;
	}
	
	/**
	 * Picks icon and label by upper-cased MIME type: vCard shows the contact icon and uses a
	 * generic address label when the name is blank or contains "PART". Calendar, to-do and all
	 * other types show the file icon with the raw name. Unlike the other binders, this one does
	 * not check for a bound message.
	 */
	final boolean bindFileAttachment(final Attachment2 attachment, int order) {
		boolean result = false;
		if (attachment != null) {
			View view = obtainAttachmentView(order, R.layout.layout_mms_file);
			if (view != null) {
				ImageView iconImageView = (ImageView) view.findViewById(R.id.image);
				TextView nameText = (TextView) view.findViewById(R.id.file_name);
				
				String mimeType = attachment.mimeType;
				String fileName = attachment.name;
				if (mimeType.toUpperCase(Locale.getDefault()).contains("VCARD") == true) {
					if(TextValidator.isBlank(fileName) || fileName.contains("PART") == true){
						nameText.setText(getContext().getString(R.string.there_is_attached_address));
					}else{
						nameText.setText(fileName);
					}
					iconImageView.setImageResource(R.drawable.msg_icon_contact_large);
					iconImageView.setVisibility(View.VISIBLE);
				} else if (mimeType.toUpperCase(Locale.getDefault()).contains("VCALENDAR") == true || mimeType.toUpperCase(Locale.getDefault()).contains("VTODO") == true) {
					nameText.setText(fileName);
					iconImageView.setImageResource(R.drawable.msg_icon_file);
					iconImageView.setVisibility(View.VISIBLE);
				} else {
					nameText.setText(fileName);
					iconImageView.setImageResource(R.drawable.msg_icon_file);
					iconImageView.setVisibility(View.VISIBLE);
				}
				
				View selectorView = view.findViewById(R.id.btn_mms_selector);
	            selectorView.setTag(attachment);
	            selectorView.setOnLongClickListener(longClickListener);
	            selectorView.setOnClickListener(attachmentClickListener);
	            result = true;
			}
		}
		return result;
	}

	
	/**
	 * Lays out a placeholder before real media is available: videos get the default video size and
	 * a play thumbnail, images get the default image size with the play overlay hidden. Other MIME
	 * types leave the slot untouched, and the method returns true in every case.
	 */
	final boolean bindMediaAttachment(final Attachment2 attachment, int order) {
		if (messageModel != null && attachment != null) {
			final String mimeType = attachment.mimeType;
			if ((MimeTypes.isVideoType(mimeType) || MimeTypes.isImageType(mimeType))) {
				View view = obtainAttachmentView(order, R.layout.layout_mms_image);
				if (view != null) {
					View btnVideoPlay = view.findViewById(R.id.btn_video_play);
					btnVideoPlay.setVisibility(View.VISIBLE);
					
					ImageView contentImageView = ((ImageView)view.findViewById(R.id.btn_mms_image));
					if (MimeTypes.isVideoType(mimeType)) {
						setAttachmentSize(view
								, TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bubble_mms_default_video_width)
								, TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bubble_mms_default_video_height));
						View btnVideoPlayBackGround = view.findViewById(R.id.btn_video_play);
						btnVideoPlayBackGround.setVisibility(View.VISIBLE);
						contentImageView.setImageResource(R.drawable.msg_thum_play_default);
					} else if (MimeTypes.isImageType(mimeType)) {
						setAttachmentSize(view
								, TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bubble_mms_default_image_width)
								, TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bubble_mms_default_image_height));
						contentImageView.setImageResource(R.drawable.msg_thum_image_default);
						View btnVideoPlayBackGround = view.findViewById(R.id.btn_video_play);
						btnVideoPlayBackGround.setVisibility(View.INVISIBLE);
					} 
					
					View selectorView = view.findViewById(R.id.btn_mms_selector);
					selectorView.setTag(attachment);
					selectorView.setOnLongClickListener(longClickListener);
					selectorView.setOnClickListener(attachmentClickListener);

				}
			}
		}
		
		return true;
	}
	
	/**
	 * Reserves and sizes one slot per non-text attachment, in list order, without filling in
	 * content. Skipped text/plain parts do not consume an index, so a list of text, image, file
	 * fills slots 0 and 1. Marking linkified afterwards stops refreshMessageKey from re-deciding
	 * container visibility.
	 */
	final void bindAttachments(final ArrayList attachmentsList) {
        if (!TextValidator.isEmpty(attachmentsList)) {
            int currentIndex = 0;
            for (Object obj : attachmentsList) {
                final Attachment2 attach = (Attachment2) obj;
                if (!attach.mimeType.startsWith("text/plain")) {
                    final boolean isImage = attach.isImage;
                    final boolean isVideo = attach.isVideo;
                    View attachmentView = null;
                    if (isImage) {
                        int iconWidth = attach.width;
                        int iconHeight = attach.height;
                        // Images with unknown or non-positive dimensions fall back to the default
                        // image size, so obtainAttachmentView always receives positive values and
                        // resizes the slot.
                        if (iconWidth <= 0) {
                            iconWidth = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bubble_mms_default_image_width);
                        }
                        if (iconHeight <= 0) {
                            iconHeight = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bubble_mms_default_image_height);
                        }
                        attachmentView = this.obtainAttachmentView(currentIndex++, R.layout.layout_mms_image, iconWidth, iconHeight);
                    } else if (isVideo) {
                        attachmentView = this.obtainAttachmentView(currentIndex++, R.layout.layout_mms_image, TApplication.getInstance().getResources()
                                .getDimensionPixelSize(R.dimen.bubble_mms_content_width), TApplication.getInstance().getResources()
                                .getDimensionPixelSize(R.dimen.bubble_mms_content_height));
                    } else {
                    	attachmentView = this.obtainAttachmentView(currentIndex++, R.layout.layout_mms_file);
                    }

                    if (attachmentView != null) {
                        this.attachmentContainer.setVisibility(View.VISIBLE);
                        attachmentView.setVisibility(View.VISIBLE);
                    }
                }
            }
            this.linkified = true;
        }
	}
	
	/**
	 * Width is fixed at the cap, halved with the height cap when the source is narrower than half
	 * the cap, and height follows the aspect ratio but never exceeds the height cap. For example,
	 * with caps of 400 by 300, a 150 by 300 image halves the caps to 200 by 150, and min(150,
	 * 300*200/150 = 400) gives 200 by 150. Zero or negative input is raised to 1 to avoid dividing
	 * by zero.
	 */
	private static void setAttachmentSize(final View attachmentView, int width, int height) {
		if (width <= 0) {
			width = 1;
		}
    	if (height <= 0) {
    		height = 1;
    	}
    	ViewGroup.LayoutParams params = attachmentView.getLayoutParams();
        if (params != null) {
            float maxWidth = mmsContentWidth;
            float maxHeight = mmsContentHeight;
            
            if (width < maxWidth / 2) {
            	maxWidth = maxWidth / 2.0f;
            	maxHeight = maxHeight / 2.0f;
            }
            
            float attachHeight = Math.min(maxHeight, height * maxWidth / width);
            
            params.width = (int) maxWidth;
            params.height = (int) (attachHeight);
            attachmentView.setLayoutParams(params);
        }
    }
	
	/**
	 * Hides the area and every button in it; the next added button then finds the area hidden,
	 * treats itself as first and fires the expand event again.
	 */
	public final void hideActionButtons() {
		
		if (this.actionButtonArea != null) {
			this.actionButtonArea.setVisibility(GONE);
			for (int i = 0; i < actionButtonArea.getChildCount(); i++) {
				this.actionButtonArea.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}
    
	/**
	 * Slots are hidden and their images dropped but not removed, so obtainAttachmentView can reuse
	 * them on the next bind.
	 */
	public final void clearAttachments() {
		if (this.attachmentContainer != null) {
			for (int i = 0; i < this.attachmentContainer.getChildCount(); i++) {
				View attachment = attachmentContainer.getChildAt(i);
				if (attachment != null) {
					attachment.setVisibility(View.GONE);
					ImageView imageView = (ImageView) attachment.findViewById(R.id.btn_mms_image);
					if (imageView != null) {
						imageView.setImageResource(0);
						imageView.setImageBitmap(null);
					}
				}
			}

			this.attachmentContainer.setVisibility(View.GONE);
		}
	}
    
	/**
	 * Switches a button to the downloading label with an animated loading icon on the right,
	 * starts the animation and disables the button. The right drawable is assumed to be an
	 * AnimationDrawable.
	 */
	static void showDownloadingState(final View view) {
		if (view != null) {
			TextView statusView = (TextView) view.findViewById(R.id.message_bubble_action_area_button_text_view);
			if (statusView != null) {
				statusView.setText(R.string.downloading);

				MessageBubbleView.setCompoundIcons(statusView, 0, R.drawable.animation_msg_icon_loading);
				Drawable[] drawables = statusView.getCompoundDrawables();
				if (drawables.length > 3 && drawables[2] != null) {

					((AnimationDrawable) drawables[2]).start();
				}
				view.setEnabled(false);
			}
		}
	}
	
	public final View addActionButton(final int type, final MessageEventType eventType) {
		return addActionButton(type, eventType, null, true);
	}
	
	/**
	 * Maps an event type to a button's label and icons; the returned view is tagged with the event
	 * type so buttonClickListener can report it. Detail, web view, share and one-time events
	 * always use the PRIMARY slot whatever type is passed, and a blank customText falls back to a
	 * default label. Unlisted types add nothing and return null.
	 */
	public final View addActionButton(final int type, final MessageEventType eventType, final String customText, final boolean enabled) {
		Resources res = TApplication.getInstance().getResources();
		String text = null;
		View view = null;
		switch (eventType) {
		case MESSAGE_EVENT_TYPE_DOWNLOAD_MMS:
			text = res.getString(R.string.download);
			view = addActionButton(type, text, R.drawable.msg_icon_download, 0);
			break;
		case MESSAGE_EVENT_TYPE_CLICKED_JOIN_EVENT:
		case MESSAGE_EVENT_TYPE_CLICKED_WEBVIEW_EVENT:
			text = TextValidator.isBlank(customText) ? res.getString(R.string.show_detail) : customText;
			view = addActionButton(MessageActionType.PRIMARY, text, R.drawable.msg_icon_detail, 0);
			break;
		case MESSAGE_EVENT_TYPE_SEND_FAILED_MESSAGE:
			text = res.getString(R.string.resend);
			view = addActionButton(type, text, R.drawable.msg_icon_retry, 0);
			break;
		case MESSAGE_EVENT_TYPE_CLICKED_SHARE:
			text = TextValidator.isBlank(customText) ? res.getString(R.string.recommend) : customText;
			view = addActionButton(MessageActionType.PRIMARY, text, R.drawable.msg_icon_recommend, 0);
			break;
		case MESSAGE_EVENT_TYPE_CLICKED_ONE_TIME_EVENT:
			text = TextValidator.isBlank(customText) ? res.getString(R.string.show_detail) : customText;
			view = addActionButtonInternal(MessageActionType.PRIMARY, text, R.drawable.msg_icon_detail, 0, 0, enabled);
			break;
		case MESSAGE_EVENT_TYPE_SEND_RESERVATION_MESSAGE:
			text = res.getString(R.string.send_now);
			view = addActionButtonWithIcon(type, text, R.drawable.selector_msg_btn_bg_left);
			setActionButtonDividerColor(res.getColor(R.color.brown_1));
			break;
		case MESSAGE_EVENT_TYPE_EDIT_TIME_RESERVATION_MESSAGE:
			text = res.getString(R.string.reserve_confirm_title);
			view = addActionButtonWithIcon(type, text, R.drawable.selector_msg_btn_bg_right);
			break;
		// Progress states create no button and return null; they animate the loading icon on
		// downloadStatusText, on the right for non-PRIMARY types and on the left for PRIMARY.
		// getCompoundDrawables returns left, top, right, bottom, hence indices 2 and 0.
		case MESSAGE_EVENT_DOWNLOAD_AUTOMATIC_RETRY:
		case MESSAGE_EVENT_TYPE_SENDING_PROGRESS:
			if (type != MessageActionType.PRIMARY) {
				view = null;
				setCompoundIcons(downloadStatusText, 0, R.drawable.animation_msg_icon_loading);
				Drawable[] drawables = downloadStatusText.getCompoundDrawables();
				if (drawables.length == 4 && drawables[2] != null) {

					((AnimationDrawable) drawables[2]).start();
				}
			} else {
				view = null;
				setCompoundIcons(downloadStatusText, R.drawable.animation_msg_icon_loading, 0);
				Drawable[] drawables = downloadStatusText.getCompoundDrawables();
				if (drawables.length == 4 && drawables[0] != null) {
					((AnimationDrawable) drawables[0]).start();
				}
			} 
			break;
		case MESSAGE_EVENT_TYPE_EDIT:
			text = res.getString(R.string.edit);
			view = addActionButton(type, text, 0, R.drawable.selector_msg_btn_bubble_arrow);
			break;
		default:
			break;
		}
		// Add the listener and stuff. if not null...
		if (view != null) {
			view.setTag(eventType);
			view.setOnClickListener(buttonClickListener);
			// Multi-select mode overrides the caller's enabled flag so buttons cannot be pressed
			// while selecting.
			if (multiSelectMode) view.setEnabled(false);
			else view.setEnabled(enabled);
		}
		return view;
	}
	

    private View addActionButton(final int type, final String string, final int drawable, final int rightArrow) {
    	return addActionButtonInternal(type, string, drawable, rightArrow, 0, true);
    }

    private View addActionButtonWithIcon(final int type, final String text, final int resource) {
    	return addActionButtonInternal(type, text, 0, 0, resource, true);
    }

    /**
     * Lazily inflates the action area into bubbleLayout on first use, then fills the left or right
     * button chosen by type. A blank label returns null without touching a button, though the area
     * may already have been created. Any other type leaves id at 0, and the method returns null
     * when no view in the area carries that id. The background resource id 0 clears the button
     * background.
     */
    private View addActionButtonInternal(final int type, final String string, 
    		final int imageDrawable, final int arrawImageDrawable, final int largeButtonImg, final boolean enabled) {
        boolean firstActionButton = false;
        if (this.actionButtonArea == null) {
        	this.actionButtonArea = createActionArea(this.bubbleLayout);
            this.bubbleLayout.addView(this.actionButtonArea);
            firstActionButton = true;
        } else {
            // A hidden area, for example after hideActionButtons, counts as a first button so the
            // expand event is sent again.
            firstActionButton = this.actionButtonArea.getVisibility() != View.VISIBLE;
        }
        View actionLayout = null;
        if (!TextValidator.isBlank(string)) {
            int id = 0;
            switch(type){
            case MessageActionType.PRIMARY:
                id = R.id.message_bubble_action_button_left;
                break;
            case MessageActionType.SECONDARY:
                id = R.id.message_bubble_action_button_right;
                break; 
            default:
            }
            actionLayout = this.actionButtonArea.findViewById(id);
            if (actionLayout == null) {
                return null;
            }
            TextView buttontextView = (TextView) actionLayout.findViewById(R.id.message_bubble_action_area_button_text_view);
            if (buttontextView == null) {
                return null;
            }
            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.setOnLongClickListener(this.longClickListener);
            
            actionLayout.setBackgroundResource(largeButtonImg);
            buttontextView.setText(string);
            setCompoundIcons(buttontextView, imageDrawable, arrawImageDrawable);
            actionLayout.setEnabled(enabled);
        
            this.actionButtonArea.setVisibility(View.VISIBLE);
            if (this.actionButtonArea != null) {
            	View actionButtonLeft = this.actionButtonArea.findViewById(R.id.message_bubble_action_button_left);
            	View actionDividerLine = this.actionButtonArea.findViewById(R.id.message_bubble_action_divider_line);
            	View actionButtonRight = this.actionButtonArea.findViewById(R.id.message_bubble_action_button_right);
            	// With both buttons visible the divider shows and each button keeps its own
            	// pressed state; with one button the area takes its states from children, so
            	// pressing it highlights the whole area.
            	if (   actionButtonLeft.getVisibility() == View.VISIBLE 
            			&& actionButtonRight.getVisibility() == View.VISIBLE) {
            		actionDividerLine.setVisibility(View.VISIBLE);
            		this.actionButtonArea.setAddStatesFromChildren(false);
            		
            	} else {
            		actionDividerLine.setVisibility(View.GONE);
            		this.actionButtonArea.setAddStatesFromChildren(true);
            	}
            }

            // The expand event is sent only after the area and button are visible, so the listener
            // can relayout with the new height.
            if (firstActionButton) {
            	if(this.bubbleButtonListener != null)
            		this.bubbleButtonListener.onMessageEvent(this, MessageEventType.MESSAGE_EVENT_TYPE_EXPAND_ACTION_AREA, new Bundle());
            }
        }
        return actionLayout;
    }

    LinearLayout createActionArea(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(getContext());
        return (LinearLayout) inflater.inflate(R.layout.layout_message_action_button_area, parent, false);
    }

    /**
     * Must only run after the action area exists, since it is dereferenced without a null check.
     */
    private void setActionButtonDividerColor(final int color){
    	View actionDividerLine = actionButtonArea.findViewById(R.id.message_bubble_action_divider_line);
    	if(actionDividerLine != null)
    		actionDividerLine.setBackgroundColor(color);
    }
    

	/**
	 * Both icons are scaled to the same square status-icon size and placed left and right,
	 * clearing top and bottom. A resource id of 0 makes getDrawable throw NotFoundException, which
	 * is caught so that side stays empty; this is how callers ask for no icon.
	 */
	public static void setCompoundIcons(final TextView tv, final int imageDrawable, final int arrowDrawable) {
		if (tv != null) {

			Drawable leftCompoundDrawable = null;
			Drawable rightCompoundDrawable = null;
			Resources resource = TApplication.getInstance().getResources();
			int iconSize = resource.getDimensionPixelSize(R.dimen.msg_bubble_message_status_icon_size);
			try {
				leftCompoundDrawable = resource.getDrawable(imageDrawable);
				if (leftCompoundDrawable != null) {
					leftCompoundDrawable.setBounds(0, 0, iconSize, iconSize);
				}
			} catch (final Resources.NotFoundException e) {
			}

			try {
				rightCompoundDrawable = resource.getDrawable(arrowDrawable);
				if (rightCompoundDrawable != null) {
					rightCompoundDrawable.setBounds(0, 0, iconSize, iconSize);
				}
			} catch (final Resources.NotFoundException e1) {
			}

			tv.setCompoundDrawables(leftCompoundDrawable, null, rightCompoundDrawable, null);
		}
	}

    /**
     * Changes the margin on the existing params object without calling setLayoutParams.
     */
    public void setReceiveMessageTopMargin(final int topMargin) {
        if (this.bubbleLayout != null) {
            final ViewGroup.LayoutParams params = this.bubbleLayout.getLayoutParams();
            if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) (params)).topMargin = topMargin;
            }
        }
    }

    public void setBubbleBackground(final int resource) {
        if (this.bubbleLayout != null) {
            this.bubbleLayout.setBackgroundResource(resource);
        }
    }
    
    /**
     * Blocking descendant focus keeps inner buttons and links from taking focus while messages are
     * being selected.
     */
    public void setMultiSelectMode(final boolean multiSelectMode) {
		this.multiSelectMode = multiSelectMode;
		if (this.multiSelectMode) {
			this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);			
		}
		else {
			this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
	}
    
	/**
	 * Sizes are applied in dip units to both body views when present.
	 */
	public void setTextSize(final int textSize) {
		if (this.bodyText != null) {
			this.bodyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
		if (this.ellipsisText != null) {
			this.ellipsisText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
	}
	
	public Object getMessageModel() {
		return messageModel;
	}

	/**
	 * Drives the background drawable's state directly instead of the view's pressed state; the
	 * background must be non-null.
	 */
	final void setBubbleLayoutPressStatus(boolean pressedStatus) {
    	if (bubbleLayout != null) {
    		Drawable bubbleBg = bubbleLayout.getBackground();
    		if (pressedStatus) {
    			bubbleBg.setState(new int[] { android.R.attr.state_pressed });
    		} else {
    			bubbleBg.setState(new int[] {});
    		}
    	}
	}
	
	public void setActionButtonContainerBackground(int resourceId) {
		if (this.actionButtonArea != null) {
			this.actionButtonArea.setBackgroundResource(resourceId);
		}
	}
	
	
	public CharSequence getLinkifiedText() {
		return prepareBodyText(true);
	}
	
	/**
	 * Optionally linkifies first, then installs the link movement method when a message is bound,
	 * and returns whatever text bodyText now holds. bodyText must be non-null.
	 */
	final CharSequence prepareBodyText(final boolean linkify) {
		if (linkify) {
			linkifyBodyText();
		}
		if (messageModel != null) {
			bodyText.setMovementMethod(linkMovementMethod);
			LinkTouchHandler.bindTextView(linkMovementMethod, bodyText);
		}
		return bodyText.getText();
	}

	/**
	 * An empty cached value leaves the current text in place; either way the link movement method
	 * is installed so links stay clickable.
	 */
	public void setUrlLinkTextByCachedCharSequence(final CharSequence linkText) {
		if (TextValidator.isEmpty(linkText)) {
			bodyText.setMovementMethod(linkMovementMethod);
		} else {
			bodyText.setText(linkText);
			bodyText.setMovementMethod(linkMovementMethod);
		}
	}

    /**
     * Blank or whitespace-only bodies are skipped, so SpanFinder only runs on real text.
     */
    void linkifyBodyText() {
        if (this.bodyText != null && !TextValidator.isBlank(this.bodyText.getText().toString())) {
            SpanFinder.linkify(this.bodyText);
        }
        
    }
    
	public final OnLongClickListener longClickListener 
			= new BubbleLongClickListener2(this);
	
	
    private final OnClickListener buttonClickListener
            = new BubbleClickListener(this);


	/**
	 * Debounces by uptime: with clicks at 1000, 1300 and 1600 ms, the second is dropped because
	 * 300 is not over 500, and the third is accepted because lastClickTime stayed at 1000. The
	 * comparison uses at most 500, so a gap of exactly 500 ms is also dropped.
	 */
	@Override
	public void onClick(View view) {
		long currentClickTime = SystemClock.uptimeMillis();
		long elapsedTime = currentClickTime - lastClickTime;
		if (elapsedTime <= 500) {
			return;
		}
		lastClickTime = currentClickTime;
		
		if (!this.suppressClick) {
			notifyEvent(MessageEventType.MESSAGE_EVENT_CLICKED_BUBBLE, new Bundle());
		}
	}	
	
    /**
     * Links starting with "mailto" become an email event and links starting with "tel" produce no
     * event; all others become a URL event carrying the subclass's safe-links flag. The result is
     * true only when an event was sent, so it is false with no listener and for tel links.
     */
    boolean handleLinkClick(String url) {
        if (url.startsWith("tel") || url.startsWith("mailto")) {
            if (url.startsWith("mailto")) {
                if (this.bubbleButtonListener != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("linkedUrl", url);
                    this.bubbleButtonListener
                            .onMessageEvent(this, MessageEventType.MESSAGE_EVENT_TYPE_EMAIL, bundle);
                    return true;
                }
            }
        } else if (this.bubbleButtonListener != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("linkedUrl", url);
            bundle.putBoolean("KEY_LINKED_URLS_ARE_ALL_SAFE", shouldMarkLinksSafe());
            this.bubbleButtonListener
                    .onMessageEvent(this, MessageEventType.MESSAGE_EVENT_TYPE_URL, bundle);
            return true;
        }
        return false;
    }
    
    /**
     * Popup bubbles get a fixed maximum width, and normal bubbles wrap their content.
     */
    public void setMaxSizeBubble(boolean isPopup) {
    	if (isPopup) {
    		ViewGroup.LayoutParams params = this.bubbleLayout.getLayoutParams();
    		params.width = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bubble_max_width);
	        this.bubbleLayout.setLayoutParams(params);

    	} else {
    		ViewGroup.LayoutParams params = this.bubbleLayout.getLayoutParams();
    		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    		this.bubbleLayout.setLayoutParams(params);
    	}
    }

	/**
	 * Listeners are created once per bubble and shared by every attachment slot; each slot's
	 * selector tag tells them which attachment was touched.
	 */
	private final BitmapCallback imageLoadListener = new ImageLoadCallback(this);
    private final OnClickListener attachmentClickListener = new AttachmentClickListener(this);
}
