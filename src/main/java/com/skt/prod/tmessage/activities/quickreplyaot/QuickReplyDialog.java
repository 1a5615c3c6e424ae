/*
 * Heads-up quick-reply dialog shown as a system alert window. It shows the sender's profile, the
 * message body or first image, an MMS download row, a URL check tag and an input box for replying.
 * loadMessage fetches a message by id or external id, fills the views, starts a smishing check
 * whose result comes back through a QuickReplyListener2, and marks the message read. Clicks on the
 * body, image and go-app button go to contentClickListener, and send-button clicks go to
 * sendClickListener; this class never assigns either listener, so the owner must set them.
 * showMmsStatus then builds the download row from the message's box type and expiry.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.CarrierUtil;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.CircledImageView;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;
import com.skt.prod.tmessage.activities.widget.RoundImageView;
import com.skt.prod.tmessage.activities.widget.SendBtnLayout;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.ImageLoader;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.SmishingChecker;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.Attachment2;

import java.util.ArrayList;
import java.util.Calendar;

public final class QuickReplyDialog extends BaseDialog
		implements View.OnClickListener {
	/**
	 * Context given at construction. DownloadClickListener uses it to start the download service
	 * and to check which activity hosts the dialog.
	 */
	Context context = null;
	/**
	 * The message currently shown. It is null until loadMessage succeeds and is replaced on each
	 * reload, for example when TransactionReceiver reports a finished download.
	 */
	ChatMessage message = null;

	private static String defaultText = "";

	private CircledImageView profileImage = null;
	private EllipsisTextView profileName = null;
	private TextView profileSubName = null;
	private TextView fileCountText = null;

	/**
	 * Set by the owner. It runs for send-button clicks only when airplane mode is off and a USIM
	 * is present.
	 */
	View.OnClickListener sendClickListener;

	TComposeMessageView inputBox = null;
	TextView downloadButton = null;
	private View downloadLine = null;

	/**
	 * Only the expiry branch of showMmsStatus assigns this, so its early returns keep whatever
	 * value was there before.
	 */
	boolean dateExpired = false;

	private ScrollView bodyScroll = null;

	/**
	 * The line and icon are package visible so the static showUrlCheckResult can toggle them.
	 */
	View urlCheckLine = null;
	ImageView urlCheckIcon = null;

	/**
	 * Set by the owner. It receives clicks on the body text, the first image and the go-app
	 * button.
	 */
	View.OnClickListener contentClickListener;

	private SendBtnLayout sendButton = null;
	private View closeButton = null;
	private View goAppButton = null;

	private TextView bodyText;
	private RoundImageView firstImage;

	/**
	 * Receives smishing-check results. loadMessage stores the shown message in its item field
	 * before each check starts.
	 */
	private final QuickReplyListener2 callback =
		new QuickReplyListener2(this);

	/**
	 * Builds the window and binds every view once. Message content is filled in later by
	 * loadMessage, and the click routing in onClick relies on the listeners set here.
	 */
	public QuickReplyDialog(Context _context) {
		super(R.layout.quickreply_reply_layout, _context);
		this.context = _context;

		final Window window = this.getWindow();

		if (window != null) {
			// The system alert window type lets the dialog be shown from a non-activity context
			// such as the service, on top of other apps.
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// Anchors the dialog at the top centre of the screen, in the manner of a heads-up
			// notification.
			window.getAttributes().gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}

		this.setContentView(R.layout.quickreply_reply_layout);

		// Outside touches do not close the popup, but the back key still cancels it.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);

		this.profileImage = (CircledImageView) findViewById(R.id.profile_img);
		this.profileName = (EllipsisTextView) findViewById(R.id.profile_name);
		this.profileSubName = (TextView) findViewById(R.id.profile_name_sub);
		this.inputBox = (TComposeMessageView) findViewById(R.id.message_input_box);
		// The compact reply input hides the attach button and turns off copy-paste.
		this.inputBox.setAttachBtnVisivility(View.GONE);
		this.inputBox.setCopyPasteEnable(false);
		this.inputBox.setmInputOutFrameBg(R.drawable.layer_input_bg_gray);

		this.downloadButton = (TextView) findViewById(R.id.download_btn);
		this.downloadLine = findViewById(R.id.download_btn_line);
		this.fileCountText = (TextView) findViewById(R.id.file_count);

		this.closeButton = findViewById(R.id.close_btn);
		this.closeButton.setOnClickListener(new DismissClickListener(this));

		this.bodyScroll = (ScrollView) findViewById(R.id.msg_body_scroll);

		this.urlCheckLine = findViewById(R.id.url_check_line);
		this.urlCheckIcon = (ImageView) findViewById(R.id.url_check);

		this.goAppButton = findViewById(R.id.go_app_btn);
		this.goAppButton.setOnClickListener(this);

		this.sendButton = (SendBtnLayout) findViewById(R.id.layout_send_btn);
		this.sendButton.setOnClickListener(this);
		// A quick reply always goes to exactly one recipient, the sender.
		this.sendButton.setRecipientCount(1);

		this.firstImage = (RoundImageView) findViewById(R.id.msg_first_image);
		this.firstImage.setOnClickListener(this);

		this.bodyText = (TextView) findViewById(R.id.msg_body);
		this.bodyText.setOnClickListener(this);
		// The body text size follows the app's title text size setting, measured in dp.
		this.bodyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				TextSizeManager.getInstance().getTextSize(TextSizeType.TITLE));
	}

	/**
	 * Sets up the MMS download row. If the message's box type is not 3, the row is hidden. A
	 * spam-flagged or deleted MMS shows the downloading state instead. Otherwise the body shows a
	 * received notice with the expiry date, dateExpired is recomputed, and the button gets a new
	 * DownloadClickListener.
	 */
	final void showMmsStatus() {
		if (this.message == null) {
			return;
		}

		if (this.message.getBoxType() != 3) {
			this.downloadButton.setVisibility(View.GONE);
			this.downloadLine.setVisibility(View.GONE);
			return;
		}

		MmsSpamCache cache = MmsSpamCache.getInstance();
		String uriString = this.message.getUri().toString();

		if (cache.isSpam(uriString) || cache.isDeleted(uriString)) {
			this.showDownloading();
			return;
		} else {
			ChatMessage message = this.message; 
			
			bodyText.setVisibility(View.VISIBLE);

			// An unknown expiry of 0 is first refreshed from the message parts. mmsExpiredDate is
			// read again on the next line, so a refresh that fills it in takes effect.
			if (message.mmsExpiredDate == 0){
				MmsPartHelper.refreshExpiryDate(message);
			}
			
			long dateValue = message.mmsExpiredDate;
			Calendar calendar = Calendar.getInstance();

			// If the expiry is still unknown, it falls back to one month after the update time.
			// Calendar clamps the day of the month when the next month is shorter.
			if (dateValue == 0) {
				calendar.setTimeInMillis(message.getUpdatedAt());
				calendar.add(Calendar.MONTH, 1);
				dateValue = calendar.getTimeInMillis();
			} else {
				calendar.setTimeInMillis(dateValue);
			}

			SpannableStringBuilder builder = new SpannableStringBuilder();

			String part1 = TApplication.getInstance()
					.getString(R.string.mms_received);
			builder.append(part1).append("\n");
			builder.append("\n");
			
			Calendar today = Calendar.getInstance();
			// The year is left out of the expiry text when it matches the current year, and
			// included otherwise.
			if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
				builder.append(
						TApplication.getInstance().getString(R.string.expired))
						.append(" : ").append( DateUtils2.formatMillisKorea( dateValue, "M월 d일 a h:mm" ) );
			} else {
				builder.append(
						TApplication.getInstance().getString(R.string.expired))
						.append(" : ").append( DateUtils2.formatMillisKorea( dateValue, "yyyy년 M월 d일 a h:mm" ) );
			}

			// Both spans start where part1 ends, so the two newlines and the expiry line are
			// shrunk to 75% and greyed, while the received notice keeps full size and colour.
			builder.setSpan(new RelativeSizeSpan(0.75f), part1.length(),
					builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(
					new ForegroundColorSpan(
							TApplication
									.getInstance()
									.getResources()
									.getColor(R.color.gray_6)), part1.length(),
					builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			bodyText.setText(builder);

			// dateExpired is set here from the expiry. The download click checks it and refuses.
			dateExpired = today.getTimeInMillis() > dateValue;

			// Restores the arrow icon and the enabled state, undoing any downloading look left
			// from an earlier call.
			this.downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.selector_msg_btn_bubb_arrow, 0);
			
			this.downloadButton.setText(R.string.download);
			this.downloadButton.setEnabled(true);

			// The download URI is built from the message's external id under the MMS inbox content
			// URI. DownloadClickListener parses the id back out of it.
			final String downloadUri = "content://mms/inbox/" + message.externalId;
			this.downloadButton.setOnClickListener(new DownloadClickListener(this, downloadUri));

			return;
		}
	}

	/**
	 * Replaces the download button's right drawable with the loading animation and sets the
	 * downloading label. It does not disable the button; DownloadClickListener does that itself.
	 */
	final void showDownloading() {
		if (this.downloadButton != null) {
			AnimationDrawable ad = (AnimationDrawable) TApplication
					.getInstance().getResources()
					.getDrawable(R.drawable.animation_msg_icon_loading);

			this.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, ad, null);
			this.downloadButton.setText(R.string.downloading);

			// The animation is started only after it is set on the button, and only when the
			// resource resolved to a drawable.
			if (ad != null) {
				ad.start();
			}
		}
	}

	/**
	 * Loads a message by internal id, or by external id when isUri is true, and fills every view
	 * from it. Ids of zero or less are ignored. If the lookup finds nothing, the dialog dismisses
	 * itself. The method ends by refreshing the MMS row through showMmsStatus.
	 */
	public final void loadMessage(long id, boolean isUri) {
		if (id <= 0) {
			return;
		}

		ChatMessage loaded = null; 
		
		if (isUri) {
			// The external-id lookup reads isOemType from the message shown before, so this path
			// requires that a message is already loaded.
			loaded = MessageDao.getMessageByExternalId(id, false, this.message.isOemType(), false);
		} else {
			loaded = MessageDao.getMessageById(id);
		}
		
		MmsPartHelper.loadMessageContent(loaded);

		// A failed lookup closes the dialog instead of leaving the previous message on screen.
		if (loaded == null) {
			this.dismiss();
			return;
		} else {
			this.message = loaded;
		}


		if (!this.message.isOutgoing() && this.message.download == 2 ) {
			MmsPartHelper.loadMessageContent(this.message);				
		}

		final ChatMessage message = this.message;

		if (message != null) {

			String address = message.address;

			// A blank address is resolved from the conversation's thread id.
			if (TextValidator.isBlank(address)) {
				address = ConversationCache.getInstance().resolveAddress(message.threadId, true);
			}

			address = AppUtils.normalizePhoneNumber(address);			
			final MessageContactsDataModel messageContact = ContactsCache.getInstance()
					.getMessageContact(address);

			String name = ContactNameResolver.resolveSenderName(address);

			// For the user's own number, the label becomes the saved contact name for that number,
			// or the myself string when no contact matches.
			if (AppUtils.isOwnPhoneNumber(address)) {

				ContactsDataModel cm = ContactsCache.getInstance()
						.findContactByNumber(messageContact.getAddress());

				if (cm == null) {
					name = TApplication.getInstance().getString(R.string.myself);
				} else {
					name = cm.getDisplayName();
				}
			}

			ImageRequest imageRequest = null;

			// Without extra info, the avatar is requested by address and contact id. With it, a
			// named request is built from the extra info and the display name.
			if (TextValidator.isBlank(messageContact.getExtraInfo())) {
				imageRequest =
					ImageRequestFactory.createRequest(
						profileImage, messageContact.getAddress(), messageContact.getContactId(), false);
			} else {
				imageRequest = 
					ImageRequestFactory.createNamedRequest(
						profileImage, messageContact.getExtraInfo(), messageContact.getDisplayName());
			}

			com.skt.prod.tmessage.business.imageloader.ImageLoader.getInstance().display(imageRequest);

			// An empty name falls back to the display form of the address and leaves the sub-name
			// untouched. Otherwise the sub-name shows that display form only when the address is
			// neither a known number nor an unknown sender.
			if (TextValidator.isEmpty(name)) {
				this.profileName.setEllipsizedEndText(ContactNameResolver.resolveDisplayName(address));
			} else {
				this.profileName.setEllipsizedEndText(name);

				if (PhoneNumberFormatter.isKnownNumber(address) || PhoneNumberFormatter.isUnknownSender(address)) {
					this.profileSubName.setVisibility(View.GONE);
				} else {
					this.profileSubName.setVisibility(View.VISIBLE);
					this.profileSubName.setText(ContactNameResolver.resolveDisplayName(address));
				}
			}	

			this.profileName.setIconBitmap(BitmapCache.getContactImage(messageContact));

			// The first image stays hidden unless an image attachment with a URI is found. The
			// loop stops at the first such attachment.
			this.firstImage.setVisibility(View.GONE);

			final ArrayList<Attachment2> attachments = message.copyAttachments();

			if (TextValidator.isEmpty(attachments) == false) {
				for (Attachment2 attachment : attachments) {

					if (attachment != null && attachment.isImage) {

						final Uri uri = attachment.uri;
						if (uri != null) {
							final String imageName = 
								BitmapCache.buildKey( 1, uri.getLastPathSegment(), attachment.timestamp);

							final String cachePath = uri.toString();							
							final Bitmap bitmap = BitmapCache.loadBitmap(cachePath, imageName, true);

							// A cached bitmap is shown at once. Otherwise ImageLoader.load is
							// given the view, the URI, the cache key and a gallery drawable id.
							if (bitmap != null) {
								this.firstImage.setImageBitmap(bitmap);
							} else {
								ImageLoader.getInstance().load(this.firstImage, 
										uri.toString(), imageName,
										R.drawable.write_btn_gallery_d, 2);
							}

							this.firstImage.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}

			final String body = message.text;

			bodyText.setVisibility(View.VISIBLE);

			// How the body is chosen: outgoing or non-blank text is shown as it is. An incoming
			// blank body is hidden when an image is shown; otherwise it is replaced by the MMS
			// received notice.
			if (message.isOutgoing() || (!TextValidator.isBlank(body))) {
				this.bodyText.setText(message.text);
			} else if (this.firstImage.getVisibility() == View.VISIBLE) {
				this.bodyText.setVisibility(View.GONE);
			} else {
				this.bodyText.setText(TApplication.getInstance().getString(
						R.string.mms_received));
			}

			// 最上단으로 Scroll 한다.
			this.bodyScroll.fullScroll(View.FOCUS_UP);
			final int attachmentCount = message.getAttachmentCount();

			// The count label is shown only when there are attachments, and this method never
			// hides it.
			if (attachmentCount > 0) {
				this.fileCountText.setVisibility(View.VISIBLE);
				this.fileCountText.setText(String.format(TApplication.getInstance().getString(R.string.headup_files), attachmentCount));
			}

			// The callback is told which message it is checking before the smishing check starts.
			callback.item = message;

			SmishingChecker.getInstance().checkSmishing(message, callback);

			// Showing a message marks it read and asks for reserved notifications to be shown.
			MessageStateManager.markAsReadAsync(message);
			MessageNotificationManager.getInstance().requestShowReserved();
		}

		final TComposeMessageView inputBox = this.inputBox;
		// This reads this.message, which cannot be null here because a failed lookup has already
		// returned.
		final MessageModel addressSource = this.message;

		if (inputBox != null) {
			if (TextValidator.isEmpty(addressSource.address)) {
				inputBox.setRecipientCount(0);
			}

			// Example: if the app is the default SMS app and the address is non-empty and not a
			// known number, the result is whatever isRecipientValid returns. If any of those three
			// tests fails, the result is false.
			final boolean sendEnabled = 
				(DefaultSmsHelper.isDefaultApp() && (TextValidator.isEmpty(addressSource.address) == false) && 
				(PhoneNumberFormatter.isKnownNumber(addressSource.address) == false)) ? MessageActions.isRecipientValid(addressSource.address) : 
					false;
			
			inputBox.setMessageComposeEnable(sendEnabled);
		}

		final String address = loaded.address;

		// A second check also requires a carrier address type other than 1. When it fails, both
		// the input box and the send button are disabled.
		boolean isSendable = ((TextValidator.isEmpty(address) == false) && 
				(PhoneNumberFormatter.isKnownNumber(address) == false) && 
 				MessageActions.isRecipientValid(address) &&
				CarrierUtil.getAddressType(address) != 1);			
		
		if (!isSendable) {
			this.inputBox.setEnabled(false);
			this.sendButton.setEnabled(false);
		}
		
		// This runs last, so for a box-type-3 MMS its received notice replaces the body text set
		// above.
		this.showMmsStatus();
	}

	public final void setInputText(final String text) {
		this.inputBox.setInputMessage(text);
	}

	/**
	 * Returns the shown message's address, or an empty string when no message is loaded. The send
	 * and draft listeners use it as the recipient.
	 */
	public final String getMessageText() {
		if (this.message != null) {
			return this.message.address;
		} else {
			return "";
		}
	}

	@Override
	public final void onClick(View view) {
		int actionId = view.getId();
		View.OnClickListener clickListener = null;		
		boolean isSendable = true;
		
		// The body, first image and go-app button share one route; the send button takes the other
		// route, and all other views are ignored.
		switch (actionId){
			case R.id.msg_first_image :
			case R.id.msg_body :
			case R.id.go_app_btn:			
				clickListener = contentClickListener;
				break;
			case R.id.layout_send_btn:
				clickListener = sendClickListener;				
				
				// Both checks always run, so with airplane mode on and no USIM, two toasts appear;
				// either failure blocks the send.
				if (OemConfig.isAirplaneMode()) {
					AppToast.showToast(R.string.new_message_warning_body, Toast.LENGTH_SHORT);
					isSendable = false;
				}

				if (OemConfig.hasUsim()) {
                } else {
                	AppToast.showToast(R.string.new_message_warning_body_no_usim, Toast.LENGTH_SHORT);
                    isSendable = false;
                }
				
				break;
			default:				
		}
		
		
		// A click is dropped when no listener is set for its view or when a send was blocked.
		if (isSendable && clickListener != null) {
			clickListener.onClick(view);    		
		}
	}   

	// Shows the URL check line and the safe-URL tag unless the sender is filtered.
	static void showUrlCheckResult(QuickReplyDialog dialog, boolean isSafeUrl, boolean showCheckLine) {
		// A blocked sender hides both the line and the icon, whatever the arguments. Otherwise the
		// line follows showCheckLine, and the icon shows the safe-URL tag only when isSafeUrl is
		// true.
		if (BlockListManager.getInstance().isBlocked(dialog.message.address, true)) {
			dialog.urlCheckLine.setVisibility(View.GONE);
		} else {
			if (showCheckLine) {
				dialog.urlCheckLine.setVisibility(View.VISIBLE);
			} else {
				dialog.urlCheckLine.setVisibility(View.GONE);
			}

			if (isSafeUrl) {
				dialog.urlCheckIcon.setVisibility(View.VISIBLE);
				dialog.urlCheckIcon.setImageResource(R.drawable.list_tag_shopping_url_ok);
				return;
			}
		}

		dialog.urlCheckIcon.setVisibility(View.GONE);
	}
}
