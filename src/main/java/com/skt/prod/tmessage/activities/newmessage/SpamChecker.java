package com.skt.prod.tmessage.activities.newmessage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.SyncManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Checks recipients that are not contacts against the cheat (fraud) reports. Lookups (message
 * what=1 carrying a LoadResult) run on one worker thread, which NewMessageActivity starts with
 * ensureStarted and stops in onDestroy.
 */
final class SpamChecker {
	private static final SpamChecker instance = new SpamChecker();

	Handler handler;
	HandlerThread thread;

	static SpamChecker getInstance() {
		return instance;
	}

	final synchronized void ensureStarted() {
		if (thread == null || handler == null) {
			thread = new HandlerThread("SpamChecker");
			thread.start();
			handler = new Handler(thread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						final LoadResult request = (LoadResult) msg.obj;
						final boolean found = request.checker.lookUp(request.numbers);
						TApplication.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								request.listener.onChecked(found);
							}
						});
					}
				}
			};
		}
	}

	/** Asks the number service about the numbers (blocking), then checks them. */
	final boolean lookUp(ArrayList numbers) {
		SyncManager.getInstance().syncNumbers(new ArrayList<String>(numbers));
		return containsSpam(numbers);
	}

	final boolean containsSpam(ArrayList numbers) {
		if (numbers != null) {
			Iterator it = numbers.iterator();
			while (it.hasNext()) {
				if (isSpamNumber((String) it.next())) {
					return true;
				}
			}
		}
		return false;
	}

	final boolean isSpamNumber(String address) {
		return BlockListManager.getInstance().isCheat(address, true);
	}
}
