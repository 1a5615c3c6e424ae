/*
 * Builds the head-up overlay that previews one message. The constructor inflates the layout into
 * itself and wires three click listeners. setContents fills in the sender photo and name, the text
 * preview, the first image attachment and the attachment count, then replays the entry animation.
 * The listener and message fields are package-visible because the click listener classes read them
 * on each tap. QuickReplyService creates one view, adds it to the window manager, and calls
 * setContents again for each new message.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.widget.CircledImageView;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;
import com.skt.prod.tmessage.activities.widget.RoundImageView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;

import java.util.ArrayList;

public final class HeadupView extends LinearLayout
{
	private Context							context 			= null;
	/**
	 * Last value passed to setContents, possibly null; HeadupClickListener takes the id from it
	 * and getMessageItem returns it.
	 */
	ChatMessage							message			= null;
	private CircledImageView				profileImage		= null;
	private EllipsisTextView				profileName			= null;
	/**
	 * Receives select, read and close taps; while it is null, the click listener classes ignore
	 * every tap.
	 */
	QuickReplyListener						listener			= null;
	private RoundImageView					firstImage			= null;
	private TextView						messageText			= null;
	private TextView						attachCount			= null;
	private View							container			= null;
	private View							frame				= null;
	private View							closeButton			= null;
	private View							readButton			= null;

	public HeadupView(final Context context)
	{
		super(context);
		this.context	= context;
		
		// With attach set to true, inflate adds the layout to this view and returns this view, so
		// the body click listener covers the whole head-up view.
		container = LayoutInflaterProvider.getLayoutInflater(this.context)
				.inflate(
						R.layout.quickreply_headupview_layout
						, this, true);

		container.setOnClickListener(new HeadupClickListener(this));
		
		readButton = this.findViewById(R.id.read_btn);
		readButton.setOnClickListener(new ReadButtonClickListener(this));
		
		closeButton = this.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new CloseButtonClickListener(this));
		
		profileImage		= (CircledImageView) this.findViewById(R.id.profile_img);
		profileName			= (EllipsisTextView) this.findViewById(R.id.profile_name);
		messageText			= (TextView) this.findViewById(R.id.msg_text);
		firstImage			= (RoundImageView) this.findViewById(R.id.msg_first_image);

		frame				= this.findViewById(R.id.headup_view_frame);

		attachCount			= (TextView) this.findViewById(R.id.attach_count);
	}

	public final void setListener(final QuickReplyListener listener)
	{
		this.listener = listener;
	}

	public final void setContents(final ChatMessage contents)
	{
		this.message = contents;
		// A null message is stored, but the previous contents stay on screen.
		if (message != null) {
			setView(message);
		}
	}

	private void setView(final ChatMessage lastMessage) {
		final String address							= AppUtils.normalizePhoneNumber(lastMessage.address);
		final MessageContactsDataModel contact			= ContactsCache.getInstance().getMessageContact(address);
		String contactName								= ContactNameResolver.resolveSenderName(address);
		
		// For the device's own number, the name comes from the contact found by number, or from
		// the generic myself string when there is no such contact.
		if (AppUtils.isOwnPhoneNumber(address)) {
			final ContactsDataModel contactItem = ContactsCache.getInstance().findContactByNumber(contact.getAddress());
			if (contactItem == null) {
				contactName = TApplication.getInstance().getString(R.string.myself);
			} else {
				contactName = contactItem.getDisplayName();
			}
		}

		// Without a photo URI, the image is requested by address and contact id; with one, by URI
		// and display name.
		final ImageRequest request = TextValidator.isBlank(contact.getPhotoUri())
				? ImageRequestFactory.createRequest(profileImage, contact.getAddress(), contact.getContactId(), false)
				: ImageRequestFactory.createNamedRequest(profileImage, contact.getPhotoUri(), contact.getDisplayName());
		ImageLoader.getInstance().display(request);
		
		// An empty resolved name falls back to resolveDisplayName of the address.
		if (TextValidator.isEmpty(contactName)) {
			profileName.setEllipsizedEndText(ContactNameResolver.resolveDisplayName(address));
		} else {
			profileName.setEllipsizedEndText(contactName);
		}
		profileName.setIconBitmap(BitmapCache.getContactImage(contact));
		final AppPreferences pref = AppPreferences.getInstance();
		// The preview setting defaults to on; when it is off, only a generic received-message
		// string is shown and no image preview is drawn below.
		final boolean showMessageContent = pref.getBoolean("preference_key_is_show_msg_preview", true);
		if (!showMessageContent) {
			messageText.setText(R.string.str_notification_received_message);
		} else {
			String messageString = lastMessage.text;
			// Outgoing or non-blank text is shown on one line, e.g. hi\nthere becomes hi there;
			// blank incoming text shows the MMS-received string instead.
			if (lastMessage.isOutgoing() || !TextValidator.isBlank(messageString)) {
				if (!TextValidator.isEmpty(messageString)) {
					messageString = messageString.replace("\n", " ");
				}
				messageText.setText(messageString);
			} else {
				messageText.setText(TApplication.getInstance().getString(R.string.mms_received));
			}
		}
		if (!lastMessage.isOutgoing() && lastMessage.download == 2) {
			MmsPartHelper.loadMessageContent(lastMessage);
		}

		// Hidden first so that a reused view does not keep the previous message's image when this
		// message has none.
		firstImage.setVisibility(View.GONE);
		MmsPartHelper.loadMessageContent(lastMessage);
		final ArrayList<Attachment2> attachments = lastMessage.copyAttachments();
		if (showMessageContent && !TextValidator.isEmpty(attachments)) {
			Bitmap previewBitmap;

			// Show the first image attachment as a preview
			for (final Attachment2 attach : attachments) {
				if (attach != null) {
					if (attach.isImage) {
						final Uri imageUri = attach.uri;
						if (imageUri != null) {
							// The key combines 1, the URI's last path segment and the timestamp. A
							// cache hit is drawn at once; a miss goes to the business ImageLoader
							// with a gallery placeholder, written in full because the other
							// ImageLoader is imported.
							final String key = BitmapCache.buildKey(1, imageUri.getLastPathSegment(), attach.timestamp);
							previewBitmap = BitmapCache.loadBitmap(imageUri.toString(), key, true);
							if (previewBitmap != null) {
								firstImage.setImageBitmap(previewBitmap);
							} else {
								final com.skt.prod.tmessage.business.ImageLoader loader = com.skt.prod.tmessage.business.ImageLoader.getInstance();
								loader.load(firstImage, imageUri.toString(), key, R.drawable.write_btn_gallery_d, 2);
							}
							firstImage.setVisibility(View.VISIBLE);
							// Stops after the first image that has a URI; null entries, non-images
							// and images without a URI are skipped.
							break;
						}
					}
				}
			}
		}

		// A count of e.g. 3 shows the headup_files string formatted with 3; zero hides the label.
		final int	attachmentCount			= lastMessage.getAttachmentCount();
		if (attachmentCount > 0) {
			attachCount.setVisibility(View.VISIBLE);
			attachCount.setText(String.format(TApplication.getInstance().getString(R.string.headup_files), attachmentCount));
		} else {
			attachCount.setVisibility(View.GONE);
		}
		// Replays on every setContents that has a message, not only the first.
		final Animation animation = AnimationUtils.loadAnimation(context, R.anim.headupview_ani);
		frame.startAnimation(animation);
	}

	public final ChatMessage getMessageItem() {
		return message;
	}

}
