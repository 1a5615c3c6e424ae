/*
 * Turns message-list events into actions on the fragment: opening links and attachments, showing
 * message detail, downloading, resending and editing. onEvent first checks whether this is the
 * default SMS app. If it is not, only email, URL, attachment, evaluated-URL and expand-action-area
 * events go on; any other event instead requests default-app status and stops. A fragment with no
 * activity ignores every event.
 */
package com.skt.prod.tmessage.activities.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.messages.MessageEventType;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.ChatMessage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class MessageEventHandler implements MessageActionCallback {
    MessageEventHandler(final TBaseMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override	/* MessageActionCallback */
    public void updateActionBar() {
        this.fragment.updateActionBarItems();
    }

    @Override	/* MessageActionCallback */
    public void onEvent(final ChatMessage message, final MessageEventType action, Bundle data) {
        final FragmentActivity activity = this.fragment.getActivity();
        if (activity == null) {
            return;
        }

        if (!DefaultSmsHelper.isDefaultApp()) {
	        switch (action) {
	        case MESSAGE_EVENT_TYPE_EMAIL:
	        case MESSAGE_EVENT_TYPE_URL:
	            
	        	break;
	        case MESSAGE_EVENT_TYPE_ATTACHMENT:
	        case MESSAGE_EVENT_UPDATE_EVALUATED_URL:
	        case MESSAGE_EVENT_TYPE_EXPAND_ACTION_AREA:
	        	
	        	break;
	        default:
	            // Events from a fragment that is not currently visible to the user are dropped
	            // without prompting.
	            if (this.fragment.getUserVisibleHint()) {
	        		DefaultSmsHelper.requestDefaultApp(activity);
	            }

	        	return;
	        }
        }
            
        switch (action) {
        case MESSAGE_EVENT_TYPE_EMAIL: {
            try {
                // Opens linkedUrl in a matching app as a new task; when no app can handle it, a
                // toast is shown instead of letting the exception propagate.
                final String url = data.getString("linkedUrl");
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.fragment.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                AppToast.showToast(R.string.unsupported_intent, Toast.LENGTH_SHORT);
            }
            return;
        }
        case MESSAGE_EVENT_TYPE_URL: {
            // A blank URL is ignored; otherwise the URL and the all-safe flag go to
            // showSmishingPopup.
            final String url = data.getString("linkedUrl");
            if (!TextValidator.isBlank((CharSequence) url)) {
                // A missing flag reads as false and is passed on unchanged to showSmishingPopup.
                boolean allUrlsAreSafe = data.getBoolean("KEY_LINKED_URLS_ARE_ALL_SAFE");
            	TBaseMessagesFragment.showSmishingPopup(this.fragment, url, allUrlsAreSafe);
            }
            return;
        }
        case MESSAGE_EVENT_TYPE_ATTACHMENT: {
            final String contentType = data.getString("attachment_content_type");
            final String attachmentUri = data.getString("attachment_content_uri");
            // Both the content type and the URI are required; if either is blank, an
            // unsupported-type toast is shown.
            if (TextValidator.isBlank((CharSequence) contentType) || TextValidator.isBlank((CharSequence) attachmentUri)) {
                AppToast.showToast(R.string.new_message_unsupported_type_in_device, Toast.LENGTH_SHORT);
                return;
            }
            
            // Images go to the in-app viewer, flagged when the message is a slideshow or of OEM
            // type; every other type goes to MmsPartHelper.openAttachment.
            if (MimeTypes.isImageType(contentType)) {
                TBaseMessagesFragment.openImageViewer(this.fragment, message.threadId,
                		message.address, Uri.parse(attachmentUri),
                        message.isSlideshow() || message.isOemType());
                return;
            }
            
            MmsPartHelper.openAttachment(activity, Uri.parse(attachmentUri), contentType);
            return;
        }
        case MESSAGE_EVENT_UPDATE_EVALUATED_URL: {
        	if (this.fragment.messageAdapter != null) {
        		this.fragment.messageAdapter.notifyDataSetChanged();
        	}
            return;
        }
        case MESSAGE_EVENT_TYPE_EXPAND_ACTION_AREA: {
            // Only ever closes the footer panel, and only when it is showing.
            if (this.fragment.footerView != null) {
                if (this.fragment.footerView.isPanelShown()) {
                    this.fragment.footerView.hidePanel();
                }
            }

            return;
        }
        case MESSAGE_EVENT_CLICKED_BUBBLE: {
            this.fragment.openMessageDetail(message);
            return;
        }
        case MESSAGE_EVENT_TYPE_DOWNLOAD_MMS: {
            MmsPartHelper.tryDownloadMessage(activity, message);
            return;
        }
        case MESSAGE_EVENT_TYPE_SEND_FAILED_MESSAGE: {
            // ResendFailedTask shows progress, resends the message in the background, then
            // dismisses progress and reloads the list.
            new ResendFailedTask(this, message).executeSerialOrParallel(false, (Object[]) null);
            return;
        }
        case MESSAGE_EVENT_TYPE_SEND_RESERVATION_MESSAGE: {
            // Resend is offered only for a slideshow message with status 1; any other message is
            // ignored.
            if (message.isSlideshow() && message.status == 1) {
                TBaseMessagesFragment.confirmResend(this.fragment, message);
            }
            return;
        }
        case MESSAGE_EVENT_TYPE_EDIT_TIME_RESERVATION_MESSAGE: {
            if (this.fragment.unusedHolder != null) {
                // The flag separates the two reservation edits: true here for the time edit, false
                // for EDIT_RESERVATION_MESSAGE.
                this.fragment.unusedHolder.onMessageSelectedWithFlag(message, true);
            }
            return;
        }
        case MESSAGE_EVENT_TYPE_EDIT_RESERVATION_MESSAGE: {
            if (this.fragment.unusedHolder != null) {
                this.fragment.unusedHolder.onMessageSelectedWithFlag(message, false);
            }
            return;
        }
        case MESSAGE_EVENT_TYPE_EDIT_DRAFT_MESSAGE: {
            if (this.fragment.unusedHolder != null) {
                this.fragment.unusedHolder.onMessageSelected(message);
            }
			return;
        }
        }
    }

    /* MessageActionCallback */
    @Override
    public void onMessageClick(ChatMessage message) {
        // Unlike onEvent, a click requests default-app status without checking visibility, and it
        // opens the detail view only when this is the default app.
        final FragmentActivity activity = this.fragment.getActivity();
        if (activity == null) {
            return;
        }
        
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return;
        }
        this.fragment.openMessageDetail(message);
    }

    final TBaseMessagesFragment fragment;
}
