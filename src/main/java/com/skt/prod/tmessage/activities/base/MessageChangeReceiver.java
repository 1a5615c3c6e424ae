/*
 * Broadcast receiver bound to one messages fragment that turns message broadcasts into reloads,
 * toasts or redraws. It acts only when the fragment sits in a TBaseFragmentActivity and has its
 * conversation info, adapter and list view; otherwise each broadcast is dropped. Most actions call
 * startLoad with a LoadMessageType picked from the fragment's isLoading, selectionMode and scroll
 * position, which decide how much is reloaded.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.attachment.AppUtils;

final class MessageChangeReceiver extends BroadcastReceiver {

    final TBaseMessagesFragment fragment;

    MessageChangeReceiver(TBaseMessagesFragment tBaseMessagesFragment) {
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                FragmentActivity activity = this.fragment.getActivity();
                // These checks let the cases below use all four references; a broadcast arriving
                // before setup or after detaching does nothing.
                if (activity != null && (activity instanceof TBaseFragmentActivity) && this.fragment.conversationInfo != null && this.fragment.messageAdapter != null && this.fragment.listView != null) {
                    switch (action) {
                        case "TAG_MESSAGE_CHANGE":
                            // Only conversations whose type the cache manager counts as unsent get
                            // their current page refreshed.
                            if (this.fragment.conversationInfo != null && MessageCacheManager.isUnsentType(this.fragment.getConversationType())) {
                                this.fragment.startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_UPDATE_CURRENT_PAGE);
                            }
                            break;
                        case "CONVERSATION_CHANGED":
                            // With an empty adapter and a negative threadId, the id is resolved
                            // again before any load.
                            if (this.fragment.messageAdapter.getCount() == 0 && this.fragment.conversationInfo.threadId < 0) {
                                this.fragment.conversationInfo.resolveThreadId();
                            }
                            // Load type, in order: selection mode reloads all pages; an idle list
                            // at the bottom reloads the first page; anything else, such as a
                            // scrolled-up list or a running load, refreshes the current page.
                            if (this.fragment.selectionMode) {
                                this.fragment.startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_ALL_PAGE);
                                break;
                            }
                            if (!this.fragment.isLoading && this.fragment.listView.isAtBottom()) {
                                this.fragment.startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_FIRST_PAGE);
                                break;
                            }
                            this.fragment.startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_UPDATE_CURRENT_PAGE);
                            break;
                        case "OBSERVER_RESERVATION_MESSAGE_CHANGE":
                            if (intent.hasExtra("ChangeType")) {
                                // ChangeType 1 shows the failure toast and 2 the success toast,
                                // each only while the activity is not paused; a missing extra or
                                // other value shows nothing.
                                switch (intent.getIntExtra("ChangeType", -1)) {
                                    case 1:
                                        if (!((TBaseFragmentActivity) activity).isPaused) {
                                            AppToast.showToast(R.string.reserve_res_sended_fail, Toast.LENGTH_SHORT);
                                        }
                                        break;
                                    case 2:
                                        if (!((TBaseFragmentActivity) activity).isPaused) {
                                            AppToast.showToast(R.string.reserve_res_sended_success, Toast.LENGTH_SHORT);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case "MMS_MESSAGE_MOVED_TO_SPAM_BOX":
                            this.fragment.startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_UPDATE_CURRENT_PAGE);
                            break;
                        case "BLOCK_NUMBER_CHANGE":
                            this.fragment.onAfterMenuUpdate();
                            break;
                        case "MESSAGE_ALARM_UPDATE":
                            // The adapter is redrawn only when the conversation's address is the
                            // user's own number.
                            if (this.fragment.conversationInfo != null && AppUtils.isOwnPhoneNumber(this.fragment.conversationInfo.address) && this.fragment.messageAdapter != null) {
                                this.fragment.messageAdapter.notifyDataSetChanged();
                            }
                            break;
                        // SPAM_SUSPICIOUS_NUMBER and unknown actions are accepted and ignored.
                        case "SPAM_SUSPICIOUS_NUMBER":
                        default:
                            break;
                    }
                }
            }
        }
    }
}
