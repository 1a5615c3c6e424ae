/*
 * Extends the stored message model with a recipient and an attachment list, and reads the box
 * field to classify a message as OEM, slideshow, hidden or reportable. getUri resolves the
 * message's content URI, which isReportable checks against the recent-SMS spam cache. equals and
 * hashCode identify a message by its id plus a timestamp chosen by the box.
 */
package com.skt.prod.tmessage.model;

import android.net.Uri;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.model.MessageModel;

import java.util.ArrayList;

public final class ChatMessage extends MessageModel {
	public CardRecord recipient;

	public final ArrayList attachments = new ArrayList();

	/**
	 * An address here means a stored oemUri, which getUri prefers over any built URI.
	 */
	public final boolean hasAddress() {
		return !TextValidator.isBlank(oemUri);
	}

	public final boolean isOutgoing() {
		return messageType == 0;
	}

	/**
	 * Outgoing messages give 0. Otherwise a downloaded MMS (download 1 or 2) gives 1, and one still
	 * to download gives 3.
	 */
	public final int getBoxType()
    {
        return isOutgoing() ? 0 : ((download == 1 || download == 2) ? 1 : 3);
    }

    public final boolean isRegular() {
		// Box 0 and box 11, the OEM type, are the ones not counted as regular.
		return (box != 0 && box != 11);
	}

	/**
	 * A non-blank oemUri is returned as parsed. Otherwise the slideshow and OEM boxes pick a base
	 * URI by messageType, and the OEM case asks the device provider first, using a local spam URI
	 * when it returns null. All other boxes use the message store or SMS URI, and externalId is
	 * appended as the last path segment.
	 */
	public final Uri getUri() {
    	if(hasAddress()) {
    		String value = oemUri;
    		if(!TextValidator.isBlank(value)) {
    			return Uri.parse(value);
    		}
    	}
    	
        Uri targetBox = null;
        if (isSlideshow()) {
            targetBox = messageType == 0 ? DatabaseUris.smsUri : DatabaseUris.mmsUri;
            return Uri.withAppendedPath(targetBox, String.valueOf(externalId));
        } else if (this.isOemType()) {
            DeviceProvider deviceProvider = ProviderFactory.createProvider();

            if (this.messageType == 0) {
                targetBox = deviceProvider.getInboxUri();
                if (targetBox == null) {
                    targetBox = DatabaseUris.localSpamSmsUri;
                }
            } else {
                targetBox = deviceProvider.getSentUri();
                if (targetBox == null) {
                    targetBox = DatabaseUris.localSpamMmsUri;
                }
            }

            return Uri.withAppendedPath(targetBox, String.valueOf(externalId));
        } else {
            if (this.messageType == 0) {
                return Uri.withAppendedPath(MessageStore.MmsMessageUri, String.valueOf(externalId));
            } else {
                return Uri.withAppendedPath(MmsUris.SmsUri, String.valueOf(externalId));
            }
        }
    }

    public final boolean isOemType() {
        return box == 11;
    }

    // Rows of boxes 14 (OEM spam of a group) and 15 (OEM type 20) are kept but not listed.
    public int hidden;

    public final boolean isHidden() {
        return box == 14 || box == 15;
    }

    public final boolean isSlideshow() {
		return (box == 13);
	}

	/**
	 * Only box 2 can be reported, and only when its URI is not among the cache's recent SMS.
	 */
	public final boolean isReportable() {
		return (box == 2) && 
				(!MmsSpamCache.getInstance().isRecentSms(getUri().toString()));
	}

	public final void setAttachments(ArrayList list) {

		// Cleared first, so a null or empty list leaves no attachments but still marks the message
		// checked.
		attachments.clear();
		if (!TextValidator.isEmpty(list)) {

			long time = this.getUpdatedAt();
			for (Attachment2 item : (ArrayList<Attachment2>) list) {
				// Zero timestamps take the message's update time; the caller's items are changed
				// in place and shared, not copied.
				if (item.timestamp == 0L) {
					item.timestamp = time;
				}

			}

			attachments.addAll(list);
		}
		checked = true;
	}

	@Override
	public final void setAttachmentUri(String value) {
		super.setAttachmentUri(value);

		if ("N".equals(attachmentUri)) {
			checked = true;
		}
	}

	public final ArrayList copyAttachments() {
		return new ArrayList(attachments);
	}

	@Override
	public final boolean equals(Object other) {
		return other != null && (other instanceof ChatMessage) && (isSlideshow() ? ((id == ((ChatMessage)other).id)
						&& (getUpdatedAt() == ((ChatMessage)other).getUpdatedAt()
								&& (this.reservationInsertedTimestamp == ((ChatMessage)other).reservationInsertedTimestamp))) 
										: ((id == ((ChatMessage)other).id)
														&& (this.getUpdatedAt() == ((ChatMessage)other).getUpdatedAt())));
	}

	/**
	 * Matches equals: slideshows hash id plus reservationInsertedTimestamp and others hash id plus
	 * update time, with the long sum cast to int. For example, id 5 and time 100 give 105.
	 */
	@Override
	public final int hashCode() {
		return ((int) (id + (isSlideshow() ? this.reservationInsertedTimestamp : this.getUpdatedAt())));
	}
}
