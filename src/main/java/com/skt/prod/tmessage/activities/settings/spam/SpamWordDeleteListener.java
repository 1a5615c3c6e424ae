/*
 * The confirm action for deleting one spam word. It removes the word with the stored id from
 * BlockedNumberStore, then reloads the word list and shows a delete toast.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.view.View;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;

final class SpamWordDeleteListener implements View.OnClickListener {
    final TSpamWordActivity activity;
    final Integer wordId;

    SpamWordDeleteListener(TSpamWordActivity tSpamWordActivity, Integer num) {
        this.activity = tSpamWordActivity;
        this.wordId = num;
    }

    @Override
    public final void onClick(View view) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.wordId);
        // On a false return nothing is reloaded and no toast shows, so the row stays.
        if (BlockedNumberStore.removeBlockedTexts(arrayList)) {
            this.activity.loadSpamWords();
            AppToast.showToast(R.string.toast_msg_delete, Toast.LENGTH_SHORT);
        }
    }
}
