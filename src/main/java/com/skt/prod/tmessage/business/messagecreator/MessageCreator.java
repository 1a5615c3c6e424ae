/*
 * Builds outgoing SMS and MMS messages on a dedicated worker thread and writes them to the
 * platform message provider and to the app's own message cache. Public methods run on the caller's
 * thread: they update the attachments list under its own lock and queue numbered requests on
 * handler, whose codes match the cases of processMessage. Attachments are stored as MMS part rows
 * under a temporary message id taken from a small cycling range, and their media is added to
 * presentation slides. When a message is inserted, its text and SMIL parts join them, and every
 * part row under the temporary id has its mid rewritten to the new message id. Results and
 * failures go back to the main application handler through posted tasks, and clearCaches resets
 * the per-message state after each attempt.
 */
package com.skt.prod.tmessage.business.messagecreator;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.CarrierUtil;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.MmsDraftUris;
import com.skt.prod.oma.MmsOutboxUris;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.content.MediaPart;
import com.skt.prod.oma.mms.content.MediaPartFactory;
import com.skt.prod.oma.mms.content.MmsPresentation;
import com.skt.prod.oma.mms.content.MmsSlide;
import com.skt.prod.oma.mms.content.SmilGenerator;
import com.skt.prod.oma.mms.content.TextPart;
import com.skt.prod.oma.mms.dom.smil.io.SmilWriter;
import com.skt.prod.oma.mms.editor.SlideEditor;
import com.skt.prod.oma.mms.exception.MmsContentException;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.exception.UnsupportedContentException;
import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.pdu.SendRequest;
import com.skt.prod.oma.mms.pdu.SendRequest2;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.mms.transaction.MessageSender;
import com.skt.prod.oma.mms.transaction.MmsUriProvider;
import com.skt.prod.oma.mms.transaction.ReadTransaction;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.cache.ImageLoader;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.storage.BitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;

/**
 *
 * 메시지를 SMS/MMS 형태로 전송한다.
 *
 */
public final class MessageCreator {
    /**
     * Parts collection of the whole provider rather than of one message; processMessage case 8
     * deletes from it by mid range, which reaches the parts of every temporary id at once.
     */
    static final Uri partUri = Uri.withAppendedPath(MmsUris.SmsUri, "part");
    /**
     * A value of zero or less turns off the count check in canAddAttachment. It also sets the
     * initial capacity of the collections built in the constructor, so changing it after
     * construction only affects the count check.
     */
    public int maxAttachments = 10;
    /**
     * Attachments as requested by callers, guarded by synchronizing on the list itself. An entry
     * is added here before it is stored on the worker thread, so it stays listed even when
     * storeAttachment later fails for it.
     */
    public final ArrayList attachments;
    /**
     * Maps each stored part URI to the Attachment2 info built in case 1. Insertion order is kept,
     * so the attachment JSON written by insertMms and insertSms lists attachments in the order
     * they were stored.
     */
    final LinkedHashMap uriToInfo;
    /**
     * Maps the caller's Attachment object to the part row stored for it; clearState and
     * scheduleMessage read its values to collect the part ids they pass to deleteUris.
     */
    final HashMap attachmentToUri;
    /**
     * Bound to the looper of workerThread, so the queued requests run one after another on that
     * thread, in the order they were sent.
     */
    public final Handler handler;
    /**
     * Maps the file name that storeAttachment wrote back into an Attachment to the slide holding
     * its media, so case 6 can remove that slide again.
     */
    final HashMap partFileNames;
    /**
     * Built from an id of nextMessageId; insertMms and insertSms take its id to find every part
     * stored under it and re-point those parts at the new message.
     */
    final Uri messageUri;
    /**
     * Parent URI for this creator's parts: attachments stored by case 1 and the text and SMIL
     * parts written by insertMms and insertSms are all inserted here.
     */
    final Uri partsUri;
    private static String defaultText = "";
    /**
     * Slides built from the stored attachments and from the message text; needsMms inspects them
     * to choose MMS over SMS.
     */
    private final MmsPresentation presentation;
    /**
     * Names already used by media in the presentation; storeAttachment checks it so each part file
     * name is unique.
     */
    final HashSet fileNames;
    /**
     * Every attachment handled by case 1, whether or not storing succeeded; after a send, draft or
     * schedule request a copy of it is handed to DeleteAttachmentsTask.
     */
    final ArrayList tempAttachments;
    private final HandlerThread workerThread;
    public OnFinishListener sendTask = null;
    public WorkListener deleteTask = null;
    /**
     * Static, so only the first construction in the process that sees it false queues cleanup
     * request 8.
     */
    private static boolean initialized = false;
    /**
     * Next temporary message id; nextMessageId hands ids out of the inclusive range from 472780800
     * to 472780900 and wraps around at the top.
     */
    private static final AtomicLong nextId = new AtomicLong(472780800L);

    /**
     * Runs one queued request. Code 1 stores an attachment, 2 (from sendSms) goes to
     * sendMmsInternal, 3 (from saveDraft) to createMessage, 4 schedules, 5 (from sendMms, a message
     * to the own number) goes to createSingleMessage, 6 removes an attachment, 7 clears state, 8
     * purges temporary parts and 9 terminates. A null Bundle leaves body and recipients null.
     */
    static void processMessage(MessageCreator creator, int what, Bundle data, Attachment attachment) {
        // Stays null unless the attachment is an image; the check after the type branches turns a
        // null or malformed size into 0 × 0.
        int[] imageSize = null;
        String body;
        // Body and recipients are read under the same keys that sendSms, sendMms and saveDraft put
        // into their Bundles; case 4 reads further keys of its own.
        if (data != null) {
            body = data.getString("message_body");
        } else {
            body = null;
        }
        ArrayList<String> recipientList;
        if (data != null) {
            recipientList = data.getStringArrayList("recipient_list");
        } else {
            recipientList = null;
        }
        switch (what) {
            case 1:
                if (attachment != null) {
                    // Stores the bytes as a part row under partsUri and adds the media to a slide;
                    // a null result means the part was not kept, and nothing is recorded in the
                    // maps for it.
                    Uri storedUri = creator.storeAttachment(attachment, creator.partsUri);
                    if (storedUri != null) {
                        creator.attachmentToUri.put(attachment, storedUri);
                        // The same timestamp goes into the thumbnail cache key and into
                        // info.timestamp.
                        long timestamp = System.currentTimeMillis();
                        if (MimeTypes.isVideoType(attachment.contentType)) {
                            // Video thumbnails are requested from BitmapCache under a key built
                            // from 2, the part row id and the timestamp; videos keep a 0 × 0 size
                            // here.
                            String thumbnailKey = BitmapCache.buildKey(2, storedUri.getLastPathSegment(), timestamp);
                            BitmapCache.loadBitmap(storedUri.toString(), thumbnailKey, false);
                        } else if (MimeTypes.isImageType(attachment.contentType)) {
                            imageSize = MmsPartHelper.getImageSize(storedUri);
                        }
                        if (imageSize == null || imageSize.length != 2) {
                            imageSize = new int[]{0, 0};
                        }
                        Attachment2 info = new Attachment2(storedUri, attachment.contentType, attachment.fileName, imageSize[0], imageSize[1]);
                        info.timestamp = timestamp;
                        creator.uriToInfo.put(storedUri, info);
                    }
                    // Recorded even when storing failed, so the attachment still reaches the
                    // cleanup that runs after the next send, draft or schedule request.
                    creator.tempAttachments.add(attachment);
                }
                break;
            case 2:
                creator.sendMmsInternal(recipientList, body);
                break;
            case 3:
                creator.createMessage(recipientList, body);
                break;
            case 4:
                if (data != null) {
                    // Only Attachment entries of the parcelable list are kept; other types, or a
                    // null or empty list, leave the list empty.
                    ArrayList attachmentList = new ArrayList();
                    ArrayList<Parcelable> parcelables = data.getParcelableArrayList("attachment_list");
                    if (!TextValidator.isEmpty(parcelables)) {
                        for (Parcelable parcelable : parcelables) {
                            if (parcelable instanceof Attachment) {
                                attachmentList.add((Attachment) parcelable);
                            }
                        }
                    }
                    // Missing keys default to an empty body, time zero and no reminder; a time of
                    // zero is in the past, so scheduleMessage then only posts NotifyFinishTask.
                    creator.scheduleMessage(recipientList, data.getString("message_body", ""), attachmentList,
                            data.getLong("reservation_time", 0L),
                            data.getBoolean("reservation_remind_alarm", false));
                }
                break;
            case 5:
                // Only the first recipient is used; a null or empty list passes null, which
                // createSingleMessage reports as an error.
                creator.createSingleMessage(!TextValidator.isEmpty(recipientList) ? recipientList.get(0) : null, body);
                break;
            case 6:
                if (attachment != null) {
                    // Only an attachment that was stored successfully has an entry here, so an
                    // attachment whose store failed leaves nothing to undo.
                    Uri removedUri = (Uri) creator.attachmentToUri.remove(attachment);
                    if (removedUri != null) {
                        creator.uriToInfo.remove(removedUri);
                        String fileName = attachment.fileName;
                        // A blank file name skips both the slide removal and the deletion of the
                        // part id.
                        if (!TextValidator.isBlank(fileName)) {
                            ArrayList oldMmsIds = new ArrayList();
                            oldMmsIds.add(Long.valueOf(ContentUris.parseId(removedUri)));
                            // The key is the name storeAttachment wrote back into this same
                            // Attachment object, so it matches the name addMmsPart recorded for
                            // the slide.
                            MmsSlide slide = (MmsSlide) creator.partFileNames.remove(fileName);
                            if (slide != null) {
                                creator.removeSlide(slide);
                                creator.fileNames.remove(fileName);
                            }
                            creator.deleteUris(oldMmsIds);
                        }
                    }
                }
                break;
            case 7:
                creator.clearState();
                break;
            case 8: {
                // remove parts left over from temporary message ids
                String where = String.format("%s >= %d AND %s <= %d", "mid", Long.valueOf(472780800L), "mid",
                        Long.valueOf(472780900L));
                // Deletes part rows under every temporary id in the range nextMessageId draws
                // from, including rows from earlier processes; the constructor queues this before
                // any other request of the first creator, so it runs first.
                MmsQueryHelper.delete(partUri, where);
                break;
            }
            case 9:
                creator.terminate();
                break;
            default:
                break;
        }
        // After a send, draft, schedule or single-recipient request, the temporary attachments are
        // handed to a separate thread so the worker does not wait for their cleanup.
        switch (what) {
            case 2:
            case 3:
            case 4:
            case 5: {
                // A copy is passed, so the background thread does not iterate tempAttachments
                // while the worker may still add to it.
                ArrayList attachmentList = new ArrayList();
                if (!TextValidator.isEmpty(creator.tempAttachments)) {
                    attachmentList.addAll(creator.tempAttachments);
                }
                if (!TextValidator.isEmpty(attachmentList)) {
                    new Thread(new DeleteAttachmentsTask(creator, attachmentList), "deleteAttachmentFileIfTemp").start();
                }
                break;
            }
            default:
                break;
        }
    }

    public MessageCreator() {
        // Each creator takes its own temporary id, so creators alive at the same time keep their
        // parts under different parents as long as fewer than 101 ids are in use.
        long messageId = nextMessageId();
        messageUri = ContentUris.withAppendedId(MmsUris.SmsUri, messageId);
        partsUri = Uri.withAppendedPath(MmsUris.SmsUri, messageId + "/part");
        attachments = new ArrayList<>(maxAttachments);
        tempAttachments = new ArrayList<>();
        uriToInfo = new LinkedHashMap<>(maxAttachments);
        attachmentToUri = new HashMap(maxAttachments);
        partFileNames = new HashMap(maxAttachments);
        presentation = MmsPresentation.create();
        fileNames = new HashSet<>();
        // The worker thread must be started before its looper is read; getLooper blocks until the
        // looper is ready.
        workerThread = new HandlerThread("MessageCreatorThread");
        workerThread.start();
        this.handler = new MessageHandler(this, workerThread.getLooper());
        if(!initialized) {
            this.handler.sendMessage(this.handler.obtainMessage(8));
            initialized = true;
        }
    }

    /**
     * Returns the current counter value and advances it with a compare-and-set loop, so two
     * concurrent callers never get the same value from one step. Example: when the counter holds
     * 472780850, that id is returned and 472780851 stored; when it holds 472780900, that id is
     * returned and the counter is reset to 472780800 instead of 472780901.
     */
    private static long nextMessageId() {
        long toReturn;
        long next;
        do {
            toReturn = nextId.get();
            next = toReturn + 1L;
            if(next > 472780900L) {
                next = 472780800L;
            }
        } while(!nextId.compareAndSet(toReturn, next));
        return toReturn;
    }

    /**
     * The caller-facing list is emptied at once; the stored parts, slides and maps are reset later
     * on the worker by request 7.
     */
    public final void clearAttachments() {
        synchronized (this.attachments) {
            this.attachments.clear();
        }
        this.handler.sendMessage(this.handler.obtainMessage(7));
    }

    /**
     * Queues request 9 behind any request already sent, so those still run before the worker
     * thread is quit.
     */
    public final void shutdown() {
        this.handler.sendMessage(this.handler.obtainMessage(9));
    }

    /**
     * With maxAttachments at 10, nine attachments still allow one more and ten refuse it; a limit
     * of zero or less never refuses.
     */
    public final boolean canAddAttachment() {
        boolean check = true;
        synchronized (this.attachments) {
            if (this.maxAttachments > 0 && this.attachments.size() >= this.maxAttachments) {
                check = false;
            }
            return check;
        }
    }

    /**
     * Sums over a copy taken under the lock, so the size computation runs without holding the
     * lock.
     */
    public final long getTotalSize() {
        ArrayList copiedList;
        synchronized (this.attachments) {
            copiedList = new ArrayList(this.attachments);
        }
        return MmsPartHelper.totalAttachmentSize(copiedList);
    }

    public final int getAttachmentCount() {
        synchronized (this.attachments) {
            return this.attachments.size();
        }
    }

    /**
     * Returns a copy; changes to it do not reach this creator.
     */
    public final ArrayList getAttachments() {
        synchronized (this.attachments) {
            return new ArrayList(this.attachments);
        }
    }

    /**
     * An empty or null list queues nothing and posts no callback. Otherwise request 2 lets
     * sendMmsInternal pick MMS or plain text on the worker.
     */
    public final void sendSms(ArrayList recipientList, String message) {
        if (!TextValidator.isEmpty(recipientList)) {
            Message msg = this.handler.obtainMessage(2);
            Bundle bundle = new Bundle();
            bundle.putString("message_body", message);
            bundle.putStringArrayList("recipient_list", recipientList);
            msg.obj = bundle;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Request 5 ends in createSingleMessage, which uses only the first recipient of the list.
     */
    public final void sendMms(ArrayList recipientList, String message) {
        if (!TextValidator.isEmpty(recipientList)) {
            Message msg = this.handler.obtainMessage(5);
            Bundle bundle = new Bundle();
            bundle.putString("message_body", message);
            bundle.putStringArrayList("recipient_list", recipientList);
            msg.obj = bundle;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Request 3 ends in createMessage, which stores the message instead of sending it.
     */
    public final void saveDraft(ArrayList recipientList, String message) {
        if (!TextValidator.isEmpty(recipientList)) {
            Message msg = this.handler.obtainMessage(3);
            Bundle bundle = new Bundle();
            bundle.putString("message_body", message);
            bundle.putStringArrayList("recipient_list", recipientList);
            msg.obj = bundle;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * The index is checked against the current size under the lock, so an out-of-range index just
     * returns false. The entry leaves the list at once; a separate thread runs
     * DeleteAttachmentTask for it, and its part row, slide and info are removed later by request 6
     * on the worker.
     */
    public final boolean removeAttachment(int index) {
        synchronized(attachments) {
            boolean result = false;
            if (index >= 0 && index < this.attachments.size()) {
                Attachment attachment = (Attachment)this.attachments.remove(index);
                if (attachment != null) {
                    result = true;
                    if(attachment != null) {
                        final Attachment attach = attachment;
                        (new Thread(new DeleteAttachmentTask(this, attach), "deleteAttachmentFileIfTemp")).start();
                    }

                    Message msg = this.handler.obtainMessage(6);
                    msg.obj = attachment;
                    this.handler.sendMessage(msg);
                }
            }
            return result;
        }
    }


    /**
     * A null attachment returns false; an unsupported type throws before any state changes. The
     * attachment is refused when the count limit is reached or checkAttachmentSizeLimit returns
     * true. On success it is listed at once and request 1 stores it on the worker.
     */
    public final boolean addAttachment(Attachment attachment) {
        boolean result = false;
        if(attachment != null) {
            if (!MimeTypes.isSupportedMimeType(attachment.contentType)) {
                throw new UnsupportedContentException("Attachment type is : " + attachment.contentType);
            }

            if (this.canAddAttachment()) {
                synchronized (this.attachments) {
                    // A true result rejects the attachment: the method returns false without
                    // listing it or queueing anything.
                    if(MmsPartHelper.checkAttachmentSizeLimit(this.attachments, attachment)) {
                        return result;
                    }
                    this.attachments.add(attachment);
                }

                result = true;
                Message msg = this.handler.obtainMessage(1);
                msg.obj = attachment;
                this.handler.sendMessage(msg);
            }
        }
        return result;
    }

    /**
     * Runs on the worker for request 9. State is cleared before the looper is quit, since requests
     * sent to handler after quitting are not delivered; ReloadTask is then posted to the main
     * application handler.
     */
    final void terminate() {
        this.clearState();
        this.workerThread.quit();
        synchronized(this.attachments) {
            this.attachments.clear();
        }
        TApplication.getInstance().getHandler().post(new ReloadTask(this));
    }


    /**
     * Collects the ids of all stored part rows and passes them to deleteUris, then empties every
     * map, the presentation and the name sets; the attachments list is left to the caller.
     */
    final void clearState() {
        ArrayList oldMmsIds = new ArrayList();

        Uri key;
        for(Iterator attachmentUrisIt = this.attachmentToUri.values().iterator(); attachmentUrisIt.hasNext(); key = null) {
            key = (Uri)attachmentUrisIt.next();
            if (key != null) {
                oldMmsIds.add(ContentUris.parseId(key));
            }
        }
        this.deleteUris(oldMmsIds);
        this.attachmentToUri.clear();
        this.uriToInfo.clear();
        int slideCount = this.presentation.size();
        // Slides are removed from the last index down, so each removal leaves the indices still to
        // visit unchanged.
        for(int slideIndex = slideCount - 1; slideIndex >= 0; --slideIndex) {
            MmsSlide slide = this.presentation.getSlide(slideIndex);
            if (slide != null) {
                this.presentation.remove(slide);
            }
        }
        this.fileNames.clear();
        this.partFileNames.clear();
    }

    /**
     * Stores a message for request 3 without sending it. Blank entries are dropped and duplicates
     * merged by the HashSet; an empty result gives thread id -1 and an error. MMS content goes
     * through insertMms without the preview and spam-cache steps; plain text becomes a provider
     * SMS row of type 3 mirrored into MessageCache. Either way the caller gets the cached
     * ChatMessage or an error callback.
     */
    private synchronized void createMessage(Collection recipientSet, String text) {
        if (recipientSet != null && recipientSet.size() != 0) {
            HashSet filteredRecipientSet = new HashSet();
            Iterator recipientIt = recipientSet.iterator();

            String phone;
            while(recipientIt.hasNext()) {
                phone = (String)recipientIt.next();
                if(!TextValidator.isBlank(phone)) {
                    filteredRecipientSet.add(phone);
                }
            }

            long threadId = getThreadId(filteredRecipientSet);
            if (threadId < 0L) {
                this.postError();
            } else {
                boolean needMms = needsMms(filteredRecipientSet, this.presentation, text);
                Uri messageUri;
                if (needMms) {
                    messageUri = this.insertMms(threadId, filteredRecipientSet, text, false);
                } else if (!TextValidator.isEmpty(text) && !filteredRecipientSet.isEmpty() && threadId >= 0L) {
                    long timestamp = System.currentTimeMillis();
                    ContentValues messageValues = new ContentValues();
                    messageValues.put("thread_id", threadId);
                    messageValues.put("body", text);
                    messageValues.put("date", timestamp);
                    // Recipients are joined with ';' into one address field, in the HashSet's
                    // iteration order.
                    messageValues.put("address", TextUtils.join(";", filteredRecipientSet));
                    messageValues.put("type", Integer.valueOf(3));
                    messageValues.put("read", Integer.valueOf(1));
                    DeviceProvider deviceProvider = ProviderFactory.createProvider();
                    // The provider created for this device applies its own values to the row
                    // before it is inserted.
                    deviceProvider.applyValues(messageValues);

                    messageUri = MmsQueryHelper.insert(TApplication.getInstance().getContentResolver(), MessageStore.MmsMessageUri, messageValues);
                    if (messageUri != null) {
                        // The cache row is built around the new provider id, then takes the
                        // converted provider values plus the timestamp, box 2 and status -1.
                        ContentValues draftValues = MmsPartHelper.buildSmsMessageValues(MmsPartHelper.parseIdFromUri(messageUri), false);
                        ContentValues messageValuesConverted = MmsPartHelper.convertToMessageValues(messageValues, true);
                        draftValues.putAll(messageValuesConverted);
                        draftValues.put("timestamp", timestamp);
                        draftValues.put("box", Integer.valueOf(2));
                        draftValues.put("status", Integer.valueOf(-1));
                        MessageCache.getInstance().insertMessage(draftValues);
                    }
                } else {
                    messageUri = null;
                }

                if (messageUri != null) {
                    // The second argument is true for the plain-text row and false for MMS,
                    // matching the kind of row just written.
                    this.postResult(MessageDao.getMessageByExternalId(ContentUris.parseId(messageUri), !needMms, false, false));
                } else {
                    this.postError();
                }

                // Runs after success and after an insert failure alike, so the next request starts
                // from an empty presentation and empty maps.
                this.clearCaches();
            }
        } else {
            this.postError();
        }
    }

    /**
     * Handles request 5 with one recipient. With MMS content it calls insertSms, which writes an
     * MMS row into the outbox; otherwise it inserts a provider SMS row of type 1 with read 0 and
     * mirrors it into MessageCache. Pending cache notifications are sent only after a successful
     * result.
     */
    private synchronized void createSingleMessage(String recipient, String text) {
        if (TextValidator.isBlank(recipient)) {
            this.postError();
        } else {
            HashSet filteredRecipientSet = new HashSet();
            filteredRecipientSet.add(recipient);

            long threadId = getThreadId(filteredRecipientSet);
            if (threadId < 0L) {
                this.postError();
            } else {
                Uri returnUri;
                boolean needMms = needsMms(filteredRecipientSet, this.presentation, text);
                if (needMms) {
                    returnUri = this.insertSms(threadId, recipient, text);
                } else if (!TextValidator.isEmpty(text) && !TextValidator.isBlank(recipient) && threadId >= 0L) {
                    ContentValues messageValues = new ContentValues();
                    messageValues.put("thread_id", threadId);
                    messageValues.put("address", recipient);
                    messageValues.put("body", text);
                    messageValues.put("read", Integer.valueOf(0));
                    long timestamp = System.currentTimeMillis();
                    messageValues.put("date", timestamp);
                    messageValues.put("type", Integer.valueOf(1));

                    returnUri = MmsQueryHelper.insert(MessageStore.MmsMessageUri, messageValues);
                    if (returnUri != null) {
                        ContentValues draftValues = MmsPartHelper.buildSmsMessageValues(MmsPartHelper.parseIdFromUri(returnUri), false);
                        ContentValues messageValuesConverted = MmsPartHelper.convertToMessageValues(messageValues, true);
                        draftValues.putAll(messageValuesConverted);
                        // The preview thread starts only when the cache insert returned a
                        // non-negative id.
                        long messageId = MessageCache.getInstance().insertMessage(draftValues);
                        if (messageId > -1L) {
                            ArrayList recipientList = new ArrayList();
                            recipientList.add(recipient);
                            this.startPreviewThread(messageId, recipientList, text);  // Link preview가 있다면 추가할수 있도록 한다.
                        }
                    }
                } else {
                    returnUri = null;
                }

                if (returnUri != null) {
                    this.postResult(MessageDao.getMessageByExternalId(ContentUris.parseId(returnUri), !needMms, false, false));
                    MessageCache.getInstance().sendPendingNotifications();
                } else {
                    this.postError();
                }

                this.clearCaches();
            }
        }
    }

    /**
     * Handles request 4. A reservation time already in the past posts NotifyFinishTask to the main
     * handler and stores nothing; a null or empty recipient collection gives an error.
     */
    final synchronized void scheduleMessage(Collection recipientSet, String text, ArrayList attachments, long reservedTime, boolean isReservationReminded) {
        if (reservedTime < System.currentTimeMillis()) {
            TApplication.getInstance().getHandler().post(new NotifyFinishTask(this));
        } else if (recipientSet != null && recipientSet.size() != 0)
        {
            // TreeSet sorts the recipients, so the address strings of the reservation are joined
            // in sorted order rather than caller order.
            TreeSet filteredRecipientSet = new TreeSet();
            Iterator recipientIt = recipientSet.iterator();

            String recipient;
            while(recipientIt.hasNext()) {
                recipient = (String)recipientIt.next();
                if (!TextValidator.isBlank(recipient)) {
                    filteredRecipientSet.add(recipient);
                }
            }

            // Decided before clearCaches below: clearing empties the presentation, so deciding
            // afterwards would ignore the attachments stored through request 1.
            boolean needMms = needsMms(filteredRecipientSet, this.presentation, text);
            ArrayList oldMmsIds = new ArrayList();

            Uri key;
            // Parts stored through request 1 are handed to deleteUris, because insertScheduledMms
            // stores the request's own attachment list again under a separate parent.
            for(Iterator value = this.attachmentToUri.values().iterator(); value.hasNext(); key = null) {
                key = (Uri)value.next();
                if(key != null) {
                    oldMmsIds.add(ContentUris.parseId(key));
                }
            }

            this.deleteUris(oldMmsIds);
            this.clearCaches();

            Uri returnUri;
            if (needMms) {
                returnUri = this.insertScheduledMms(filteredRecipientSet, text, attachments, reservedTime, isReservationReminded);
            } else {
                returnUri = insertScheduledSms(filteredRecipientSet, text, reservedTime, isReservationReminded);
            }

            if (returnUri != null) {
                // The fourth argument is true only on the scheduled paths of this class.
                this.postResult(MessageDao.getMessageByExternalId(ContentUris.parseId(returnUri), !needMms, false, true));
            } else {
                this.postError();
            }
        } else {
            this.postError();
        }
    }

    /**
     * Handles request 2. Without MMS content the message goes to sendViaTransaction. With it,
     * insertMms stores a draft, including the spam-cache entry and the preview thread, and
     * ReadTransaction.process runs with the thread id. A false result deletes the cached row and
     * then the provider message; any exception from the transaction becomes an error callback.
     */
    private synchronized void sendMmsInternal(Collection recipientSet, String messageBody) {
        if(needsMms(recipientSet, this.presentation, messageBody)) {
            if (recipientSet != null && recipientSet.size() != 0) {
                HashSet filteredRecipientSet = new HashSet();
                Uri messageUri = null;

                String recipient;
                for(Iterator recipientIt = recipientSet.iterator(); recipientIt.hasNext(); recipient = null) {
                    recipient = (String)recipientIt.next();
                    if(!TextValidator.isBlank(recipient)) {
                        filteredRecipientSet.add(recipient);
                    }
                }

                long threadId = getThreadId(filteredRecipientSet);
                if (threadId < 0L) {
                    this.postError();
                } else {
                    messageUri = this.insertMms(threadId, filteredRecipientSet, messageBody, true);
                    if (messageUri == null) {
                        this.postError();
                    } else {
                        long messageId = ContentUris.parseId(messageUri);
                        boolean result = false;

                        try {
                            // ReadTransaction gets the inserted URI and the presentation's
                            // settings; its boolean result chooses between the result and the
                            // error callback.
                            ReadTransaction transaction = new ReadTransaction(messageUri, this.presentation.settings);
                            result = transaction.process(threadId);
                            if (!result) {
                                // The provider message is deleted only when the cache actually
                                // held a row for it.
                                if (MessageDao.deleteByExternalId(ContentUris.parseId(messageUri), false) > 0) {
                                    MmsQueryHelper.delete(TApplication.getInstance().getContentResolver(), messageUri, (String) null);
                                }

                                this.postError();
                            } else {
                                this.postResult(MessageDao.getMessageByExternalId(messageId, false, false, false));
                            }
                        } catch (Exception e) {
                            this.postError();
                        }

                        this.clearCaches();
                    }
                }
            } else {
                this.postError();
            }
        } else {
            this.sendViaTransaction(recipientSet, messageBody);
        }
    }

    /**
     * MMS is chosen when any recipient has address type 1, when the body's first calculateLength
     * value is not 1, or when any slide has text, image, video or audio. Null or empty recipients
     * always give false. Example: two recipients of another type, a body whose first
     * calculateLength value is 1, and no slides give false, so the plain-text path is taken.
     */
    private static boolean needsMms(Collection recipientSet, MmsPresentation presentation, String messageBody) {
        boolean result;
        if (recipientSet != null && !recipientSet.isEmpty()) {
            Iterator recipientIt = recipientSet.iterator();

            while(recipientIt.hasNext()) {
                String recipient = (String)recipientIt.next();
                int addressType = CarrierUtil.getAddressType(recipient);
                if (addressType == 1) {
                    return true;
                }
            }

            if(TextValidator.isNotEmpty(messageBody) && (CarrierUtil.calculateLength(messageBody)[0] != 1)) {
                return true;
            }

            if (presentation != null) {
                int slideCount = presentation.size();

                for(int i = 0; i < slideCount; ++i) {
                    MmsSlide slide = presentation.getSlide(i);
                    if(slide != null && (slide.hasText() || slide.hasImage() || slide.hasVideo() || slide.hasAudio())) {
                        return true;
                    }
                }
                result = false;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Sends plain text: blank recipients are dropped, and an empty body or empty recipient set
     * gives an error. MessageSender receives the recipients as an array plus the thread id, and
     * getUri supplies the result; null or an exception gives an error, otherwise the cached
     * ChatMessage is looked up as plain text.
     */
    private void sendViaTransaction(Collection recipientSet, String messageBody) {
        if (recipientSet != null && recipientSet.size() != 0) {
            HashSet filteredRecipientSet = new HashSet();

            String recipient;
            for(Iterator recipientIt = recipientSet.iterator(); recipientIt.hasNext(); recipient = null) {
                recipient = (String)recipientIt.next();
                if(!TextValidator.isBlank(recipient)) {
                    filteredRecipientSet.add(recipient);
                }
            }

            if (TextValidator.isEmpty(messageBody)) {
                this.postError();
            } else {
                long threadId = getThreadId(filteredRecipientSet);
                if (threadId < 0L) {
                    this.postError();
                } else {
                    MmsUriProvider sender = new MessageSender(
                            (String[])filteredRecipientSet.toArray(new String[filteredRecipientSet.size()]), messageBody, threadId);

                    try {
                        Uri resultUri = sender.getUri();
                        if (resultUri != null) {
                            this.postResult(MessageDao.getMessageByExternalId(ContentUris.parseId(resultUri), true, false, false));
                        } else {
                            this.postError();
                        }
                    } catch (Exception e) {
                        this.postError();
                    }

                    this.clearCaches();
                }
            }
        } else {
            this.postError();
        }
    }

    /**
     * Resets the presentation and the names and maps tied to it; partFileNames and the attachments
     * list are not touched, and no part rows are deleted.
     */
    private void clearCaches() {
        this.presentation.clear();
        this.fileNames.clear();
        this.attachmentToUri.clear();
        this.uriToInfo.clear();
    }

    /**
     * Error and result callbacks both run on the main application handler, not on the worker.
     */
    private void postError() {
        TApplication.getInstance().getHandler().post(new NotifyCallbackTask(this));
    }

    /**
     * A null message, for example when the cache lookup finds nothing, is reported as an error
     * instead.
     */
    private void postResult(ChatMessage message) {
        if (message != null) {
            TApplication.getInstance().getHandler().post(new NotifyItemTask(this, message));
        } else {
            this.postError();
        }

    }

    /**
     * An empty set returns -1 without calling ThreadIdHelper; every caller treats a negative id as
     * failure.
     */
    private static long getThreadId(Set recipients) {
        long threadId = recipients.isEmpty() ? -1L : ThreadIdHelper.fromRecipients(recipients);
        return threadId;
    }

    /**
     * Adds the body as a TextPart named text_<millis>.txt to the first slide, creating a slide
     * when there is none, and returns that name, which addTextPart then uses for the part's cid
     * and cl. Returns null for an empty body, a null presentation or when no slide can be added;
     * addSlide always works on this.presentation, which every caller passes here.
     */
    private String createTextPart(String body, MmsPresentation presentation) {
        String result = null;
        if(!TextValidator.isEmpty(body)) {
            if (presentation != null) {
                String textFileName = "text_" + System.currentTimeMillis() + ".txt";
                TextPart mmsTextItem = new TextPart("text/plain", textFileName, presentation.context.charset);
                mmsTextItem.setText(body);
                if (presentation.size() != 0 || this.addSlide()) {
                    MmsSlide slide = presentation.getSlide(0);
                    slide.addPart(mmsTextItem);
                    result = textFileName;
                }
            }
        }
        return result;
    }

    /**
     * Writes an MMS draft in order: the text part and the SMIL part under partsUri, then the draft
     * message row, its address rows and the app cache row, and last the mid rewrite that moves
     * every part under the temporary id to the new message. A null result from the text or SMIL
     * insert stops before any message row exists. The returned URI is rebuilt on the draft
     * collection with the new id.
     */
    private Uri insertMms(long threadId, Collection recipients, String body, boolean englishTypeAttachment) {
        Uri messageUri = null;
        if (threadId < 0L) {
            messageUri = null;
        } else if (recipients.isEmpty()) {
            messageUri = null;
        } else {
            if (TextValidator.isNotEmpty(body)) {
                String textFileName = this.createTextPart(body, this.presentation);
                if(!TextValidator.isBlank(textFileName)) {
                    // A failed text insert returns null at once, before the SMIL part is written.
                    messageUri = addTextPart(body, textFileName, this.partsUri);
                    if (messageUri == null) {
                        messageUri = null;
                        return messageUri;
                    }
                }
            }

            messageUri = addSmilPart(this.presentation, this.partsUri);
            if(messageUri == null) {
                messageUri = null;
            } else {
                if (!recipients.isEmpty() && threadId >= 0L) {
                    long timestamp = System.currentTimeMillis();
                    ContentValues msgValue = new ContentValues();
                    msgValue.put("thread_id", threadId);
                    msgValue.put("m_type", Integer.valueOf(128));
                    msgValue.put("m_cls", "personal");
                    msgValue.put("pri", Integer.valueOf(129));
                    msgValue.put("date", timestamp / 1000L);  // 표준은 초단위.
                    msgValue.put("rr", Integer.valueOf(129));
                    msgValue.put("d_rpt", Integer.valueOf(129));

                    SendRequest2 request = new SendRequest2();
                    int mmsVersion = request.getMmsVersion();
                    msgValue.put("v", Integer.valueOf(mmsVersion));
                    // Empty or null header bytes give null, so blank headers are left out of the
                    // row.
                    String contentType = bytesToString(request.getContentType());
                    if (!TextValidator.isBlank(contentType)) {
                        msgValue.put("ct_t", contentType);
                    }
                    String transactionId = bytesToString(request.getTransactionId());
                    if (!TextValidator.isBlank(transactionId)) {
                        msgValue.put("tr_id", transactionId);
                    }
                    msgValue.put("v", Integer.valueOf(request.getMmsVersion()));
                    // The id this row receives is reused for the address rows, the cache row and
                    // the mid rewrite of the parts.
                    messageUri = MmsQueryHelper.insert(TApplication.getInstance().getContentResolver(), MmsDraftUris.DRAFT, msgValue);

                    if (messageUri == null) {
                        messageUri = null;
                    } else {
                        // Only the send path sets this flag; it records the new id under the SMS
                        // base URI with the current time, and later starts the preview thread.
                        if(englishTypeAttachment) {
                            long insertedId = ContentUris.parseId(messageUri);
                            MmsSpamCache.getInstance().rememberRecentSms(ContentUris.withAppendedId(MmsUris.SmsUri, insertedId).toString(), System.currentTimeMillis());
                        }
                        // NOTE: sender Address
                        long mmsId = ContentUris.parseId(messageUri);
                        Uri addrUri = Uri.parse("content://mms/" + mmsId + "/addr");
                        ContentValues value = new ContentValues();
                        // One address row holding the placeholder token is written before the
                        // recipient rows; blank recipients get no row.
                        value.put("address", "insert-address-token");
                        value.put("charset", Integer.valueOf(106));
                        value.put("type", Integer.valueOf(137));
                        MmsQueryHelper.insert(TApplication.getInstance().getContentResolver(), addrUri, value);
                        Iterator recipientIt = recipients.iterator();

                        while (recipientIt.hasNext()) {
                            String recipient = (String) recipientIt.next();
                            if (!TextValidator.isBlank(recipient)) {
                                value = new ContentValues();
                                value.put("address", recipient);
                                value.put("charset", Integer.valueOf(106));
                                value.put("type", Integer.valueOf(151));
                                MmsQueryHelper.insert(TApplication.getInstance().getContentResolver(), addrUri, value);
                            }
                        }

                        value = null;
                        ContentValues messageRowValues = MmsPartHelper.buildMmsMessageValues(mmsId, false);
                        ContentValues messageValues = MmsPartHelper.convertToMessageValues(msgValue, false, false);
                        messageRowValues.putAll(messageValues);
                        messageRowValues.put("download", Integer.valueOf(1));
                        messageRowValues.put("read", Integer.valueOf(1));
                        messageRowValues.put("status", Integer.valueOf(0));
                        messageRowValues.put("send", Integer.valueOf(1));
                        messageRowValues.put("box", Integer.valueOf(2));
                        messageRowValues.put("thread_id", Long.valueOf(threadId));
                        // The cache row keeps all recipients in one ';'-joined field.
                        messageRowValues.put("address", TextUtils.join(";", recipients));
                        if(!TextValidator.isBlank(body)) {
                            messageRowValues.put("text", body);
                        }

                        // Attachment info comes from uriToInfo, so only attachments stored through
                        // request 1 are counted; with none, the field holds "N".
                        if(this.uriToInfo.size() > 0) {
                            messageRowValues.put("attachment_count", Integer.valueOf(this.uriToInfo.size()));
                            JSONArray attachmentJson = Attachment2.listToJson(new ArrayList(this.uriToInfo.values()));
                            if(attachmentJson != null) {
                                messageRowValues.put("attachment_uri", attachmentJson.toString());
                            }
                        } else {
                            messageRowValues.put("attachment_uri", "N");
                        }

                        // Duplicate cleanup and the preview thread run only when the cache insert
                        // returned a row id; the change notification and the draft URI follow
                        // either way.
                        long rowId = MessageDao.insertMessage2(messageRowValues, false);
                        if (rowId >= 0L) {
                            MessageDao.deleteDuplicateMessages();
                            if(englishTypeAttachment) {
                                this.startPreviewThread(rowId, recipients, body);
                            }
                        }
                        ChangeNotifier.notifyConversationChangedIfMigrated(1);
                        messageUri = ContentUris.withAppendedId(MmsDraftUris.DRAFT, mmsId);
                    }
                } else {
                    messageUri = null;
                }

                if (messageUri == null) {
                    messageUri = null;
                } else {
                    long mmsId = ContentUris.parseId(messageUri);
                    ContentValues midValues = new ContentValues(1);
                    midValues.put("mid", Long.valueOf(mmsId));
                    // This URI equals partsUri, so the text, SMIL and attachment parts stored
                    // under the temporary id now belong to the new message.
                    Uri tempPartsUri = Uri.withAppendedPath(MmsUris.SmsUri, ContentUris.parseId(this.messageUri) + "/part");
                    MmsQueryHelper.update(TApplication.getInstance().getContentResolver(), tempPartsUri, midValues, null);
                }
            }
        }
        return messageUri;
    }

    /**
     * Follows the same steps as insertMms for one recipient, but the message row goes to the
     * outbox with m_type 132, the recipient's address row comes before the token row, and the
     * cache row gets download 2, read 0, send 0 and box 0. The preview thread always runs after a
     * successful cache insert. An IllegalArgumentException inside the insert block is swallowed.
     */
    private Uri insertSms(long threadId, String recipient, String body) {
        Uri messageUri = null;
        if (!TextValidator.isBlank(recipient) && threadId >= 0L) {
            if (TextValidator.isNotEmpty(body)) {
                String textFileName = this.createTextPart(body, this.presentation);
                if(!TextValidator.isBlank(textFileName)) {
                    messageUri = addTextPart(body, textFileName, this.partsUri);
                    if (messageUri == null) {
                        messageUri = null;
                        return messageUri;
                    }
                }
            }

            messageUri = addSmilPart(this.presentation, this.partsUri);
            if(messageUri == null) {
                messageUri = null;
            } else {
                // Reset so the SMIL part URI is never returned as the message URI.
                messageUri = null;

                try {
                    if (!TextValidator.isBlank(recipient) && threadId >= 0L) {
                        ContentValues msgValue1 = new ContentValues();
                        msgValue1.put("thread_id", threadId);
                        msgValue1.put("m_type", Integer.valueOf(132));
                        msgValue1.put("m_cls", "personal");
                        msgValue1.put("pri", Integer.valueOf(129));
                        long timestamp = System.currentTimeMillis();
                        msgValue1.put("date", timestamp / 1000L);
                        msgValue1.put("rr", Integer.valueOf(129));
                        msgValue1.put("d_rpt", Integer.valueOf(129));

                        SendRequest request = new SendRequest();
                        int mmsVersion = request.getMmsVersion();
                        msgValue1.put("v", Integer.valueOf(mmsVersion));
                        String headerValue = bytesToString(request.getContentType());
                        if (!TextValidator.isBlank(headerValue)) {
                            msgValue1.put("ct_t", headerValue);
                        }

                        headerValue = bytesToString(request.getTransactionId());
                        if (!TextValidator.isBlank(headerValue)) {
                            msgValue1.put("tr_id", headerValue);
                        }

                        msgValue1.put("v", Integer.valueOf(request.getMmsVersion()));
                        timestamp = System.currentTimeMillis();
                        msgValue1.put("date", timestamp / 1000L);
                        msgValue1.put("rr", Integer.valueOf(129));
                        msgValue1.put("d_rpt", Integer.valueOf(129));
                        // This row goes to the outbox collection, and the URI returned later is
                        // rebuilt on that collection.
                        messageUri = MmsQueryHelper.insert(TApplication.getInstance().getContentResolver(), MmsOutboxUris.CONTENT_URI, msgValue1);
                        if(messageUri == null) {
                            messageUri = null;
                        } else {
                            // NOTE: sender Address
                            long mmsId = ContentUris.parseId(messageUri);
                            Uri addrUri = Uri.parse("content://mms/" + mmsId + "/addr");
                            ContentValues msgValue = new ContentValues();
                            msgValue.put("address", recipient);
                            msgValue.put("charset", Integer.valueOf(106));
                            msgValue.put("type", Integer.valueOf(137));
                            MmsQueryHelper.insert(TApplication.getInstance().getContentResolver(), addrUri, msgValue);

                            // NOTE: recipient Address
                            msgValue = new ContentValues();
                            msgValue.put("address", "insert-address-token");
                            msgValue.put("charset", Integer.valueOf(106));
                            msgValue.put("type", Integer.valueOf(151));
                            MmsQueryHelper.insert(TApplication.getInstance().getContentResolver(), addrUri, msgValue);

                            msgValue = null;
                            ContentValues messageValues2 = MmsPartHelper.buildMmsMessageValues(mmsId, false);
                            ContentValues convertedValues = MmsPartHelper.convertToMessageValues(msgValue1, false, false);
                            messageValues2.putAll(convertedValues);
                            messageValues2.put("download", Integer.valueOf(2));
                            messageValues2.put("read", Integer.valueOf(0));
                            messageValues2.put("status", Integer.valueOf(0));
                            messageValues2.put("send", Integer.valueOf(0));
                            messageValues2.put("box", Integer.valueOf(0));
                            messageValues2.put("thread_id", Long.valueOf(threadId));
                            messageValues2.put("address", recipient);
                            if(this.uriToInfo.size() > 0) {
                                messageValues2.put("attachment_count", Integer.valueOf(this.uriToInfo.size()));
                                JSONArray array = Attachment2.listToJson(new ArrayList(this.uriToInfo.values()));
                                if(array != null) {
                                    messageValues2.put("attachment_uri", array.toString());
                                }
                            } else {
                                messageValues2.put("attachment_uri", "N");
                            }

                            long rowId = MessageDao.insertMessage2(messageValues2, false);
                            if(rowId > -1L) {
                                MessageDao.deleteDuplicateMessages();
                                ArrayList recipientList = new ArrayList();
                                recipientList.add(recipient);
                                this.startPreviewThread(rowId, recipientList, body);
                            }

                            messageUri = ContentUris.withAppendedId(MmsOutboxUris.CONTENT_URI, mmsId);
                        }
                    } else {
                        messageUri = null;
                    }
                } catch (IllegalArgumentException mce) {

                }

                if (messageUri == null) {
                    messageUri = null;
                } else {
                    long mmsId = ContentUris.parseId(messageUri);
                    ContentValues midValues = new ContentValues(1);
                    midValues.put("mid", Long.valueOf(mmsId));
                    Uri tempPartsUri = Uri.withAppendedPath(MmsUris.SmsUri, ContentUris.parseId(this.messageUri) + "/part");
                    MmsQueryHelper.update(TApplication.getInstance().getContentResolver(), tempPartsUri, midValues, null);
                    this.attachmentToUri.size();
                    ChangeNotifier.notifyConversationChangedIfMigrated(1);
                    // Once the parts belong to the new message, the maps are emptied so a later
                    // clearState or scheduleMessage no longer hands their ids to deleteUris.
                    this.attachmentToUri.clear();
                    this.uriToInfo.clear();
                }
            }
        }
        return messageUri;
    }

    /**
     * Writes one reservation row with the time in milliseconds and the recipients joined with ',',
     * then mirrors it into MessageCache with thread id -1 and box 13. An empty body or no
     * recipients gives null. The new row id becomes external_id of every cache row.
     */
    private static Uri insertScheduledSms(Collection recipients, String body, long reservedTime, boolean isReservationRemined) {
        Uri messageUri = null;
        if (TextValidator.isEmpty(body)) {
            messageUri = null;
        } else if (recipients.size() == 0) {
            messageUri = null;
        } else {
            long timestamp = System.currentTimeMillis();
            String addresses = TextUtils.join(",", recipients);
            ContentValues values = new ContentValues();
            values.put("address", addresses);
            values.put("send_status", Integer.valueOf(101));
            values.put("transport_type", Integer.valueOf(0));
            values.put("type", Integer.valueOf(20));
            values.put("reserved_time", Long.valueOf(reservedTime));
            values.put("body", body);
            values.put("reservation_remind", Integer.valueOf(isReservationRemined ? 1 : 0));
            // A null insert result returns null without writing any cache row.
            messageUri = MmsQueryHelper.insert(DatabaseUris.reservedSmsUri, values);
            if (messageUri != null) {
                long messageId = ContentUris.parseId(messageUri);
                // On Pantech devices one cache row holds all recipients joined with ';'; on others
                // each recipient gets its own row, all sharing one group_id.
                if (DeviceProfile.isPantech()) {
                    values = MmsPartHelper.buildSmsMessageValues(-1L, false);
                    values.put("timestamp", reservedTime);
                    values.put("address", TextUtils.join(";", recipients));
                    values.put("reservation_address", addresses);
                    values.put("reservation_inserted_timestamp", timestamp);
                    values.put("group_id", Long.valueOf(-1L));
                    values.put("thread_id", Integer.valueOf(-1));
                    values.put("external_id", messageId);
                    values.put("text", body);
                    values.put("send", Integer.valueOf(1));
                    values.put("status", Integer.valueOf(1));
                    values.put("box", Integer.valueOf(13));
                    values.put("read", Integer.valueOf(1));
                    values.put("locked", Integer.valueOf(0));
                    values.put("reservation_remind", Integer.valueOf(isReservationRemined ? 1 : 0));
                    MessageCache.getInstance().insertMessage(values);
                } else {
                    long groupId;
                    // group_id is the reservation row id, except on LG or standard devices, where
                    // it is the current time in milliseconds. Example: three recipients on a
                    // device that is neither give three cache rows whose group_id equals the new
                    // row id.
                    if(!DeviceProfile.isLg() && !DeviceProfile.isStandard()) {
                        groupId = messageId;
                    } else {
                        groupId = System.currentTimeMillis();
                    }
                    Iterator recipientIt = recipients.iterator();
                    while (recipientIt.hasNext()) {
                        String recipient = (String) recipientIt.next();
                        values = MmsPartHelper.buildSmsMessageValues(-1L, false);
                        values.put("timestamp", reservedTime);
                        values.put("address", recipient);
                        values.put("reservation_address", addresses);
                        values.put("reservation_inserted_timestamp", timestamp);
                        values.put("group_id", groupId);
                        values.put("thread_id", Integer.valueOf(-1));
                        values.put("external_id", messageId);
                        values.put("text", body);
                        values.put("send", Integer.valueOf(1));
                        values.put("status", Integer.valueOf(1));
                        values.put("box", Integer.valueOf(13));
                        values.put("read", Integer.valueOf(1));
                        values.put("locked", Integer.valueOf(0));
                        values.put("reservation_remind", Integer.valueOf(isReservationRemined ? 1 : 0));
                        MessageCache.getInstance().insertMessage(values);
                    }
                }
            }
        }

        return messageUri;
    }

    /**
     * Needs a body or at least one attachment. Attachments are stored under a parent named by the
     * current time in milliseconds on DatabaseUris.baseUri, the text part joins them there, and no
     * SMIL part is written. The reservation row keeps the date and reserved time in seconds; the
     * cache row, the mid rewrite of the parts and a content load of the cached message follow.
     */
    private Uri insertScheduledMms(Collection recipients, String body, ArrayList attachments, long reservedTime, boolean isReservationRemined) {
        Uri messageUri;

        if(TextValidator.isEmpty(body) && TextValidator.isEmpty(attachments)) {
            messageUri = null;
        } else {
            long timestamp = System.currentTimeMillis();
            ContentValues values;
            Uri partsUri = Uri.withAppendedPath(DatabaseUris.baseUri, timestamp + "/part");
            int storedCount = 0;
            if(!TextValidator.isEmpty(attachments)) {
                Iterator attachmentIt = attachments.iterator();

                while(attachmentIt.hasNext()) {
                    Attachment attachment = (Attachment)attachmentIt.next();
                    // storeAttachment also adds each attachment to the presentation, but nothing
                    // is recorded in attachmentToUri or uriToInfo for these parts.
                    Uri resultUri = this.storeAttachment(attachment, partsUri);
                    if (resultUri != null) {
                        ++storedCount;
                    }
                }
            }

            if(TextValidator.isNotEmpty(body)) {
                String textFileName = this.createTextPart(body, this.presentation);
                if(!TextValidator.isBlank(textFileName)) {
                    addTextPart(body, textFileName, partsUri);
                }
            } else if(storedCount == 0) {
                messageUri = null;
                return messageUri;
            }

            if(!recipients.isEmpty()) {
                String addresses = TextUtils.join(",", recipients);
                values = new ContentValues();
                values.put("msg_box", 20);
                values.put("m_type", 128);
                values.put("m_cls", "personal");
                values.put("pri", 129);
                // Seconds here, while insertScheduledSms keeps reserved_time in milliseconds.
                // Example: 90,000 ms is stored as 90.
                values.put("date", reservedTime / 1000L);
                values.put("rr", 129);
                values.put("d_rpt", 129);
                values.put("address", addresses);
                values.put("transport_type", 1);
                values.put("send_status", 101);
                values.put("reservation_remind", Integer.valueOf(isReservationRemined ? 1 : 0));
                values.put("reserved_time", reservedTime / 1000L);

                SendRequest2 request = new SendRequest2();
                int mmsVersion = request.getMmsVersion();
                values.put("v", Integer.valueOf(mmsVersion));
                String contentType = bytesToString(request.getContentType());
                if(!TextValidator.isBlank(contentType)) {
                    values.put("ct_t", contentType);
                }
                String transactionId = bytesToString(request.getTransactionId());
                if(!TextValidator.isBlank(transactionId)) {
                    values.put("tr_id", transactionId);
                }
                values.put("v", request.getMmsVersion());
                values.put("rr", 129);
                values.put("d_rpt", 129);

                messageUri = MmsQueryHelper.insert(TApplication.getInstance().getContentResolver(), DatabaseUris.reservedMmsUri, values);
                if(messageUri == null) {
                    messageUri = null;
                } else {
                    long messageId = ContentUris.parseId(messageUri);
                    ContentValues messageRowValues = MmsPartHelper.buildMmsMessageValues(messageId, false);
                    ContentValues messageValues = MmsPartHelper.convertToMessageValues(values, false, false);
                    messageRowValues.putAll(messageValues);
                    messageRowValues.put("download", Integer.valueOf(2));
                    messageRowValues.put("read", Integer.valueOf(1));
                    messageRowValues.put("status", Integer.valueOf(1));
                    messageRowValues.put("send", Integer.valueOf(1));
                    messageRowValues.put("box", Integer.valueOf(13));
                    messageRowValues.put("thread_id", Integer.valueOf(-1));
                    messageRowValues.put("address", addresses);
                    messageRowValues.put("reservation_address", addresses);
                    messageRowValues.put("reservation_inserted_timestamp", System.currentTimeMillis());
                    // Success is decided later, by whether the lookup below finds this row.
                    MessageDao.insertMessage2(messageRowValues, false);
                    messageUri = ContentUris.withAppendedId(DatabaseUris.reservedMmsUri, messageId);
                }
            } else {
                messageUri = null;
            }

            if(messageUri == null) {
                messageUri = null;
            } else {
                long messageId = ContentUris.parseId(messageUri);
                values = new ContentValues(1);
                values.put("mid", Long.valueOf(messageId));
                // Same URI as the partsUri above, rebuilt from the same timestamp, so every part
                // stored for this reservation moves to its id.
                Uri partsUriWithId = Uri.withAppendedPath(DatabaseUris.baseUri, timestamp + "/part");
                MmsQueryHelper.update(TApplication.getInstance().getContentResolver(), partsUriWithId, values, null);
                ChatMessage message = MessageDao.getMessageByExternalId(messageId, false, false, true);
                // When the cache has no message for this id, null is returned; otherwise its
                // download value is set to 2 and its content loaded.
                if(message == null) {
                    messageUri = null;
                } else {
                    message.download = 2;
                    MmsPartHelper.loadMessageContent(message);
                    ChangeNotifier.notifyConversationChangedIfMigrated(1);
                }
            }
        }
        return messageUri;
    }

    /**
     * Decodes with the platform default charset; null or zero-length input gives null so callers
     * skip the header.
     */
    private static String bytesToString(byte[] bytes) {
        String result = null;
        if(bytes != null && bytes.length != 0) {
            result = new String(bytes);
        }
        return result;
    }

    /**
     * Inserts one SMIL part row under target. The SMIL document is generated from the slides only
     * while presentation.smil is still null, then serialized and stored as UTF-8 text. If encoding
     * fails, the row is inserted without a text value.
     */
    private static Uri addSmilPart(MmsPresentation presentation, Uri target) {
        Uri messageUri = null;
        if(target != null && presentation != null) {
            ContentValues message = new ContentValues();
            message.put("ct", "application/smil");
            message.put("seq", -1);
            message.put("cid", "<smil>");
            message.put("cl", "smil.xml");
            message.put("chset", Integer.valueOf(106));
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                if (presentation.smil == null) {
                    presentation.smil = SmilGenerator.generate(presentation);
                }
                SmilWriter.write(presentation.smil, out);
                message.put("text", new String(out.toByteArray(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }

            // Inserted whenever target and presentation are non-null, whatever the slides hold.
            messageUri = MmsQueryHelper.insert(target, message);
        }
        return messageUri;
    }

    /**
     * Example: partId text_5.txt gives cid <text_5.txt> and cl text_5.txt. A null parts URI, empty
     * text or blank id returns null without inserting.
     */
    private static Uri addTextPart(String text, String partId, Uri partsUri) {
        Uri messageUri = null;
        if (partsUri != null && !TextValidator.isEmpty(text) && !TextValidator.isBlank(partId)) {
            ContentValues message = new ContentValues();
            message.put("ct", "text/plain");
            message.put("chset", Integer.valueOf(106));
            message.put("cid", "<" + partId + ">");
            message.put("cl", partId);
            message.put("text", text);
            messageUri = MmsQueryHelper.insert(partsUri, message);
        }
        return messageUri;
    }

    /**
     * The part ids are handed to UpdateMmsIdTask on a new thread; an empty or null list starts
     * nothing.
     */
    private void deleteUris(List oldIds) {
        if (!TextValidator.isEmpty(oldIds)) {
            (new Thread(new UpdateMmsIdTask(this, oldIds))).start();
        }
    }

    /**
     * Adds one media part to the last slide. The single slide is reused while it has no image,
     * audio or video, for example after createTextPart; with no slides or with several, a new
     * slide is appended first. The caller's file name is mapped to that slide for case 6, and the
     * media's own name goes into fileNames. Returns false for unsupported types, blank names, a
     * full presentation, a blank media file name or an MmsException.
     */
    private boolean addMmsPart(Uri attachmentUri, String mimeType, String fileName) {
        boolean result = false;

        if (attachmentUri != null && MimeTypes.isSupportedMimeType(mimeType) && !TextValidator.isBlank(fileName)) {
            // the only slide is reused while it holds no media yet
            boolean needToCreateNewSlide;
            if (this.presentation.size() == 1) {
                MmsSlide firstSlide = this.presentation.getSlide(0);
                needToCreateNewSlide = firstSlide.hasImage() || firstSlide.hasAudio() || firstSlide.hasVideo();
            } else {
                needToCreateNewSlide = true;
            }
            boolean success = true;
            if(needToCreateNewSlide) {
                success = addSlide();
            }

            if(success) {
                MediaPart mediaPart;
                try {
                    mediaPart = MediaPartFactory.createMedia(this.presentation, attachmentUri, mimeType, fileName);
                    // The media always goes to the last slide, which is the new one whenever a
                    // slide was added above.
                    int slideNum = presentation.size() - 1;
                    final MmsSlide slide = presentation.getSlide(slideNum);
                    String refFilename = mediaPart.getFileName();
                    if(!TextValidator.isBlank(refFilename)) {
                        this.fileNames.add(mediaPart.getFileName());
                        this.partFileNames.put(fileName, slide);

                        slide.addPart(mediaPart);
                        result = true;
                    }
                } catch (MmsException e) {
                }
            }
        }
        return result;
    }

    /**
     * Appends a slide holding a placeholder TextPart named after its index, up to 50 slides.
     * Example: with 3 slides the new one goes to index 3 with text_3.txt; with 50, nothing is
     * added and false is returned.
     */
    private boolean addSlide() {
        SlideEditor slideEditor = new SlideEditor(this.presentation);
        int insertIndex = slideEditor.presentation.size();
        int slideIndex = slideEditor.presentation.size();
        boolean added = false;
        if(slideIndex < 50) {
            MmsSlide slide = new MmsSlide(slideEditor.presentation);
            TextPart item = new TextPart("text/plain", "text_" + slideIndex + ".txt", slideEditor.presentation.context.charset);
            slide.addPart(item);
            slideEditor.presentation.addSlide(insertIndex, slide);
            added = true;
        }
        return added;
    }

    /**
     * Finds the slide by identity, not equals; if it appears more than once the last index is
     * used, and a slide no longer in the presentation is ignored.
     */
    private void removeSlide(MmsSlide slide) {
        if(slide != null) {
            int foundIndex = -1;
            int slideCount = this.presentation.size();

            for(int i = 0; i < slideCount; ++i) {
                MmsSlide current = this.presentation.getSlide(i);
                if(current != null && current == slide) {
                    foundIndex = i;
                }
            }

            if(foundIndex >= 0) {
                SlideEditor slideEditor = new SlideEditor(this.presentation);
                slideEditor.presentation.removeSlide(foundIndex);
            }
        }
    }

    /**
     * Reads the attachment's bytes, scaled and re-encoded as JPEG for non-GIF images, picks a
     * safe, unique file name and writes it back into the Attachment, inserts a part row under
     * parentUri, writes the bytes into it, caches a bitmap for images and then adds the media to a
     * slide. Any failure returns null; once the row exists, a failed write or a failed addMmsPart
     * deletes it again.
     */
    private Uri storeAttachment(Attachment attachment, Uri parentUri) {
        Uri result = null;
        if(parentUri != null) {
            if (attachment == null) {
                result = null;
            } else {
                Uri uri = attachment.uri;
                if (uri == null) {
                    result = null;
                } else {
                    String contentType = attachment.contentType;
                    if (TextValidator.isBlank(contentType) || !MimeTypes.isSupportedMimeType(contentType)) {
                        result = null;
                    } else {
                        byte[] data;
                        String[] contentTypeHolder = new String[1];
                        Bitmap[] bitmapHolder = new Bitmap[1];
                        if(MimeTypes.isImageType(contentType) && !contentType.contains("gif")) {
                            data = readScaledImage(uri, contentType, contentTypeHolder, bitmapHolder);
                        } else {
                            data = readUri(uri);
                        }

                        if (TextValidator.isEmpty(data)) {
                            result = null;
                        } else {
                            String fileName = attachment.fileName;
                            long timestamp = System.currentTimeMillis();
                            if (TextValidator.isBlank(fileName)) {
                                fileName = String.valueOf(timestamp);
                            }

                            int index = fileName.lastIndexOf(".");
                            // With the values readScaledImage leaves in the holder, this renames
                            // exactly when the holder is image/jpeg; the non-image path leaves the
                            // holder null. Example: photo.png re-encoded as JPEG becomes photo.jpg
                            // and the attachment's type becomes image/jpeg.
                            if ((!TextValidator.isBlank(contentTypeHolder[0]) && !contentTypeHolder[0].equalsIgnoreCase(contentType) &&
                                    "image/jpg".equals(contentTypeHolder[0])) || "image/jpeg".equals(contentTypeHolder[0])) {
                                if (index >= 0) {
                                    fileName = fileName.substring(0, index) + ".jpg";
                                } else {
                                    fileName = fileName + ".jpg";
                                }
                                attachment.contentType = contentTypeHolder[0];
                            }

                            fileName = MmsPartUtils.makeSafeFileName(fileName);
                            if (this.fileNames.contains(fileName)) {
                                // A clash is resolved using the current count of used names; the
                                // exact new name comes from MmsPartUtils.
                                fileName = MmsPartUtils.buildUniqueFileName(fileName, this.fileNames.size());
                            }

                            // Changes the caller's Attachment, so getPartInsertValues and later
                            // lookups in case 6 see the final name.
                            attachment.fileName = fileName;
                            ContentValues values = getPartInsertValues(attachment);
                            if (values == null || values.size() == 0) {
                                result = null;
                            } else {
                                ContentResolver contentResolver = TApplication.getInstance().getContentResolver();
                                Uri returnUri = MmsQueryHelper.insert(contentResolver, parentUri, values);
                                if (returnUri != null) {
                                    // A row whose data cannot be written is deleted, so no part
                                    // row without data stays behind.
                                    boolean writeUri = writeToUri(returnUri, data);
                                    if (!writeUri) {
                                        MmsQueryHelper.delete(contentResolver, returnUri, (String) null);
                                        result = null;
                                        return result;
                                    }

                                    if (MimeTypes.isImageType(contentType)) {
                                        // Reuses the bitmap made while scaling; otherwise the
                                        // bytes are decoded, and decode failures, including
                                        // running out of memory, only skip the caching.
                                        if (bitmapHolder[0] != null) {
                                            ImageLoader.getInstance().cacheBitmap(returnUri, bitmapHolder[0]);
                                        } else {
                                            try {
                                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                if (bitmap != null) {
                                                    ImageLoader.getInstance().cacheBitmap(returnUri, bitmap);
                                                }
                                            } catch (Exception e) {
                                            } catch (OutOfMemoryError e) {
                                            }
                                        }
                                    }
                                }

                                // The media joins a slide only after its bytes are written; if it
                                // cannot, the row is deleted and null returned.
                                if (!addMmsPart(returnUri, contentType, fileName)) {
                                    MmsQueryHelper.delete(contentResolver, returnUri, (String) null);
                                    result = null;
                                } else {
                                    result = returnUri;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds name, cl and cid from the file name without its directory. Example: dir/photo.jpg
     * gives photo.jpg for cl and <photo> for cid, while cid:abc gives abc for cl and <abc> for
     * cid, keeping any dot. vCard and vCalendar types are normalized to the library constants'
     * casing, and the text values pass through the device provider's encoders.
     */
    private static ContentValues getPartInsertValues(Attachment attachment) {
        ContentValues values = null;
        if(attachment != null) {
            Uri uri = attachment.uri;
            if(uri == null) {
                values = null;
            } else {
                String contentType = attachment.contentType;
                if (TextValidator.isBlank(contentType) || !MimeTypes.isSupportedMimeType(contentType)) {
                    values = null;
                } else {
                    String fileName = attachment.fileName;
                    long timestamp = System.currentTimeMillis();
                    if (TextValidator.isBlank(fileName)) {
                        fileName = String.valueOf(timestamp);
                    }
                    int start = fileName.lastIndexOf("/");
                    String contentId = start != -1 ? fileName.substring(start + 1, fileName.length()) : fileName;
                    boolean isContentIdEndWithCid = contentId.startsWith("cid:");
                    if (isContentIdEndWithCid) {
                        contentId = contentId.substring("cid:".length());
                    }

                    String contentIdWithBracket;
                    if (isContentIdEndWithCid) {
                        contentIdWithBracket = contentId;
                    } else {
                        int lastIdIndex = contentId.lastIndexOf(".");
                        if(lastIdIndex == -1) {
                            contentIdWithBracket = contentId;
                        } else {
                            contentIdWithBracket = contentId.substring(0, lastIdIndex);
                        }
                    }

                    if (MimeTypes.VCARD_TYPE.equalsIgnoreCase(contentType)) {
                        contentType = MimeTypes.VCARD_TYPE;
                    } else if (MimeTypes.VCALENDAR_TYPE.equalsIgnoreCase(contentType)) {
                        contentType = MimeTypes.VCALENDAR_TYPE;
                    }

                    DeviceProvider deviceProvider = ProviderFactory.createProvider();
                    values = new ContentValues();
                    values.put("ct", contentType);
                    // String.getBytes uses the platform default charset here.
                    String encodedFileName = deviceProvider.encodeText(fileName.getBytes());
                    values.put("name", encodedFileName);
                    String decodedContentId = deviceProvider.decodeText(contentId.getBytes());
                    values.put("cl", decodedContentId);
                    String encodedContentId = deviceProvider.hexEncode(("<" + contentIdWithBracket + ">").getBytes());
                    values.put("cid", encodedContentId);
                }
            }
        }
        return values;
    }

    /**
     * Returns true only when the whole array was written; a null stream is turned into an
     * IOException so it takes the same failure path. Null or empty data returns false without
     * opening anything.
     */
    private static boolean writeToUri(Uri uri, byte[] data) {
        boolean result = false;
        if(uri != null && data != null && data.length != 0) {
            OutputStream outputStream = null;

            try {
                outputStream = MmsQueryHelper.openOutputStream(uri);
                if (outputStream == null) {
                    throw new IOException("Failed to open out stream");
                }

                outputStream.write(data);
                result = true;
            } catch (IOException e) {
            } finally {
                if(outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies the stream in 1 KB chunks; the result is set only on reaching end of stream, so a
     * null stream or any exception midway gives null.
     */
    private static byte[] readUri(Uri uri) {
        byte[] readBytes = null;
        if(uri != null) {
            Context context = TApplication.getInstance().getApplicationContext();
            InputStream inputStream = null;

            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return readBytes;
                }

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int read = -1;
                do {
                    read = inputStream.read(buf);
                    if (read != -1) {
                        byteArrayOutputStream.write(buf, 0, read);
                    } else {
                        readBytes = byteArrayOutputStream.toByteArray();
                        break;
                    }
                } while (true);
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return readBytes;
    }

    /**
     * Files with a known size below 307200 bytes are returned unchanged with their own type.
     * Larger ones, or ones of unknown size, are decoded with a power-of-two sample size, rotated
     * upright and re-encoded as JPEG; the rotated bitmap goes into bitmapHolder and image/jpeg
     * into contentTypeHolder. Missing dimensions, a failed decode or any exception give null.
     */
    private static byte[] readScaledImage(Uri uri, String contentType, String[] contentTypeHolder, Bitmap[] bitmapHolder) {
        byte[] readBytes = null;

        if(uri == null) {
            return readBytes;
        }

        long size = getFileSize(uri);
        if(size > 0L && size < 307200L) {
            contentTypeHolder[0] = contentType;
            readBytes = readUri(uri);
        } else {
            int[] imageSize = MmsPartHelper.getImageSize(uri);
            if(imageSize != null && imageSize.length == 2 && imageSize[0] > 0 && imageSize[1] > 0) {
                int exifOrientation = BitmapLoader.getExifOrientation(uri);
                // For EXIF orientations 90 and 270, width and height are swapped, so ow and oh
                // describe the image as displayed.
                int ow = exifOrientation != 90 && exifOrientation != 270 ? imageSize[0] : imageSize[1];
                int oh = exifOrientation != 90 && exifOrientation != 270 ? imageSize[1] : imageSize[0];

                int inSampleSize;
                // Doubles until both sides fit within 2048 × 1152, then the next step backs off
                // once. Example: 4000 × 3000 reaches 4 (1000 × 750); since 1000 < 2048 it drops
                // back to 2, so the image is decoded near 2000 × 1500.
                for(inSampleSize = 1; ow / inSampleSize > 2048 || oh / inSampleSize > 1152; inSampleSize *= 2) {
                }

                if (inSampleSize > 1) {
                    if (ow / inSampleSize < 2048) {
                        inSampleSize /= 2;
                    } else if (oh / inSampleSize < 1152) {
                        inSampleSize /= 2;
                    }
                }

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    boolean isWbmp = "image/vnd.wap.wbmp".equalsIgnoreCase(contentType);
                    Bitmap bitmap = null;

                    // up to three decoding attempts, doubling the sample size after running out of memory
                    for(int attempt = 0; attempt < 3; ++attempt) {
                        InputStream imageStream = null;

                        try {
                            imageStream = MmsQueryHelper.openInputStream(uri);
                            // An UnsupportedEncodingException from the WBMP decoder switches to
                            // BitmapFactory for the remaining attempts; that retry uses up one of
                            // the three.
                            if(isWbmp) {
                                try {
                                    bitmap = BitmapDecoder.decodeScaled(imageStream, inSampleSize);
                                } catch (UnsupportedEncodingException e) {
                                    isWbmp = false;
                                    continue;
                                }
                            } else {
                                Bitmap decoded = BitmapFactory.decodeStream(imageStream, null, options);
                                if (decoded != null) {
                                    // Rescales only when the decoder returned more pixels than ow
                                    // / inSampleSize by oh / inSampleSize; the larger bitmap is
                                    // then recycled.
                                    if (inSampleSize > 1 && ow < decoded.getWidth() * inSampleSize && oh < decoded.getHeight() * inSampleSize) {
                                        bitmap = Bitmap.createScaledBitmap(decoded, ow / inSampleSize, oh / inSampleSize, false);
                                        decoded.recycle();
                                    } else {
                                        bitmap = decoded;
                                    }
                                }
                            }
                            // Leaves the loop after any attempt that did not run out of memory,
                            // even if decoding returned null.
                            break;
                        } catch (OutOfMemoryError e) {
                            // Example: running out of memory at sample size 2 retries at 4, then
                            // at 8.
                            inSampleSize *= 2;
                            options.inSampleSize = inSampleSize;
                        } finally {
                            if(imageStream != null) {
                                try {
                                    imageStream.close();
                                } catch (IOException ione) {
                                }
                            }
                        }
                    }

                    if(bitmap == null) {
                        return null;
                    }

                    Bitmap rotated = BitmapLoader.rotateBitmap(bitmap, exifOrientation);
                    bitmapHolder[0] = rotated;
                    int quality = 100;
                    ByteArrayOutputStream outputStream = null;

                    try {
                        // Compresses at quality 100, 80, 60, 40 and 20 until the output is at most
                        // 307200 bytes; the output at 20 is kept whatever its size. If compress
                        // returns false, the current output is kept as it is.
                        do {
                            if (outputStream != null) {
                                outputStream.close();
                            }

                            outputStream = new ByteArrayOutputStream();
                            if (rotated.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)) {
                                quality -= 20;
                                int compressedSize = outputStream.size();
                                if (quality > 0 && compressedSize > 307200) {
                                    continue;
                                }
                            }
                            contentTypeHolder[0] = "image/jpeg";
                            readBytes = outputStream.toByteArray();
                            break;
                        } while (true);
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                    return null;
                }
            } else {
                readBytes = null;
            }
        }
        return readBytes;
    }

    private static long getFileSize(Uri uri) {
        long fileSize = 0L;
        if(uri != null) {
            String scheme = uri.getScheme();
            // Only file URIs are measured directly; other URIs, or files measured as 0 bytes, fall
            // back to a provider query unless MmsPartUtils.isPartUri matches.
            if(scheme.equals("file")) {
                fileSize = getFileLength(uri.getPath());
            }

            if(fileSize == 0L && !MmsPartUtils.isPartUri(uri)) {
                Cursor cursor = null;

                try {
                    // The _data path is preferred, and the _size column is used only when the path
                    // gives 0. Any exception returns 0, which readScaledImage treats as unknown
                    // size.
                    cursor = MmsQueryHelper.query(uri, new String[]{"_data", "_size"}, (String)null, (String[])null, "_id LIMIT 1");
                    if(cursor != null) {
                        if(cursor.moveToFirst()) {
                            String path = cursor.getString(0);
                            fileSize = getFileLength(path);
                            if(fileSize == 0L) {
                                fileSize = cursor.getLong(1);
                            }
                        }
                    }
                } catch (Exception e) {
                    return 0L;
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return fileSize;
    }

    /**
     * Returns 0 for a blank path, a missing file or a directory.
     */
    private static long getFileLength(String path) {
        long fileSize = 0L;
        if (!TextValidator.isBlank(path)) {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    /**
     * Starts UpdateContentUrlTask on its own named thread only for a non-null, non-empty recipient
     * collection.
     */
    private void startPreviewThread(long messageId, Collection recipients, String messageBody) {
        if(recipients != null) {
            if(recipients.size() != 0) {
                (new Thread(new UpdateContentUrlTask(this, messageBody, recipients, messageId), "parseUrlAndCreatePreview")).start();
            }
        }
    }

}
