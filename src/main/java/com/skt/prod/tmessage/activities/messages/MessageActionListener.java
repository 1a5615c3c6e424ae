/*
 * Handles user actions raised by a message detail view on the favorite message screen. An
 * attachment click starts an AttachmentDownloadTask that saves the file. A link click either hands
 * mailto and tel links to an external app or opens the smishing check popup for other links. An
 * attachment action opens images in the in-thread image viewer and other types through
 * MmsPartHelper. The tasks and callbacks it creates reach the activity through its activity field.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.activities.messages.Imageviewer.TMmsInThreadImageViewerActivity;
import com.skt.prod.tmessage.activities.messages.detail.DetailViewEventListener;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.activities.smishing.SmishingPopupManager;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;

final class MessageActionListener implements DetailViewEventListener {
  final TFavoriteMessageDetailActivity activity;

  MessageActionListener(TFavoriteMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAttachmentClick(Attachment2 attachment) {
    // The task receives this listener so it can reach the activity's progress dialog.
    new AttachmentDownloadTask(this, attachment).executeSerialOrParallel(false, null);
  }

  @Override
  public final boolean onLinkClick(String url, boolean shouldEvaluate) {
    // The url must be non-null, because it is checked for these prefixes before the blank check
    // below; the prefix match is case sensitive.
    if (url.startsWith("mailto") || url.startsWith("tel")) {
      try {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
      } catch (ActivityNotFoundException ex) {
        AppToast.showToast(R.string.unsupported_intent, Toast.LENGTH_SHORT);
        return false;
      }
    } else if (!TextValidator.isBlank(url)) {
      // Open popups are closed first, and the new popup's close callback clears actionPopup, so
      // the field refers to this popup until it closes.
      activity.dismissPopups();
      activity.actionPopup = new SmishingPopupManager();
      activity.actionPopup.callback = new DialogCloseCallback(this);
      activity.actionPopup.showSmishingPopup(activity, url, shouldEvaluate);
      return true;
    }
    return false;
  }

  @Override
  public final void onAttachmentAction(Attachment2 attachment, MessageDetailView holder) {
    ChatMessage cMsg = (ChatMessage) holder.getCurrentMessageModel();
    if (cMsg != null) {
      if (MimeTypes.isImageType(attachment.mimeType)) {
        String sms_address = ConversationCache.getInstance().resolveAddress(cMsg.threadId, false);
        // When the conversation cache gives no address for the thread, the message's own address
        // is used for the viewer.
        if (TextValidator.isBlank(sms_address)) {
          sms_address = cMsg.address;
        }
        TMmsInThreadImageViewerActivity.open(activity, cMsg.threadId, sms_address, attachment.uri, false);
      } else {
        MmsPartHelper.openAttachment(activity, attachment.uri, attachment.mimeType);
      }
    }
  }
}
