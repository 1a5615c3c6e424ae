/*
 * Deletes the selected spam numbers, but only when the app holds the default SMS role; otherwise
 * it asks for that role and deletes nothing. Each entry is removed in its own store call, so one
 * failure does not stop the rest. The list reloads if any removal succeeded, and the delete toast
 * shows only if every removal succeeded.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.view.View;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.model.NameEntry;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;

final class DeleteSelectedClickListener implements View.OnClickListener {
    final TSpamNumberActivity activity;
    final ArrayList selectedItems;

    DeleteSelectedClickListener(TSpamNumberActivity a, ArrayList items) {
        activity = a;
        selectedItems = items;
    }

    @Override
    public final void onClick(View v) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
        } else {
            boolean deletedAny = false;
            boolean allDeleted = true;
            for (Object obj : selectedItems) {
                NameEntry ne = (NameEntry) obj;
                ArrayList<NameEntry> removeList = new ArrayList<NameEntry>();
                ArrayList<String> removeNum = new ArrayList<String>();
                removeList.add(ne);
                removeNum.add(ne.getText());
                // Single-item lists let success be tracked entry by entry rather than for the
                // whole selection.
                if (BlockedNumberStore.removeBlockedNumbers(removeList)) {
                    deletedAny = true;
                } else {
                    allDeleted = false;
                }
                // Entries with a count of zero are also removed from the block list manager,
                // whether or not the store removal succeeded.
                if (ne.count == 0) {
                    BlockListManager.getInstance().updateBlockList(removeNum, false, null);
                }
            }

            if (deletedAny) {
                activity.loadSpamNumbers();
            }

            // An empty selection still shows this toast, since allDeleted starts true and nothing
            // sets it false.
            if (allDeleted) {
                AppToast.showToast(R.string.toast_msg_delete, Toast.LENGTH_SHORT);
            }
        }
    }
}
