/*
 * Abstract list adapter that turns chat messages into recycled bubble rows and loads MMS parts and
 * URL previews for them in the background. getView either inflates an empty placeholder (when the
 * item cannot be fetched, or for a slideshow with status 64) or reuses or creates a
 * MessageBubbleView3 through the subclass's createMessageView, then binds spacing, memo, icons and
 * footer before handing off to bindMessageView. Background work goes through one PreloadManager
 * per adapter, whose executor, pendingTasks map and urlPreviewCache are shared by getView,
 * bindUrlPreview and release. Results return through previewUpdateListener and urlPreviewListener,
 * which bind only if the bubble still shows the same message or none. release() shuts the executor
 * down and empties the caches.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.BaseArrayAdapter;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MessageAdapter extends BaseArrayAdapter {
	/**
	 * Obtained once in the constructor and used for the placeholder row and the block-address
	 * footer.
	 */
	private final LayoutInflater inflater;
	private static String emptyText = "";
	/**
	 * Created in the constructor; getView removes queued tasks from it, bindUrlPreview reads its
	 * preview cache, and release shuts it down.
	 */
	private PreloadManager previewCache = null;
	private boolean blockAddressVisible = false;

	/**
	 * Notifies only on an actual change, so setting the same value twice does not redraw the list.
	 */
	public final void setBlockAddressVisible(boolean visible) {
		if (blockAddressVisible != visible) {
			blockAddressVisible = visible;
			notifyDataSetChanged();
		}
	}

	@Override
	public final void release() {
		super.release();

		// Exceptions from the shutdown and eviction are swallowed so that the text cache below is
		// still cleared.
		final PreloadManager previewCache = this.previewCache;
		try {
			previewCache.executor.shutdownNow();
			previewCache.urlPreviewCache.evictAll();
		} catch (Exception ignored) {
		}

		spannedTextCache.clear();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final MessageBubbleView3 layout;
		final MessageBubbleView messageBubbleLayout;
		MessageUpdateListener oldTag;
		final ChatMessage msg;

		try {
			// If the item cannot be fetched, a fresh placeholder is returned and convertView is
			// not reused.
			msg = (ChatMessage) getItem(pos);
		}
		catch (Exception e) {
			convertView = this.inflater.inflate(R.layout.layout_message_empty, parent, false);
			return convertView;
		}

		// These rows get view type 5 in getItemViewType; a recycled view is kept only when it is
		// not a bubble view, otherwise a new placeholder is inflated.
		if (msg != null && msg.isSlideshow() && msg.status == 64) {
			if (convertView == null || convertView instanceof MessageBubbleView3) {
				convertView = this.inflater.inflate(R.layout.layout_message_empty, parent, false);
			}
		}
		else {
			if (convertView != null && convertView instanceof MessageBubbleView3) {
				layout = (MessageBubbleView3) convertView;
			}
			else {
				// The layout listener is attached only when the view is created, since recycled
				// views already carry it.
				layout = createMessageView(msg);
				convertView = layout;
				layout.setMessageLayoutEventListener(this.messageLayoutListener);
			}

			messageBubbleLayout = layout.getMessageBubbleLayout();
			if (messageBubbleLayout != null) {
				final ChatMessage oldMsg = (ChatMessage) messageBubbleLayout.getMessageModel();
				// A recycled view that held a different message must shed that message's pending
				// work before rebinding.
				if (oldMsg != null && !oldMsg.equals(msg)) {
					// The view is recycled for another message: drop the old message's queued work
					final MessageBubbleView recycledBubble = layout.getMessageBubbleLayout();
					if (recycledBubble != null) {
						final PreloadManager previewCache = this.previewCache;
						final ChatMessage model = (ChatMessage) recycledBubble.getMessageModel();
						if (model != null) {
							// Removing the old message's tasks from the executor queue stops those
							// not yet started; a task already running is not affected by this
							// loop.
							final List tasks = (List) previewCache.pendingTasks.get(model);
							if (!TextValidator.isEmpty(tasks)) {
								final int taskCount = tasks.size();
								for (int i = taskCount - 1; i >= 0; i--) {
									previewCache.executor.getQueue().remove(tasks.get(i));
								}
							}
						}

						// The listener stored by prepareUrlPreview is flagged cancelled and
						// detached so the bubble no longer holds it.
						oldTag = (MessageUpdateListener) recycledBubble.getTag();
						if (oldTag != null) {
							oldTag.cancelled = true;
							recycledBubble.setTag(null);
						}
					}
				}

				messageBubbleLayout.setBubbleButtonEventListener(this.bubbleButtonListener);

				// Only incoming messages with box type 1 go through part loading; a checked
				// message only refreshes its key.
				if (!msg.isOutgoing() && msg.getBoxType() == 1) {
					if (msg.checked) {
						messageBubbleLayout.refreshMessageKey();
					} else {
						final PreloadManager previewCache = this.previewCache;
						final PartLoadCallback partCallback = this.previewUpdateListener;
						if (msg == null || partCallback == null || layout.getMessageBubbleLayout() == null) {
							;
						} else if (msg.isOutgoing() || msg.getBoxType() == 3) {
							;
						}
						else {
							final String attStr = msg.attachmentUri;
							// An attachmentUri equal to the literal "N" skips part loading
							// entirely.
							if ("N".equals(attStr)) {
								;
							}
							else {
								ArrayList attList;
								// Blank or unparsable attachment JSON queues an MmsPartLoadTask
								// that reports back through partCallback; a non-empty parsed list
								// is set on the message and the callback runs at once on this
								// thread.
								if (TextValidator.isBlank(attStr) || TextValidator.isEmpty(attList = Attachment2.listFromJson(attStr))) {
									previewCache.enqueueTask(msg, new MmsPartLoadTask(previewCache, msg, layout, partCallback));
								} else {
									msg.setAttachments(attList);
									partCallback.onPartLoaded(msg, layout);
								}
							}
						}
					}
				}

				// Selection mode and timestamp are set before bindMessage so the bubble binds with
				// the current state.
				layout.setMultiSelectMode(isSelectionMode());
				layout.setMessageTimeStamp(msg.getUpdatedAt());
				messageBubbleLayout.bindMessage(msg);
				if (isSelectionMode()) {
					if (isSelected(msg)) {
						layout.setChecked(true);
					}
					else {
						layout.setChecked(false);
						layout.checkBox.setEnabled(true);
					}
				}

				// The first row always shows a date separator; later rows compare yyyy-MM-dd
				// strings, so a message at 00:01 after one at 23:59 of the previous day shows a
				// separator.
				if (pos == 0) {
					layout.setVisibleDataSeparatorView(LinearLayout.VISIBLE);
				}
				else {
					final String currentDate = DateUtils2.formatMillisKorea(msg.getUpdatedAt(), "yyyy-MM-dd");
					final ChatMessage previousMsg = (ChatMessage) getItem(pos - 1);
					if (currentDate.equals(DateUtils2.formatMillisKorea(previousMsg.getUpdatedAt(), "yyyy-MM-dd"))) {
						layout.setVisibleDataSeparatorView(LinearLayout.GONE);
					}
					else {
						layout.setVisibleDataSeparatorView(LinearLayout.VISIBLE);
					}

					// A spacer appears only where the sent state changes between neighbours.
					if (previousMsg.isSent() != msg.isSent()) {
						layout.setVisibleSendReceiveSpace(LinearLayout.VISIBLE);
					}
					else {
						layout.setVisibleSendReceiveSpace(LinearLayout.GONE);
					}
				}

				// Bottom space is shown only on the last row, and cleared on others because views
				// are reused.
				if (pos == getCount() - 1) {
					layout.setVisibleBottomSpace(LinearLayout.VISIBLE);
				}
				else {
					layout.setVisibleBottomSpace(LinearLayout.GONE);
				}

				layout.setVisibleBubbleSpace(LinearLayout.VISIBLE);

				messageBubbleLayout.setTextSize(TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));

				loadSpannedText(msg, messageBubbleLayout);

				// A blank memo hides the read-status view; otherwise the view is created on first
				// use and then reused with new text.
				if (TextValidator.isBlank(msg.getMemo())) {
					layout.hideReadStatus();
				} else {
					final String memoText = msg.getMemo();
					final boolean isSend = msg.isSent();

					if (TextValidator.isBlank(memoText)) {
						layout.hideReadStatus();
					} else {
						if (layout.readStatusView == null) {
							final LinearLayout parentView = (LinearLayout)
								layout.bubbleLayout.findViewById(R.id.message_bubble_container);
							layout.readStatusView = (TextView) LayoutInflaterProvider.getLayoutInflater(layout.getContext()).inflate(R.layout.layout_message_memo, parentView, false);
							final int childCount = parentView.getChildCount();
							// The memo view goes at index min(childCount, 2): with one child it is
							// appended at 1, with five it is inserted at 2.
							final int index = Math.min(childCount, 2);
							parentView.addView(layout.readStatusView, index);
							layout.readStatusView.setOnClickListener(new BubbleClickListener2(layout));
							layout.readStatusView.setOnLongClickListener(layout.longClickListener);
						}

						layout.readStatusView.setText(memoText);
						layout.readStatusView.setVisibility(LinearLayout.VISIBLE);
						// Sent messages align the memo right, all others left.
						if (isSend) {
							MessageBubbleView3.setViewGravity(layout.readStatusView, Gravity.RIGHT);
						} else {
							MessageBubbleView3.setViewGravity(layout.readStatusView, Gravity.LEFT);
						}
					}

					if (layout.readStatusView != null) {
						// The memo uses the TITLE size in dip, unlike the bubble text, which uses
						// the MESSAGE size.
						layout.readStatusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.TITLE));
					}
				}

				if (isExtra(msg) || isMarked(msg)) {
					layout.setNewMessageIconVisible(LinearLayout.VISIBLE);
				}
				else {
					layout.setNewMessageIconVisible(LinearLayout.GONE);
				}

				// The footer is inflated only when first needed on the last row; a recycled view
				// that once was last still has it and must hide it here.
				View blockAddressLayout = layout.findViewById(R.id.message_bubble_block_user);
				if (blockAddressVisible && pos == getCount() - 1) {
					if (blockAddressLayout == null) {
						blockAddressLayout = this.inflater.inflate(R.layout.layout_block_address_footer, layout, false);
						if (blockAddressLayout != null && layout.bubbleLayout != null) {
							layout.bubbleLayout.addView(blockAddressLayout);
						}
					}
					blockAddressLayout.setVisibility(View.VISIBLE);
				}
				else {
					if (blockAddressLayout != null) {
						blockAddressLayout.setVisibility(View.GONE);
					}
				}

				// The subclass hook runs after all common binding, so it can override any of it.
				bindMessageView(layout, msg);
			}
		}

		return convertView;
	}

	/**
	 * Hook with no behaviour here, called from previewUpdateListener after parts are loaded and
	 * bound.
	 */
	public void onItemBound(final ChatMessage msg, MessageBubbleView3 msgView) {
	}

	@Override
	public int getViewTypeCount() {
		// Matches the six values 0 to 5 returned by getItemViewType.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		int iType = 5;
		final ChatMessage msg;
		try {
			msg = (ChatMessage) getItem(position);
		} catch (Exception e) {
			iType = 5;
			return iType;
		}

		if (msg != null && msg.isSlideshow() && msg.status == 64) {
			iType = 5;
		} else {
			// Outgoing sent is 0, outgoing unsent is 1; incoming sent is 2, incoming box type 3 is
			// 3, anything else is 4. For example, an incoming unsent message in box 1 gets 4.
			iType = msg.isOutgoing() ? msg.isSent() ? 0 : 1 : msg.isSent() ? 2 : msg.getBoxType() == 3 ? 3 : 4;
		}

		return iType;
	}

	public abstract void bindMessageView(final MessageBubbleView3 view, final ChatMessage msg);

	public abstract MessageBubbleView3 createMessageView(final ChatMessage msg);

	public final void prepareUrlPreview(final ChatMessage msg, final MessageBubbleView cvBody) {
		// Does nothing unless the app is the default SMS app.
		if (!DefaultSmsHelper.checkDefaultApp(false)) {
			return;
		}

		if (msg != null && cvBody != null) {
			// The body text is prepared before the skip checks, so it runs even when no preview
			// work follows.
			cvBody.prepareBodyText(false);
			if (cvBody.multiSelectMode) {
				;
			} else if (msg.getBoxType() == 3) {
				;
			} else if (msg.text == null) {
				;
			}
			else {
				// The listener is stored as the bubble's tag so getView can cancel it when the
				// view is recycled.
				MessageUpdateListener updateListener = new MessageUpdateListener(this, msg, cvBody);
				cvBody.setTag(updateListener);
				checkSmishing(msg, updateListener);
			}
		}
	}

	protected final void bindUrlPreview(final ChatMessage msg, final MessageBubbleView3 cvBody) {
		boolean isPreviewable = false;

		if (msg != null && cvBody != null) {
			// The preview is hidden first, so every skipped case leaves the bubble without one.
			cvBody.hideUrlPreview();
			if (msg.getBoxType() == 3) {
				;
			} else if (!AppPreferences.getInstance().isUrlPreviewEnabled()) {
				;
			}
			else if (msg.text == null) {
				;
			}
			else {
				// Only state 2 is previewable; the bubble is first bound with null data before any
				// cached or loaded data arrives.
				isPreviewable = msg.urlPreviewState == 2;
				if (isPreviewable) {
					cvBody.bindUrlPreview(null, msg);
					if (msg.getContentUrls().size() <= 0) {
						;
					}
					else if (msg.urlPreviewState != 3) {
						final PreloadManager previewCache = this.previewCache;
						final PreviewCallback listener = this.urlPreviewListener;
						if (msg != null && listener != null) {
							final ArrayList urls = msg.getContentUrls();
							if (!TextValidator.isEmpty(urls)) {
								// A cached preview for the first URL is bound at once, otherwise it is loaded in the background
								synchronized (previewCache.urlPreviewCache) {
									// Only the first URL is looked up, under the cache's own lock;
									// a hit binds at once and skips the background task.
									final TUrlPreviewDataModel data = (TUrlPreviewDataModel) previewCache.urlPreviewCache.get(urls.get(0));
									if (data != null) {
										listener.onPreviewLoaded(msg, cvBody, data);
										return;
									}
								}
								previewCache.enqueueTask(msg, new UrlPreviewLoadTask(previewCache, msg, cvBody, listener));
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void loadContent(final ChatMessage msg) {
		// Delegates to PreloadManager's static part check for this message.
		PreloadManager.isPartDownloaded(msg);
	}

	/**
	 * Keyed by ChatMessage, so lookups depend on the message's equals and hashCode.
	 */
	private final HashMap spannedTextCache = new HashMap();

	/**
	 * The cache is keyed by message and only reuses Spannable values. A non-Spannable result is
	 * stored but rebuilt on the next bind. Entries stay until release().
	 */
	private void loadSpannedText(final ChatMessage msg, final MessageBubbleView cvBody) {
		if (msg == null || cvBody == null) {
			;
		} else if (TextValidator.isBlank(msg.text)) {
			;
		} else {
			final CharSequence cs = (CharSequence) spannedTextCache.get(msg);
			if ((cs != null) && (cs instanceof Spannable)) {
				cvBody.setUrlLinkTextByCachedCharSequence(cs);
			} else {
				// On a miss the bubble's own linkified text is stored for the next bind.
				final CharSequence linkified = cvBody.getLinkifiedText();
				spannedTextCache.put(msg, linkified);
			}
		}
	}

	private final MessageEventListener bubbleButtonListener = new MessageEventListener() {
		@Override
		public final void onMessageEvent(final MessageBubbleView view,
				final MessageEventType eventType, final Bundle d) {
			// Events are forwarded with the message the bubble currently holds, not the one it was
			// created for.
			if (view != null) {
				final ChatMessage msg = (ChatMessage) view.getMessageModel();
				MessageAdapter.this.dispatchEvent(msg, eventType, d);
			}
		}
	};

	private final MessageLayoutEventListener messageLayoutListener = new MessageLayoutEventListener() {

		@Override
		public final void onBubbleClick(MessageBubbleView3 msgView) {
			final MessageBubbleView cvBody = msgView.getMessageBubbleLayout();
			final ChatMessage msg = (ChatMessage) cvBody.getMessageModel();

			// Clicks are forwarded only when a callback is set.
			if (MessageAdapter.this.callback != null) {
				MessageAdapter.this.callback.onMessageClick(msg);
			}
		}

		@Override
		public final void onUrlPreviewShown(MessageBubbleView3 msgView) {
			final MessageBubbleView cvBody = msgView.getMessageBubbleLayout();
			final ChatMessage msg = (ChatMessage) cvBody.getMessageModel();
			final Bundle d = new Bundle();
			// Showing a URL preview asks for the action area to expand, with an empty Bundle.
			MessageAdapter.this.dispatchEvent(msg, MessageEventType.MESSAGE_EVENT_TYPE_EXPAND_ACTION_AREA, d);
		}

	};

	private final PartLoadCallback previewUpdateListener = new PartLoadCallback() {

		@Override
		public final void onPartLoaded(final ChatMessage msg, final MessageBubbleView3 layout) {
			final MessageBubbleView cvBody = layout.getMessageBubbleLayout();
			if (cvBody != null) {
				final ChatMessage oldMsg = (ChatMessage) cvBody.getMessageModel();
				// The result is bound only if the bubble still shows this message or none, so a
				// recycled row is not overwritten.
				if (oldMsg == null || oldMsg.equals(msg)) {
					cvBody.bindMessage(msg);
					cvBody.refreshMessageKey();
					loadSpannedText(msg, cvBody);
					onItemBound(msg, layout);
				}
			}
		}
	};

	private final PreviewCallback urlPreviewListener = new PreviewCallback() {
		@Override
		public final void onItemSelected(final MessageBubbleView3 layout) {
			layout.hideUrlPreview();
		}

		@Override
		public final void onPreviewLoaded(final ChatMessage msg, final MessageBubbleView3 layout, final TUrlPreviewDataModel data) {
			final MessageBubbleView cvBody = layout.getMessageBubbleLayout();

			if (cvBody != null) {
				final ChatMessage boundMsg = (ChatMessage) cvBody.getMessageModel();
				// Same guard as for parts: data for a message the bubble no longer shows is
				// dropped.
				if (boundMsg == null || boundMsg.equals(msg)) {
					layout.bindUrlPreview(data, msg);
				}
			}
		}
	};

	public MessageAdapter(Context context, ArrayList<ChatMessage> filtered) {
		// Resource id 0 is passed to the base adapter because rows are built in getView.
		super(context, 0, filtered);
		this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
		final PreloadManager previewCache = new PreloadManager();
		this.previewCache = previewCache;
	}

}
