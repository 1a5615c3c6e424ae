/*
 * Conversation list whose action and search buttons both open a yes/no dialog over the messages
 * that MessageCache loads for category 1006. Those messages and the dialog are passed to
 * SpamActionClickListener. When contacts load, a LoadSpamCountTask runs over them after any
 * earlier task is cancelled. With no contacts, the helper is bound to -1 and the action is
 * disabled.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.os.Bundle;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.business.stat.StatReporter;

import java.util.ArrayList;

public class TSpamSuspicionConversationsFragment extends TConversationsFragment {
    ConfigurableTask messageTask;

    public TSpamSuspicionConversationsFragment() {
        messageTask = null;
    }

    public static TSpamSuspicionConversationsFragment newInstance(int i, String s) {
        TSpamSuspicionConversationsFragment fragment = new TSpamSuspicionConversationsFragment();
        Bundle bundle = new Bundle(3);
        bundle.putBoolean("multi_select_mode", false);
        bundle.putInt("category_id", i);
        bundle.putString("category_name", s);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateBackground() {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(getActivity());
            return;
        }

        MessageCache.getInstance();
        ArrayList arraylist = MessageCache.loadMessages(1006);
        // A null or empty message list shows no dialog.
        if (!TextValidator.isEmpty(arraylist)) {
            BaseDialog confirmDialog = new BaseDialog(getActivity(), (byte) 0);
            confirmDialog.listener = new SpamActionClickListener(this, arraylist, confirmDialog);
            confirmDialog.setOkText(com.skt.prod.tmessage.R.string.yes);
            confirmDialog.setCancelText(com.skt.prod.tmessage.R.string.no);
            confirmDialog.show();
            return;
        }
    }

    @Override
    public final void onContactsLoaded(ArrayList arraylist) {
        if (messageTask != null) {
            messageTask.cancel(true);
        }
        // A null or empty list skips the task.
        if (arraylist != null && arraylist.size() != 0) {
            messageTask = new LoadSpamCountTask(this, arraylist).executeSerialOrParallel(false, null);

            return;
        }
        // categoryHelper must be non-null here, unlike the null-checked uses in the other
        // fragments.
        categoryHelper.bindData(Integer.valueOf(-1));
        categoryHelper.setActionEnabled(false);
        return;
    }

    @Override
    public final void onAction() {
        updateBackground();
        StatReporter.getInstance().addEvent("mi.ma", "mi");
    }

    @Override
    public final void onDismiss() {
        // Always closes the application-wide dialog, unlike the category fragment, which does so
        // only for some kinds.
        TApplication.getInstance().dismissDialog();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending count task before the view goes away.
        if (messageTask != null) {
            messageTask.cancel(true);
        }

        super.onDestroyView();
    }

    @Override
    public final void openSearch() {
        updateBackground();
        StatReporter.getInstance().addEvent("ml.ma", "ml");
    }
}
