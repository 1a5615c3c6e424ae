/*
 * Adapter callback that routes list events back to the fragment: a data change refreshes the
 * action bar, and a bubble event is dispatched by its type to a fragment handler or to an activity
 * launch. Bubble events are dropped when the fragment has no activity or the model is null. Unless
 * the app is the default SMS app, only email and URL events go on; every other type instead asks
 * the user to make it the default and stops there.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.messages.MessageEventType;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

final class MessageEventListener implements AdapterListener {

	final YorumPlusMessageFragment fragment;

	MessageEventListener(final YorumPlusMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged() {
		this.fragment.updateActionBar();
	}

	@Override
	public final void onBubbleEvent(final YorumPlusMessageModel model, final MessageEventType eventType, final Bundle bundle) {
		FragmentActivity activity = this.fragment.getActivity();
		if (activity != null && model != null) {
			if (!DefaultSmsHelper.isDefaultApp()) {
				switch (eventType) {
					case MESSAGE_EVENT_TYPE_EMAIL:
					case MESSAGE_EVENT_TYPE_URL:
						break;
					default:
						DefaultSmsHelper.requestDefaultApp(activity);
						return;
				}
			}

			// Join-event and attachment clicks share one fragment handler; a type not matched by
			// any branch below is ignored.
			if (eventType == MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_JOIN_EVENT || eventType == MessageEventType.MESSAGE_EVENT_TYPE_ATTACHMENT) {
				this.fragment.handleMessageEvent(model, eventType);
			} else if (eventType == MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_WEBVIEW_EVENT) {
				this.fragment.showEventPage(model);
			} else if (eventType == MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_SHARE) {
				this.fragment.showSharePanel(model);
			} else if (eventType == MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_ONE_TIME_EVENT) {
				this.fragment.showOneTimeEventPopup(model);
			} else if (eventType == MessageEventType.MESSAGE_EVENT_TYPE_EMAIL) {
				// The address is read from the bundle under linkedUrl and sent as an ACTION_VIEW
				// intent flagged for a new task, together with the unsupported_intent string.
				String email = bundle.getString("linkedUrl");
				Intent emailAction = new Intent(Intent.ACTION_VIEW);
				emailAction.setData(Uri.parse(email));
				emailAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.fragment.startActivityForUrl(emailAction, TApplication.getInstance().getString(R.string.unsupported_intent));
			} else if (eventType == MessageEventType.MESSAGE_EVENT_TYPE_URL) {
				String url = bundle.getString("linkedUrl");
				// A blank URL is not opened.
				if (!TextValidator.isBlank(url)) {
					SpanFinder.openLink(this.fragment.getActivity(), url);
				}
			}
		}

	}
}
