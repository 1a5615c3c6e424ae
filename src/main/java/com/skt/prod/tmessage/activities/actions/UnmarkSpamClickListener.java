/*
 * On click, shows a progress indicator and resolves the address to a thread id through
 * ConversationCache, going from address to id to thread id. It then calls setSpam(false) with the
 * thread id when it is positive and with the address otherwise. UnmarkSpamCallback finishes the
 * work.
 */
package com.skt.prod.tmessage.activities.actions;

import android.content.Context;
import android.view.View;

import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.cache.ConversationCache;

import java.util.ArrayList;

/**
 * 标记非垃圾点击监听器
 */
final class UnmarkSpamClickListener implements View.OnClickListener {

    final Context context;
    final String address;
    /**
     * Always null with this constructor, so UnmarkSpamCallback's success hook does nothing here.
     */
    final Runnable onDone;

    UnmarkSpamClickListener(Context context, String address) {
        this.context = context;
        this.address = address;
        this.onDone = null;
    }

    @Override
    public final void onClick(View v) {
        // A context of neither base type gets no progress indicator.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog("");
        } else if (context instanceof TBaseFragmentActivity) {
            ((TBaseFragmentActivity) context).showProgress("", false);
        }

        // Stays -1 when the address has no cached id.
        long tId = -1;

        long pId = ConversationCache.getInstance().getIdByAddress(address);

        // An id of 0 still triggers the thread lookup. Only negative ids skip it.
        if (pId > -1) {
            tId = ConversationCache.getInstance().lookupThreadId(Long.toString(pId), false);
        }

        ArrayList<Object> selections = new ArrayList<Object>();

        // A thread id of zero or less falls back to the address.
        if (tId > 0) {
            selections.add(tId);
        } else {
            selections.add(address);
        }

        BlockListManager.getInstance().setSpam(selections, false, new UnmarkSpamCallback(this));
    }

}
