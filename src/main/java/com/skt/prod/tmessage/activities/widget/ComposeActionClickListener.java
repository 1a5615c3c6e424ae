/*
 * Handles clicks on the compose view's add button, which opens or closes the attachment grid. If
 * the app is not the default SMS app, it asks to become one and unchecks the button. If the
 * listener reports a panel as shown, it only unchecks the button. Otherwise isAttachGridShowing
 * decides whether the grid opens or closes.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class ComposeActionClickListener implements OnClickListener {

	final TComposeMessageView view;
	
	ComposeActionClickListener(TComposeMessageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp((Activity) view.getContext());
            if (view.addButton.isChecked()) {
                view.addButton.toggle();
            }
            return;
        }

		if (view.composeViewEventListener != null
                && view.composeViewEventListener.isPanelShown() ) {
            if (view.addButton.isChecked()) {
                view.addButton.toggle();
            }
            return;
        } else if (view.isAttachGridShowing() == false) {
            // When showKeyboardDelayed returns true, the grid is not shown from here; the stat
            // event is logged either way.
            if (view.showKeyboardDelayed() == false) {
                view.showAttachGrid();
            }
            StatReporter.getInstance().addEvent("wr.at", "wr");

        } else {
            // Closing the grid also hands input focus back to the compose box.
            view.hideAttachGrid();
            view.resetInputFocus();
        }
	}

}
