/*
 * Builds a Facebook link share from the panel's message and one share model when that share row is
 * clicked. It copies the title, share text, image URL and image size into a LocalAttachment. It
 * then reads the attachment's title after setNames as the link URL and builds ShareLinkContent
 * with an optional image. Finally it opens a ShareDialog whose result is passed to an
 * AttachmentHolder wrapping the same attachment.
 */
package com.skt.prod.tmessage.yorumplus.share;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.yorumplus.attachment.AttachmentHolder;
import com.skt.prod.tmessage.yorumplus.attachment.LocalAttachment;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusShareModel;

final class FacebookShareClickListener implements View.OnClickListener {

	final ShareRecommendPanel panel;
	final YorumPlusShareModel shareModel;

	FacebookShareClickListener(ShareRecommendPanel panel, YorumPlusShareModel shareModel) {

		this.panel = panel;
		this.shareModel = shareModel;
	}

	public final void onClick(View view) {

		ShareLinkContent content;
		// activityRef is a WeakReference, so once the activity is gone get() returns null and the
		// click does nothing.
		Activity activity = (Activity)panel.activityRef.get();
		if(activity != null) {
			
			LocalAttachment localAttachment = new LocalAttachment(activity);
			localAttachment.title = panel.message.title;
			localAttachment.localPath = panel.message.shareContent;
			// With no image URL, contentUri stays null and the link below is shared without an
			// image.
			localAttachment.contentUri = shareModel.imageUrl != null ? Uri.parse(shareModel.imageUrl) : null;
			localAttachment.setNames(panel.message.title, panel.message.landingUrl);
			localAttachment.width = shareModel.imageWidth;
			localAttachment.height = shareModel.imageHeight;
			
			if(localAttachment.context != null) {

				// setNames put the landing URL in title. If it is empty, nothing is built and no
				// dialog opens.
				String landingUrl = localAttachment.title;
				if(!TextValidator.isEmpty(landingUrl)) {

					ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
					Uri contentUri = localAttachment.contentUri;
					// The image is optional and is only set when the URI exists and its string
					// form is not empty.
					if(contentUri != null && !TextValidator.isEmpty(contentUri.toString())) {
						
						builder.imageUrl = contentUri;
					}
					builder.contentUrl = Uri.parse(landingUrl);
					content = new ShareLinkContent(builder);
					
					// The cast requires the attachment's context to be an Activity.
					ShareDialog shareDialog = new ShareDialog((Activity)localAttachment.context);
					// The callback is registered and the dialog shown only when
					// shareDialog.canShow(content) returns true. Otherwise the click has no effect.
					if(shareDialog.canShow(content)) {
						
						// Each click creates its own callback manager, and the AttachmentHolder
						// gets the share result for this click's attachment.
						CallbackManagerImpl callbackManager = new CallbackManagerImpl();
						AttachmentHolder callback = new AttachmentHolder(localAttachment);
						shareDialog.registerCallback(callbackManager, callback);
						shareDialog.show(content);
					}
				}
			}
		}
	}
}
