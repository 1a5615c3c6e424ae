/*
 * Turns several kinds of search hits into one flat record the result adapter can bind:
 * conversation summaries, sender activity entries, sender messages and single message rows. Each
 * static factory returns null for null input and copies the source's date, read state, text and
 * recipient list. It also attaches a ResultAction that reopens the matching conversation. The
 * conversation-based factories derive the group and blocked flags from a lone recipient's address.
 * getKey combines kind, id, thread address, text and address into the string the adapter uses to
 * track selection.
 */
package com.skt.prod.tmessage.activities.search;

import android.net.Uri;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.yorumplus.activities.YorumPlusSenderItem;
import com.skt.prod.tmessage.yorumplus.contacts.YorumContactMessageDataModel;
import com.skt.prod.tmessage.yorumplus.database.message.SenderDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;
import java.util.List;

final class SearchItem {

    /**
     * getText returns this in place of a null text, so callers can use string methods on the
     * result without a null check.
     */
    private static String emptyText = "";


    /**
     * Set to 0, 1 or 2 by the factories and mixed into getKey. As a result, the same message row
     * built by fromConversation and by fromConversationAlt yields different selection keys.
     */
    int         kind;
    /**
     * Every factory fills these crosswise: threadId receives a row or message id, and id receives
     * the thread id (or -1 for activity entries). getKey reads id, not threadId.
     */
    long        threadId, id, date;
    boolean     read, hasAttachment, muted, blocked, mms;
    /**
     * group comes from BlockListManager.contains on a lone recipient's address. locked is taken
     * from conv.mms for summaries, or from box 13 with extraState 1 for message rows.
     */
    private boolean group, locked;
    private String    text;
    String subject;
    String address;
    /**
     * When non-empty, getKey switches to its long form, which adds this value and the text.
     * fromYorumActivity sets it to "-1" and the message-based factories to the message id;
     * fromMessage leaves it null.
     */
    private String threadAddress;

    /**
     * Holds MessageContactsDataModel entries. The adapter reads the first entry for the name and
     * thumbnail, and the size to choose the single or group layout.
     */
    List contacts;
    /**
     * Opens the conversation for this result; every factory that returns an item sets it.
     */
    ResultAction action;
    /**
     * The object the item was built from: a ConversationItem, YorumPlusSenderItem, ChatMessage or
     * YorumPlusMessageModel.
     */
    Object source;

    /**
     * Private so that items come only from the static factories; the assignments match Java's
     * default values.
     */
    private SearchItem() {
        date = 0;
        read = false;
        group = false;
        hasAttachment = false;
        blocked = false;
        mms = false;
        muted = false;
        locked = false;
        text = null;
        subject = null;
        source = null;
        action = null;
    }

    final String getText() {
        return text == null ? emptyText : text;
    }

    /**
     * Builds the key by plain concatenation. With an empty threadAddress it is kind+id+address, so
     * kind 0, id 5 and address "a" give "05a". Otherwise threadAddress and text come between them,
     * so kind 1, id 5, threadAddress "9", text "hi" and address "a" give "159hia".
     */
    final String getKey() {
        return TextValidator.isEmpty((CharSequence)threadAddress) ? (String.valueOf(kind)+String.valueOf(id)+address) : (String.valueOf(kind)+String.valueOf(id)+threadAddress+text+address);
    }

    /**
     * Builds a kind 0 item from a conversation list entry; its action opens the entry's thread
     * without focusing a message.
     */
    static SearchItem fromMessage(final ConversationItem conv) {
        SearchItem item;

        if(conv == null) {
            item = null;
        } else {
            item = new SearchItem();

            item.kind = 0;
            item.threadId = conv.rowId;
            item.id = conv.getThreadId();
            item.date = conv.date;
            item.read = conv.unreadCount == 0;
            // hasAttachment is set from a positive errorCode; the adapter uses this flag to decide
            // which selections also go into its marked set.
            item.hasAttachment = conv.errorCode > 0;

            final Uri uri = conv.getUri();
            // mms needs all four conditions: state 1, recipientCountFlag 2, a non-null Uri, and
            // isRecentSms returning false for that Uri.
            item.mms = conv.state == 1 && conv.recipientCountFlag == 2 && uri != null && !MmsSpamCache.getInstance().isRecentSms(uri.toString());

            item.muted = conv.isMuted();
            item.locked = conv.mms;
            item.address = conv.getContactName();

            item.source = conv;

            // Copies the recipient list, so later changes to the conversation's list do not alter
            // this item.
            item.contacts = new ArrayList<MessageContactsDataModel>(conv.getRecipientList());

            // Only a single recipient gets the block-list and blocked-number checks; zero or
            // several recipients leave both flags false.
            if (item.contacts.size() > 1) {
                item.group = false;
                item.blocked = false;
            } else if (item.contacts.size() == 1) {
                final String address = ((MessageContactsDataModel) item.contacts.get(0)).getAddress();
                item.group = BlockListManager.getInstance().contains(address, true);
                item.blocked = NumberValidator.isBlocked(address);
            } else {
                item.group = false;
                item.blocked = false;
            }


            // This local holds the message text, not an address. Newlines become spaces so the
            // preview stays on one line.
            String address = conv.text;

            if(TextValidator.isNotEmpty(address)) {
                address = address.replaceAll("\n", " ");
            }

            final StringBuilder messageBody = new StringBuilder();

            // For sourceType 1, the text is shown only when priority is non-zero and the text is
            // not blank. Otherwise a status string replaces it, chosen by recipientCountFlag: 1
            // gives sent (or sent-fail when messageType is 128), 2 gives draft, 13 gives reserved,
            // and anything else gives received. Other source types show the text as is, or nothing
            // when it is null.
            if (conv.sourceType == 1) {
                if (!(conv.priority == 0 || TextValidator.isBlank((CharSequence)address))) {
                    messageBody.append(address);
                } else {
                    if (conv.recipientCountFlag == 1) {


                        if (conv.messageType == 128) {
                            messageBody.append(TApplication.getInstance().getString(R.string.mms_sent_fail));
                        } else {
                            messageBody.append(TApplication.getInstance().getString(R.string.mms_sent));
                        }

                    } else if (conv.recipientCountFlag == 2) {

                        messageBody.append(TApplication.getInstance().getString(R.string.mms_draft));

                    } else if (conv.recipientCountFlag == 13) {

                        messageBody.append(TApplication.getInstance().getString(R.string.mms_reserved));

                    } else {
                        messageBody.append(TApplication.getInstance().getString(R.string.mms_received));
                    }
                }
            } else if (address != null) {
                messageBody.append(address);
            }

            // StringBuilder.toString never returns null, so a missing text becomes an empty string
            // here.
            item.text = messageBody.toString();

            item.subject = "";

            // The action gets the real thread id rather than the row id stored in item.threadId.
            // It also gets the contact name, falling back to the raw address when the name is
            // blank.
            final long threadId = conv.getThreadId();
            String conversationAdress = conv.getContactName();

            if(TextValidator.isBlank((CharSequence)conversationAdress)) {
                conversationAdress = conv.address;
            }

            item.action = new OpenThreadAction(threadId, conversationAdress);
        }

        return item;
    }

    /**
     * Builds a kind 0 item for a sender activity entry, which has no thread or row id, so both
     * become -1. The action opens the conversation by contact name alone.
     */
    static SearchItem fromYorumActivity(final YorumPlusSenderItem item) {
    	
    	SearchItem searchItem = null;
    	
        if(item != null) {
            searchItem = new SearchItem();

            searchItem.kind = 0;
            searchItem.threadId = -1;
            searchItem.id = -1;
            searchItem.date = item.date;
            searchItem.read = item.unreadCount == 0;
            searchItem.group = false;
            searchItem.hasAttachment = item.errorCode > 0;
            searchItem.blocked = false;
            searchItem.mms = false;
            searchItem.muted = item.isMuted();
            searchItem.locked = false;
            searchItem.text = item.text;
            searchItem.subject = "";
            
            searchItem.address = item.getContactName();
            // The non-empty threadAddress puts the text into the key: text "hi" and contact name
            // "a" give "0-1-1hia", so entries with different senders or texts stay apart.
            searchItem.threadAddress = "-1";

            searchItem.source = item;

            searchItem.contacts = new ArrayList<MessageContactsDataModel>(item.getRecipientList());
            
            final String address = item.getContactName();
            searchItem.action = new OpenAddressAction(address);
        }

        return searchItem;
    }

    /**
     * Builds a kind 1 item from a single message row; the shared work is in fromConversationRow.
     */
    static SearchItem fromConversation(final ChatMessage message) {
        SearchItem item;

        if(message == null) {
            item = null;
        } else {
            item = fromConversationRow(message);
            if (item != null) {
                item.kind = 1;
            }
        }

        return item;
    }

    /**
     * Same as fromConversation but with kind 2, so the two never share a selection key for the
     * same message.
     */
    static SearchItem fromConversationAlt(final ChatMessage message) {
        SearchItem item;

        if(message == null) {
            item = null;
        } else {
            item = fromConversationRow(message);
            if (item != null) {
                item.kind = 2;
            }
        }

        return item;
    }

    /**
     * Builds a kind 1 item from a sender message. The sender record is looked up by the message's
     * thread id; without one, the method returns null even for a non-null message.
     */
    static SearchItem fromYorumPlusMessage(final YorumPlusMessageModel message) {
        SearchItem item = null;

        if (message != null) {
            final YorumPlusSenderModel sender = SenderDao.getByThreadId(message.threadId);

            if (sender != null) {
                item = new SearchItem();

                item.kind = 1;
                // threadId takes the message row id, which is also the message that
                // OpenContactAction asks to focus; id takes the sender's thread id.
                item.threadId = message.id;
                item.id = message.threadId;
                item.date = message.getUpdatedAt();
                item.read = message.readFlag == 1;
                item.group = false;
                item.hasAttachment = message.imageInfo != null;
                item.blocked = false;
                item.mms = false;
                // Mute state comes from the sender's own alarm-off setting, not from
                // AlarmOffManager as in message rows.
                item.muted = sender.isAlarmOff();
                item.locked = false;
                item.text = message.content;
                item.subject = "";
                item.address = sender.phoneNumber;
                item.threadAddress = String.valueOf(message.messageId);
                item.source = message;

                // The one contact is built from the sender record, so the item always has exactly
                // one contact and gets the single-contact layout.
                item.contacts = new ArrayList<MessageContactsDataModel>();

                final YorumContactMessageDataModel contactItem = new YorumContactMessageDataModel(sender.threadId, sender.phoneNumber, sender.threadName);

                item.contacts.add(contactItem);

                final String address = sender.phoneNumber;
                final long id = message.id;

                item.action = new OpenContactAction(address, id);
            }
        }

        return item;
    }

    /**
     * Shared body of fromConversation and fromConversationAlt; it leaves kind at 0 for the callers
     * to overwrite.
     */
    private static SearchItem fromConversationRow(final ChatMessage message) {
        SearchItem item;
        if (message == null) {
            item = null;
        } else {
            // A negative thread id with a non-blank reservation address makes the thread be looked
            // up from that comma-separated address list.
            long threadId = message.threadId;

            if(threadId < 0 && !TextValidator.isBlank(message.reservationAddress)) {
                threadId = ConversationCache.getInstance().getThreadIdFromAddresses(message.reservationAddress, ",", false);
            }

            item = new SearchItem();

            // item.id keeps the message's own thread id even when one was looked up above. The
            // looked-up id is used only for the mute check, contact loading and the action.
            item.threadId = message.id;
            item.id = message.threadId;
            item.date = message.getUpdatedAt();
            item.read = message.read == 1;
            item.hasAttachment = message.getAttachmentCount() > 0;
            item.mms = message.box == 2;
            item.muted = AlarmOffManager.getInstance().isPending(threadId);
            // locked needs box 13 together with extraState 1, while mms is set by box 2 alone.
            item.locked = message.box == 13 && message.extraState == 1;
            item.text = message.text;
            item.subject = message.mmsSubject;
            item.threadAddress = message.messageId;
            item.source = message;

            item.contacts = new ArrayList<MessageContactsDataModel>();

            // Same test as above, but on the possibly looked-up id: if it is still negative, no
            // thread was found, so contacts are resolved directly from the reservation addresses.
            if(threadId < 0 && !TextValidator.isBlank(message.reservationAddress)) {
                String address = message.reservationAddress;

                if(address == null) {
                    address = "";
                } else {
                    address = address.trim();
                }

                // Only the whole string is trimmed, so "a, b" yields the entries "a" and " b",
                // each resolved through ContactsCache; item.address keeps the full trimmed list.
                final String[] addresses = address.split(",");

                if(addresses.length > 0) {
	                for (final String addressStr : addresses) {
	                    item.contacts.add(ContactsCache.getInstance().resolveMessageContact(addressStr));
	                }
                }

                item.address = address;
            } else {
                // With a known thread, contacts come from its recipient ids and the address from
                // ConversationCache.
                item.contacts.addAll(loadContacts(threadId));

                item.address = ConversationCache.getInstance().resolveAddress(threadId, true);
            }

            // Same lone-recipient rule as in fromMessage: only exactly one contact gets the
            // block-list and blocked-number checks.
            final int contactsCount = item.contacts.size();

            if (contactsCount > 1) {
                item.group = false;
                item.blocked = false;
            } else if (contactsCount == 1) {
                final String address = ((MessageContactsDataModel) item.contacts.get(0)).getAddress();
                item.group = BlockListManager.getInstance().contains(address, true);
                item.blocked = NumberValidator.isBlocked(address);
            } else {
                item.group = false;
                item.blocked = false;
            }

            // The action focuses this message inside the thread id resolved above, not the one
            // stored in item.id.
            final String address = item.address;
            final long searchMessageId = message.id;
            item.action = new OpenThreadWithIdAction(threadId, address, searchMessageId);
        }

        return item;
    }

    /**
     * Resolves a thread's recipients to contacts. The cached recipient id string is split on
     * spaces, and each id is parsed and looked up as a canonical address. Each address found is
     * resolved through ContactsCache, so recipients "3 8" with only id 3 cached give one contact.
     * A negative thread id or a blank recipient string gives an empty list.
     */
    private static List loadContacts(final long threadId) {
        final ArrayList list = new ArrayList();

        if (threadId >= 0) {
            String recipients = ConversationCache.getInstance().getRecipientIds(threadId, true);

            if (!TextValidator.isBlank((CharSequence)recipients)) {
                final String[] addresses = TextUtils.split(recipients, " ");

                for (String address : addresses) {
                    CanonicalAddressDataModel conversation = ConversationCache.getInstance().getConversation(TextValidator.toLongOrZero(address), false);

                    if (conversation != null) {
                        final MessageContactsDataModel contact = ContactsCache.getInstance().resolveMessageContact(conversation.getDisplayAddress());
                        list.add(contact);
                    }
                }
            }
        }

        return list;
    }
}
