/*
 * On click, shows a progress indicator on the hosting activity and asks BlockListManager to mark
 * one item as spam. The item is the message id when positive and the address otherwise.
 * SpamCallback then optionally deletes messages, blocks the number and hides the progress
 * indicator. The dialog's checkbox decides whether messages are removed.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.business.BlockListManager;

import java.util.ArrayList;

/**
 * 标记垃圾点击监听器
 */
final class MarkSpamClickListener implements View.OnClickListener {

    final Activity activity;
    final BaseDialog dialog;
    final long id;
    final String address;
    /**
     * Always null with this constructor, so SpamCallback's success hook does nothing for listeners
     * built here.
     */
    final Runnable onDone;

    MarkSpamClickListener(Activity activity, BaseDialog dialog, long id, String address) {
        this.activity = activity;
        this.dialog = dialog;
        this.id = id;
        this.address = address;
        this.onDone = null;
    }

    @Override
    public final void onClick(View v) {
        // An activity of neither base type gets no progress indicator, and nothing hides one
        // later.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog("");
        } else if (activity instanceof TBaseFragmentActivity) {
            ((TBaseFragmentActivity) activity).showProgress("", false);
        }

        // The checkbox is read at click time, before the asynchronous spam call starts.
        final boolean removeMessage = dialog.isCheckBoxChecked();
        ArrayList<Object> selections = new ArrayList<Object>();

        // An id of zero or less falls back to identifying the item by address.
        if (id > 0) {
            selections.add(id);
        } else {
            selections.add(address);
        }

        BlockListManager.getInstance().setSpam(selections, true, new SpamCallback(this, removeMessage));
    }

}
