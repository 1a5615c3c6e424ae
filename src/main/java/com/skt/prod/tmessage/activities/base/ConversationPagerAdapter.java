/*
 * Backs the message ViewPager with one AbsMessageFragment per ConversationInfo, reusing fragments
 * through the activity's fragmentCache of weak references. setConversations replaces the list and
 * triggers a data-set change. After that change, getItemPosition keeps fragments whose
 * conversation is still listed and reports -2 (POSITION_NONE) for the rest. getItemId comes from
 * the conversation rather than the position, so page tags follow their conversation. pendingInfo
 * and pendingItemId carry a selected message id to the fragment of a matching conversation, and
 * finishUpdate fills the activity's messageFragment while it is unset.
 */
package com.skt.prod.tmessage.activities.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class ConversationPagerAdapter extends FragmentPagerAdapter {
    final TBaseMessagesActivity activity;
    final FragmentManager fragmentManager;
    /**
     * Entries in page order; MessagePageChangeListener and ConversationLoadTask read this list
     * directly, and MessagePageChangeListener also removes entries from it.
     */
    final ArrayList conversations = new ArrayList();
    /**
     * Set together with pendingItemId; getItem clears both once the matching conversation's
     * fragment has taken the id, and -1 means no pending id.
     */
    ConversationInfo pendingInfo = null;
    long pendingItemId = -1;
    final ViewPager viewPager;

    /**
     * Returns the live fragment for a page, or null for an out-of-range index. It first looks the
     * fragment up by the tag FragmentPagerAdapter gives it, built from the pager id and getItemId.
     * If that finds nothing of the right type, it falls back to the weak cache entry, which may
     * already have been cleared.
     */
    static AbsMessageFragment getFragmentAt(ConversationPagerAdapter adapter, int index) {
        if (index < 0 || index >= adapter.getCount()) {
            return null;
        }
        // Tag under which FragmentPagerAdapter registers the fragment of a page
        String name = new StringBuilder("android:switcher:")
                .append(adapter.viewPager != null ? adapter.viewPager.getId() : 0)
                .append(":")
                .append(adapter.getItemId(index))
                .toString();
        Fragment fragment = adapter.fragmentManager.findFragmentByTag(name);
        if (fragment == null || !(fragment instanceof AbsMessageFragment)) {
            WeakReference weakRef = (WeakReference) adapter.activity.fragmentCache.get(adapter.conversations.get(index));
            return weakRef != null ? (AbsMessageFragment) weakRef.get() : null;
        } else {
            return (AbsMessageFragment) fragment;
        }
    }

    public ConversationPagerAdapter(TBaseMessagesActivity activity, FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.activity = activity;
        this.fragmentManager = fm;
        this.viewPager = viewPager;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's
     * collection do not reach the pager, then asks the pager to re-query page positions.
     */
    public final void setConversations(Collection conversations) {
        this.conversations.clear();
        this.conversations.addAll(conversations);
        notifyDataSetChanged();
    }

    /**
     * Returns a new ConversationInfo built from the stored entry's thread id, address and
     * category. It returns null for an out-of-range index or a null entry. Callers such as
     * ConversationLoadTask may mutate the result without touching the adapter's list.
     */
    public final ConversationInfo getConversation(int index) {
        ConversationInfo conv = null;
        if (!(index < 0 || index >= getCount() || conversations.get(index) == null)) {
            ConversationInfo orig = (ConversationInfo) conversations.get(index);
            if (orig != null) {
                conv = new ConversationInfo(orig.threadId, orig.address, orig.category);
            }
        }
        return conv;
    }

    @Override
    public final Fragment getItem(int index) {
        // A cached fragment for this conversation is reused and its list reset; otherwise a
        // fragment is created from a copy of the conversation, given the activity's message
        // listener and cached weakly under the original entry.
        ConversationInfo conversation = (ConversationInfo) this.conversations.get(index);
        AbsMessageFragment fragment = null;
        if (!(conversation == null)) {
            WeakReference fragRef = (WeakReference) this.activity.fragmentCache.get(conversation);
            if (!(fragRef == null)) {
                fragment = (AbsMessageFragment) fragRef.get();
            }
        }
        if (fragment == null) {
            fragment = this.activity.createFragment(
                    new ConversationInfo(conversation.threadId, conversation.address, conversation.category));
            fragment.listener = this.activity.messageListener;
            this.activity.fragmentCache.put(conversation, new WeakReference<>(fragment));
        }
        else {
            fragment.resetList();
        }
        // A pending selected id goes only to the fragment of the conversation it was recorded for,
        // and is then cleared so it applies once.
        if (this.pendingInfo != null) {
            if (this.pendingInfo.equals(conversation)) {
                fragment.selectedId = this.pendingItemId;
                this.pendingInfo = null;
                this.pendingItemId = -1;
            }
        }
        return fragment;
    }

    @Override
    public final long getItemId(int position) {
        // The id is taken from the entry's hashCode rather than its position, so it moves with the
        // conversation when entries shift; getFragmentAt rebuilds fragment tags from it.
        return (long) ((ConversationInfo) this.conversations.get(position)).hashCode();
    }

    @Override
    public final int getCount() {
        return this.conversations.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        int idx = -1;
        AbsMessageFragment fragment = (AbsMessageFragment) object;
        if (!(fragment == null)) {
            idx = indexOfConversation(this.conversations, fragment.getConversationInfo());
        }
        // Returns the conversation's current index, or -2 so the pager drops a page whose
        // conversation is no longer listed; a null object also gets -2.
        return idx < 0 ? -2 : idx;
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Runs after every pager transaction, but only while messageFragment is unset does it
        // adopt the current fragment and update recipients with no previous fragment.
        if (this.activity.messageFragment == null) {
            AbsMessageFragment fragment = this.activity.getCurrentFragment();
            this.activity.messageFragment = fragment;
            if (!(this.activity.messageFragment == null)) {
                this.activity.updateRecipients(this.activity.messageFragment, null);
            }
        }
    }

    /**
     * Searches in three passes: equals through indexOf, then an exact address match, then, for a
     * thread id of 0 or more, an entry with the same thread id whose address formats to the same
     * non-blank number. It returns -1 for a null conversation, an empty list or no match.
     */
    static int indexOfConversation(List conversations, ConversationInfo conversation) {
        if (conversation == null || TextValidator.isEmpty(conversations)) {
            return -1;
        }
        int index = conversations.indexOf(conversation);
        if (index >= 0) {
            return index;
        }
        for (index = 0; index < conversations.size(); index++) {
            ConversationInfo item = (ConversationInfo) conversations.get(index);
            // The searched conversation's address is the receiver of equals, so it must be
            // non-null for this pass.
            if (conversation.address.equals(item.address)) {
                return index;
            }
        }
        // Negative thread ids end the search here, so the formatted-number pass runs only for
        // thread ids of 0 or more.
        if (conversation.threadId < 0) {
            return -1;
        }
        // Same thread with an equivalent formatted number
        for (int idx = 0; idx < conversations.size(); idx++) {
            ConversationInfo item = (ConversationInfo) conversations.get(idx);
            if (conversation.threadId == item.threadId) {
                String one = PhoneNumberFormatter.formatPhoneNumber(conversation.address);
                String two = PhoneNumberFormatter.formatPhoneNumber(item.address);
                // A blank formatted number never matches, so two addresses that both format to
                // blank are not treated as the same conversation.
                if (!TextValidator.isBlank(one) && one.equals(two)) {
                    return idx;
                }
            }
        }
        return -1;
    }
}
