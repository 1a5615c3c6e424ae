/*
 * Identifies a conversation by thread id, address and category, and loads its messages. It can be
 * passed through a Parcel between screens. loadMessages sends each category to a MessageCache
 * query. For the thread categories, loadThreadMessages may call resolveThreadId and query again.
 * The address is stored with ',' as separator; resolveThreadId and getContacts convert it back to
 * ';' for the cache lookups. threadId is the only mutable field, and resolveThreadId rewrites it
 * in place.
 */
package com.skt.prod.tmessage.activities.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConversationInfo implements Parcelable {
    private static String TAG = "";
    public static final Parcelable.Creator<ConversationInfo> CREATOR = new ConversationInfoCreator();
    public final String address;
    public final int category;
    /**
     * Computed once from address and category only. threadId is left out, so the hash stays the
     * same when resolveThreadId rewrites threadId.
     */
    private final int hash;
    /**
     * -1 means no known thread; loadThreadMessages tests for a negative value and resolveThreadId
     * may replace it.
     */
    public long threadId = -1L;

    public ConversationInfo(long threadId, String address) {
        // Defaults category to 1000, which loadMessages sends down the thread-message path.
        this(threadId, address, 1000);
    }

    public ConversationInfo(long threadId, String address, int category) {
        this.threadId = threadId;
        // Null becomes the empty string and every ';' becomes ',', so isGroup only needs to test
        // for ','. For example "a;b" is stored as "a,b".
        this.address = address != null ? address.replaceAll(";", ",") : "";
        this.category = category;
        // Example: an empty address has hashCode 0, so with category 1000 the hash is (0 + 527) *
        // 31 + 1000 = 17337.
        this.hash = ((this.address.hashCode() + 527) * 31) + this.category;
    }

    ConversationInfo(Parcel parcel) {
        this.threadId = parcel.readLong();
        // Fields are read in the same order writeToParcel writes them (long, string, int);
        // changing one side alone mixes up the values.
        this.address = parcel.readString();
        this.category = parcel.readInt();
        this.hash = ((this.address.hashCode() + 527) * 31) + this.category;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.threadId);
        parcel.writeString(this.address);
        parcel.writeInt(this.category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final ArrayList<ChatMessage> loadMessages(int maxCount) {
        ArrayList<ChatMessage> loaded;
        // Only the thread path uses maxCount; the other branches fetch by category or thread
        // alone.
        switch (this.category) {
            case 3:
                MessageCache.getInstance();
                loaded = MessageCache.getSide(this.threadId, -1);
                break;
            case 900:
            case 1000:
            case 1006:
                loaded = loadThreadMessages(maxCount);
                break;
            case 1003:
                MessageCache.getInstance();
                loaded = MessageCache.getAllMessages();
                break;
            default:
                // Categories that the cache manager reports as custom load like 900, 1000 and
                // 1006; the rest are fetched by category and thread id.
                if (MessageCacheManager.isCustomCategory(this.category)) {
                    loaded = loadThreadMessages(maxCount);
                    break;
                }
                MessageCache.getInstance();
                loaded = MessageCache.getCorners(this.category, this.threadId);
                break;
        }
        return loaded;
    }

    private ArrayList<ChatMessage> loadThreadMessages(int maxCount) {
        ArrayList<ChatMessage> loaded;
        // With no known thread, the address of a saved contact is searched directly. Otherwise the
        // thread is read as spans when the address contains a blocked word, or as details if it
        // does not.
        if (this.threadId < 0 && hasValidAddress()) {
            MessageCache.getInstance();
            loaded = MessageCache.searchMessages(this.address);
        } else if (MessageActions.containsBlockedWord(this.address)) {
            MessageCache.getInstance();
            loaded = MessageCache.getSpans(this.threadId, maxCount);
        } else {
            MessageCache.getInstance();
            loaded = MessageCache.getDetails(this.threadId, maxCount);
        }
        // When the list is non-empty and a thread id is set, the thread id is looked up again only
        // if every message is a slideshow; the loop stops at the first non-slideshow. The loaded
        // list is returned either way.
        if (!TextValidator.isEmpty(loaded)) {
            if (this.threadId >= 0) {
                boolean needResolve = true;
                Iterator it = loaded.iterator();
                while (it.hasNext()) {
                    if (!((ChatMessage) it.next()).isSlideshow()) {
                        needResolve = false;
                        break;
                    }
                }
                if (needResolve) {
                    resolveThreadId();
                }
            }
        } else {
            // When the list is empty, the thread id is re-resolved and the cache is queried once
            // more. Here the span query also requires one of the listed device profiles.
            resolveThreadId();
            if (hasValidAddress()) {
                MessageCache.getInstance();
                loaded = MessageCache.searchMessages(this.address);
            } else if (MessageActions.containsBlockedWord(this.address) && (DeviceProfile.isSamsung() || DeviceProfile.isLg() || DeviceProfile.isFoxconn() || DeviceProfile.isTcl())) {
                MessageCache.getInstance();
                loaded = MessageCache.getSpans(this.threadId, maxCount);
            } else {
                MessageCache.getInstance();
                loaded = MessageCache.getDetails(this.threadId, maxCount);
            }
        }
        return loaded;
    }

    public final void resolveThreadId() {
        // Category -100 always gets -1. A null address, or one reported as an unknown sender,
        // leaves threadId unchanged.
        if (this.category == -100) {
            this.threadId = -1;
        } else if (this.address != null && !PhoneNumberFormatter.isUnknownSender(this.address)) {
            // Converts ',' back to ';' before asking the conversation cache.
            this.threadId = ConversationCache.getInstance().resolveThreadId(this.address.replaceAll(",", ";"), ";", true, true);
        }
    }

    public final boolean hasValidAddress() {
        return !TextValidator.isBlank(this.address) && MessageActions.isSavedContact(this.address);
    }

    public final List getContacts() {
        List contacts = new ArrayList();
        // Each part between ',' or ';' becomes one contact. An empty address still gives one
        // lookup, because splitting "" yields a single empty string.
        for (String address : this.address.replaceAll(",", ";").split(";")) {
            contacts.add(ContactsCache.getInstance().getMessageContact(address));
        }
        return contacts;
    }

    public final boolean isGroup() {
        return this.address != null && this.address.contains(",");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ConversationInfo)) {
            return false;
        }
        ConversationInfo other = (ConversationInfo) obj;
        // For category -100, threadId is not compared; resolveThreadId forces it to -1 for that
        // category anyway.
        if (this.category == -100) {
            return this.address != null && other.address != null && this.address.equals(other.address) && this.category == other.category;
        } else {
            return this.address != null && other.address != null && this.address.equals(other.address) && this.category == other.category && this.threadId == other.threadId;
        }
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public String toString() {
        return String.format("thread id [%d], address [%s] category id [%d]", new Object[]{Long.valueOf(this.threadId), this.address, Integer.valueOf(this.category)});
    }
}
