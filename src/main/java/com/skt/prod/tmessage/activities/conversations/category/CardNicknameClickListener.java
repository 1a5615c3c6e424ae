/*
 * Opens a dialog for editing the nickname of a card row when that row's nickname view is tapped.
 * onClick builds a CustomDialog and stores it in the activity's detailDialog field. It fills an
 * EditText with the item's merchant value and sets a counter to that value's length. Saving goes
 * to NicknameSaveListener and cancelling to DismissClickListener.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.CustomDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.model.CardSummary;

/**
 * CardSummaryAdapter creates a new instance each time it binds a sub row, which ties the listener
 * to the item that row showed at bind time.
 */
final class CardNicknameClickListener implements View.OnClickListener {

    final CardSummaryAdapter adapter;
    final CardSummary item;

    CardNicknameClickListener(final CardSummaryAdapter adapter, final CardSummary item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        // The cast requires the adapter to have been built with a TCardSummaryActivity; any other
        // activity type throws ClassCastException here.
        TCardSummaryActivity activity = (TCardSummaryActivity) this.adapter.activity;
        activity.detailDialog = new CustomDialog(activity);
        View dialogView = View.inflate(activity, R.layout.dialog_card_nickname_edit_layout, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.edit_sentence);
        TextView wordCountView = (TextView) dialogView.findViewById(R.id.sentence_word);
        String merchant = this.item.merchant;
        // The text is set before WordLimitWatcher is attached, so the watcher does not see the
        // initial fill.
        editText.setText((CharSequence) merchant);
        editText.addTextChangedListener(new WordLimitWatcher(activity, editText, wordCountView));
        if (!TextValidator.isEmpty((CharSequence) merchant)) {
            // Puts the cursor after the existing text. For a merchant of "Coffee" the counter is
            // formatted with 6 and 10.
            editText.setSelection(merchant.length());
            wordCountView.setText((CharSequence) String.format(TApplication.getInstance().getResources().getString(R.string.edit_word_format), new Object[] { merchant.length(), 10 }));
        }
        else {
            // An empty or missing nickname shows 0 against the same 10, and the cursor is left
            // where setText put it.
            wordCountView.setText((CharSequence) String.format(TApplication.getInstance().getResources().getString(R.string.edit_word_format), new Object[] { 0, 10 }));
        }
        activity.detailDialog.setTitle(R.string.dialog_title_card_nickname_edit);
        activity.detailDialog.setCustomView(dialogView);
        activity.detailDialog.setOkText(R.string.save);
        activity.detailDialog.listener = new NicknameSaveListener(activity, editText, this.item);
        activity.detailDialog.setCancelListener(new DismissClickListener(activity));
        activity.detailDialog.show();
        // The statistics event is recorded only after the dialog is shown.
        StatReporter.getInstance().addEvent("cg.cs.cc", "cg.cs");
    }
}
