/*
 * Entry points for deleting messages, items and whole threads, plus the work the background tasks
 * run. The confirm methods and deleteAndRun return early after DefaultSmsHelper.requestDefaultApp
 * when isDefaultApp is false; otherwise the confirm methods show a yes/no dialog whose listener
 * starts a task, and the tasks call back into showProgress, deleteItems or deleteMessages, and
 * hideProgress. deleteItems, deleteMessages and deleteMessagesByIds remove rows through MessageDao
 * first, reach the device store only when that removed something, and pause MessageSyncManager
 * meanwhile. deleteMessagesInBatches collects messages from several sources and deletes them in
 * chunks.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.net.Uri;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.MessageStore;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.business.MessageSyncManager;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.model.Recipient;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.activities.YorumPlusSenderItem;
import com.skt.prod.tmessage.yorumplus.database.message.SenderDao;
import com.skt.prod.tmessage.yorumplus.database.message.ShareDao;

import java.util.ArrayList;
import java.util.Iterator;

public final class MessageDeleter {
    private static String emptyText = "";

    /**
     * Does nothing for a null activity or one that is neither a BaseActivity nor a
     * TBaseFragmentActivity; the two types use different progress calls, both with an empty
     * message.
     */
    static void showProgress(Activity activity) {
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgressDialog("");
            } else if (activity instanceof TBaseFragmentActivity) {
                ((TBaseFragmentActivity) activity).showProgress("", false);
            }
        }
    }

    /**
     * Deletes conversation items (each must be a ConversationItem, or the cast throws) and returns
     * the count the device store reports. The MessageDao delete runs first; if it removes nothing,
     * the store is not touched and 0 is returned. Otherwise mms items are deleted one by one by
     * URI, items with sourceType 0 go to the first list of countMatches and the rest to the
     * second.
     */
    static int deleteItems(ArrayList items, boolean includeLocked) {
        MessageSyncManager.getInstance().pause();
        DeviceProvider provider = ProviderFactory.createProvider();
        int result = 0;
        boolean preserveLockedFlag = includeLocked;
        // includeLocked becomes 1 or 0 for both the DAO and the provider call.
        if (MessageDao.deleteMessagesKeepLockedInGroups(items, preserveLockedFlag ? 1 : 0) > 0) {
            ArrayList smsMessages = new ArrayList();
            ArrayList mmsMessages = new ArrayList();
            ArrayList<ConversationItem> slideshows = new ArrayList<ConversationItem>();
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                ConversationItem item = (ConversationItem) iterator.next();
                if (item.mms) {
                    slideshows.add(item);
                } else if (item.sourceType == 0) {
                    smsMessages.add(item);
                } else {
                    mmsMessages.add(item);
                }
            }
            result = provider.countMatches(smsMessages, mmsMessages, preserveLockedFlag ? 1 : 0);
            for (ConversationItem item : slideshows) {
                // The base URI still depends on sourceType: an mms item with sourceType 0 and
                // messageId 17 is deleted at smsUri/17, any other sourceType at mmsUri/17.
                Uri deleteUri = item.sourceType == 0
                        ? DatabaseUris.smsUri
                        : DatabaseUris.mmsUri;
                deleteUri = Uri.withAppendedPath(deleteUri, String.valueOf(item.messageId));
                result += MmsQueryHelper.delete(deleteUri, null);
            }
        }
        // Reached on both branches, so sync resumes even when nothing was deleted.
        MessageSyncManager.getInstance().resume();
        return result;
    }

    /**
     * Mirror of showProgress: null or other activity types are ignored.
     */
    static void hideProgress(Activity activity) {
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissProgressDialog();
            } else if (activity instanceof TBaseFragmentActivity) {
                ((TBaseFragmentActivity) activity).dismissProgress();
            }
        }
    }

    /**
     * Starts a DeleteWithModeTask with mode 0, so a successful delete shows the locked-delete
     * toast rather than the all-deleted one.
     */
    static void startDefaultDeleteTask(Activity activity, ArrayList messages, boolean includeLocked, Runnable callback) {
        startDeleteTask(activity, messages, includeLocked, callback, 0);
    }

    /**
     * Runs DeleteTask, which deletes through deleteItems rather than deleteMessages.
     */
    static void startItemDeleteTask(Activity activity, ArrayList items, boolean includeLocked, Runnable callback) {
        new DeleteTask(activity, items, includeLocked, callback).executeSerialOrParallel(false, null);
    }

    /**
     * With showCheckbox the dialog adds the include-preserved checkbox and gets no separate cancel
     * listener; without it a cancel listener dismisses the dialog, and show is skipped if the
     * dialog is already showing.
     */
    public static void confirmDelete(Activity activity, ArrayList messages, boolean showCheckbox, Runnable callback) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return;
        }
        
        if (showCheckbox) {
            BaseDialog dialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete, R.string.include_preserved_msg);
            dialog.listener = new DeleteConfirmListener(activity, messages, dialog, callback);
            dialog.setOkText(R.string.yes);
            dialog.setCancelText(R.string.no);
            dialog.show();
        } else {
            BaseDialog dialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete);
            dialog.setOkText(R.string.yes);
            dialog.setCancelText(R.string.no);
            dialog.listener = new DeleteNoCallbackListener(activity, messages, callback, dialog);
            dialog.setCancelListener(new DismissClickListener(dialog));
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Starts DeleteAllTask directly with no confirmation dialog, after the same default-app check.
     */
    public static void deleteAndRun(Activity activity, ArrayList messages, Runnable callback) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return;
        }
        
        DeleteAllTask task = new DeleteAllTask(activity, messages, callback);
        task.executeSerialOrParallel(false, null);
    }

    /**
     * The DeleteMessagesTask is created before the dialog, even if the user later cancels, and is
     * passed to the dialog's listener in both branches.
     */
    public static void confirmDeleteWithMode(Activity activity, ArrayList messages, boolean showCheckbox, int mode, Runnable callback) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return;
        }
        
        DeleteMessagesTask task = new DeleteMessagesTask(activity, messages, mode, callback);
        if (showCheckbox) {
            BaseDialog dialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete, R.string.include_preserved_msg);
            dialog.setOkText(R.string.yes);
            dialog.setCancelText(R.string.no);
            dialog.listener = new ConfirmDeleteClickListener(task, dialog);
            dialog.show();
        } else {
            BaseDialog dialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete);
            dialog.setOkText(R.string.yes);
            dialog.setCancelText(R.string.no);
            dialog.listener = new CancelDeleteClickListener(task, dialog);
            dialog.setCancelListener(new CloseDialogClickListener(dialog));
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Mode 0 uses the plain delete title and text; any other mode uses the delete-all strings.
     * With showCheckbox the listener reads the checkbox for locked messages; without it
     * DeleteAllThreadClickListener always includes them.
     */
    public static void confirmDeleteThread(Activity activity, int activityResultCode, ArrayList threadIds, boolean showCheckbox, Runnable callback, int mode) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return;
        }
        
        if (showCheckbox) {
            BaseDialog dialog;
            if (mode == 0) {
                dialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete, R.string.include_preserved_msg);
            } else {
                dialog = new BaseDialog(activity, R.string.delete_all_title, R.string.msg_all_delete, R.string.include_preserved_msg);
            }
            dialog.setOkText(R.string.yes);
            dialog.setCancelText(R.string.no);
            dialog.listener = new DeleteThreadClickListener(threadIds, activityResultCode, activity, dialog, callback, mode);
            dialog.show();
        } else {
            BaseDialog dialog;
            if (mode == 0) {
                dialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete);
            } else {
                dialog = new BaseDialog(activity, R.string.delete_all_title, R.string.msg_all_delete);
            }
            dialog.setOkText(R.string.yes);
            dialog.setCancelText(R.string.no);
            dialog.listener = new DeleteAllThreadClickListener(threadIds, activityResultCode, activity, callback, mode, dialog);
            dialog.setCancelListener(new DismissClickListener2(dialog));
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Deletes everything behind the given list entries and returns the total removed.
     * YorumPlusSenderItem entries contribute their sender's thread id, Recipient entries with a
     * negative thread id contribute cached messages found by display name, and all others their
     * thread id plus, for mms entries, a resolved address. Thread messages are then fetched from
     * MessageCache and deleted in batches, reminders are cancelled, and the yorumplus and cell
     * broadcast rows are removed.
     */
    public static int deleteMessagesInBatches(ArrayList<ConversationItem> items, int listType, boolean includeLocked) {
        // An empty list returns 0 before the try block, so the cache is neither changed nor
        // invalidated.
        if (TextValidator.isEmpty(items)) {
            return 0;
        }
        
        int totalDeleted = 0;
        
        try {
            // Cleared at the start; the finally block invalidates the cache whatever the outcome,
            // including an exception.
            ConversationCache.getInstance().needsRefresh = false;
            ArrayList<ChatMessage> chatMessages = new ArrayList();
            ArrayList<Long> threadIds = new ArrayList();
            ArrayList<String> addresses = new ArrayList();
            ArrayList<Long> yorumPlusThreadIds = new ArrayList();
            boolean hasCellBroadcast = false;
            
            Iterator<ConversationItem> iterator = items.iterator();
            while(iterator.hasNext()) {
                ConversationItem item = iterator.next();
                if(item instanceof YorumPlusSenderItem) {
                    YorumPlusSenderItem yorumItem = (YorumPlusSenderItem) item;
                    // Entries whose sender is null are ignored.
                    if(yorumItem.sender != null) {
                        yorumPlusThreadIds.add(yorumItem.sender.threadId);
                    }
                } else {
                    boolean isUnknownRecipient = item instanceof Recipient && item.getThreadId() < 0L;
                    if(isUnknownRecipient) {
                        ArrayList<ChatMessage> messages = MessageCache.getInstance().searchByAddress(item.getDisplayName());
                        chatMessages.addAll(messages);
                    } else {
                        threadIds.add(Long.valueOf(item.getThreadId()));
                        // Set only when both the DeviceProfile check and
                        // PhoneNumberFormatter.isKnownNumber on the contact name pass; it triggers
                        // MessageStore.deleteCellBroadcasts at the end.
                        if(DeviceProfile.isFoxconn() && PhoneNumberFormatter.isKnownNumber(item.getContactName())) {
                            hasCellBroadcast = true;
                        }
                        if(item.mms) {
                            addresses.add(ConversationCache.getInstance().resolveAddress(item.getThreadId(), false));
                        }
                    }
                }
            }
            
            // A listType of 1006 looks messages up by thread ids only; any other value also passes
            // the addresses collected for mms entries.
            if(listType == 1006) {
                chatMessages.addAll(MessageCache.getInstance().getAllMessages2(threadIds));
            } else {
                chatMessages.addAll(MessageCache.getInstance().getAllNumbers(threadIds, addresses));
            }
            
            // Messages are deleted in chunks of at most batchSize entries
            int batchSize = 1000;
            int totalMessages = chatMessages.size();
            // Ceiling division: 2500 messages give 2499/1000+1 = 3 batches covering [0,1000),
            // [1000,2000) and [2000,2500); exactly 1000 give 1. With 0 messages, Java's truncating
            // division gives 0+1 = 1, so deleteMessages is still called once with an empty list.
            int batchCount = (totalMessages - 1) / batchSize + 1;
            
            for(int i = 0; i < batchCount; i++) {
                int endIndex = Math.min((i + 1) * batchSize, totalMessages);
                ArrayList<ChatMessage> batch = new ArrayList();
                // The subList view is copied into a new ArrayList before being passed to
                // deleteMessages.
                batch.addAll(chatMessages.subList(i * batchSize, endIndex));
                totalDeleted += deleteMessages(batch, includeLocked);
            }
            
            // Reminders are cancelled for every collected thread id, whether or not any of its
            // messages were deleted.
            Iterator<Long> threadIterator = threadIds.iterator();
            while(threadIterator.hasNext()) {
                Long threadId = threadIterator.next();
                MessageActivityLauncher.cancelReminder(threadId.longValue());
            }
            
            YorumPlusManager yorumPlusManager = YorumPlusManager.getInstance();
            int yorumPlusDeleted = 0;
            
            if(!TextValidator.isEmpty(yorumPlusThreadIds)) {
                yorumPlusDeleted = com.skt.prod.tmessage.yorumplus.database.message.MessageDao.deleteByThreadIds(yorumPlusThreadIds, includeLocked);
                // Cleanup of shares, senders, the sender cache, notifications and unread state
                // runs only when yorumplus rows were actually removed.
                if(yorumPlusDeleted > 0) {
                    ShareDao.deleteOrphanShares();
                    SenderDao.deleteOrphanSenders();
                    yorumPlusManager.refreshSenderCache();
                    ChangeNotifier.notifyConversationChangedIfMigrated(3);
                    MessageNotificationManager.getInstance().cancelYorumPlusForThreads(yorumPlusThreadIds);
                    MessageStateManager.getInstance().scheduleUnreadRefresh();
                }
            }
            
            // Cell broadcast deletions are added on top of the batch and yorumplus counts.
            int totalResult = totalDeleted + yorumPlusDeleted;
            
            if(hasCellBroadcast) {
                totalResult += MessageStore.deleteCellBroadcasts();
            }
            
            return totalResult;
        } finally {
            ConversationCache.getInstance().invalidate();
        }
    }

    /**
     * Deletes chat messages and returns the count reported by the device store. The MessageDao
     * delete gates the rest: if it removes nothing, 0 is returned. Slideshows are deleted one by
     * one at their own URI; the others are split by isOutgoing, outgoing ones going to the list
     * named incoming, which is passed first to mergeLists.
     */
    public static int deleteMessages(ArrayList<ChatMessage> items, boolean preserveLocked) {
		MessageSyncManager.getInstance().pause();
		
		DeviceProvider device = ProviderFactory.createProvider();
		int result = 0;
		int preserveLockedFlag = (preserveLocked ? 1 : 0);

		if (MessageDao.deleteMessagesKeepLocked(items, preserveLockedFlag) > 0) {
			ArrayList<ChatMessage> incoming = new ArrayList<ChatMessage>();
			ArrayList<ChatMessage> outgoing = new ArrayList<ChatMessage>();
			ArrayList<ChatMessage> mms = new ArrayList<ChatMessage>();

			for (ChatMessage message : items) {
				if (message.isSlideshow()) {
					mms.add(message);
				} else {
					if (message.isOutgoing()) {
						incoming.add(message);
					} else {
						outgoing.add(message);
					}
				}
			}

			result = device.mergeLists(incoming, outgoing, preserveLockedFlag);

			for (ChatMessage message : mms) {
				Uri uri = message.getUri();
				result += MmsQueryHelper.delete(uri, null);
			}
		}
		
		// Resumed on both branches, including when the DAO removed nothing.
		MessageSyncManager.getInstance().resume();

		return result;
	}
    
	/**
	 * Keyed only by message id, with no locked-message flag and no slideshow handling: ids are
	 * collected and removed through MessageDao, and on success all messages are split by
	 * isOutgoing and passed to compareLists, whose return value becomes the result.
	 */
	public static int deleteMessagesByIds(ArrayList<ChatMessage> messages) {
		MessageSyncManager.getInstance().pause();
		
		DeviceProvider provider = ProviderFactory.createProvider();
        int result = 0;
        ArrayList<Long> ids = new ArrayList<Long>();
        
        for (ChatMessage message : messages) {
            ids.add(message.id);
        }
        
        if (MessageDao.deleteMessagesByIds(ids) > 0) {
            ArrayList<ChatMessage> incoming = new ArrayList<ChatMessage>();
            ArrayList<ChatMessage> outgoing = new ArrayList<ChatMessage>();
            
            for (ChatMessage message : messages) {
                if (message.isOutgoing()) {
                    incoming.add(message);
                } else {
                    outgoing.add(message);
                }
            }
            
            result = provider.compareLists(incoming, outgoing);
        }
		
		MessageSyncManager.getInstance().resume();

		return result;
	}

	/**
	 * Removes messages from the reserved URI after a successful MessageDao delete, one delete per
	 * item, without pausing sync. An outgoing item with externalId 42 is deleted at reservedUri/42
	 * with selection type=1; any other item uses type=2. Returns the sum of those calls, or 0 if
	 * the DAO removed nothing.
	 */
	public static int deleteByType(ArrayList<ChatMessage> items) {
        int result = 0;
        if (MessageDao.deleteMessagesByIdsOrGroups(items) > 0) {
            for (ChatMessage item : items) {
                String selection = "type=" + (item.isOutgoing() ? "1" : "2");
                Uri uri = Uri.withAppendedPath(DatabaseUris.reservedUri, Long.toString(item.externalId));
                result += MmsQueryHelper.delete(uri, selection);
            }
        }
        return result;
	}

    /**
     * The checkbox is offered only when showCheckbox is true and includeLocked is false;
     * showCheckbox true with includeLocked true gives the plain dialog, and
     * DeleteConfirmClickListener then deletes with locked messages included without asking.
     */
    public static void confirmDeleteItems(Activity activity, ArrayList items, boolean showCheckbox, boolean includeLocked, Runnable callback) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return;
        }

        if (showCheckbox && !includeLocked) {
            BaseDialog dialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete, R.string.include_preserved_msg);
            dialog.listener = new DeleteClickListener(activity, items, dialog, callback);
            dialog.setOkText(R.string.yes);
            dialog.setCancelText(R.string.no);
            dialog.show();
        } else {
            BaseDialog dialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete);
            dialog.setOkText(R.string.yes);
            dialog.setCancelText(R.string.no);
            dialog.listener = new DeleteConfirmClickListener(activity, items, includeLocked, callback, dialog);
            dialog.setCancelListener(new DismissDialogClickListener(dialog));
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

	 /**
	  * Shared by both thread-delete listeners and startDefaultDeleteTask; mode only picks the
	  * success toast in DeleteWithModeTask.
	  */
	 static void startDeleteTask(Activity activity, ArrayList messages, boolean includeLocked, Runnable callback, int mode) {
			DeleteWithModeTask task = new DeleteWithModeTask(activity, messages, includeLocked, mode, callback);
			task.executeSerialOrParallel(false, null);
		}
	
}
