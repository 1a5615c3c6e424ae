package com.skt.prod.oma.mms.content;

import java.util.ArrayList;

/**
 * Base of the slideshow model: keeps the clients to refresh when a node changes.
 */
public class MediaNode {

	private final ArrayList<Refreshable> clients = new ArrayList<Refreshable>();

	protected void attach(Refreshable client) {
		if (client != null && !clients.contains(client)) {
			clients.add(client);
		}
	}

	protected void detach(Refreshable client) {
		clients.remove(client);
	}

	protected void clear() {
		clients.clear();
	}

	/**
	 * Asks every attached client to refresh itself.
	 */
	protected void refreshClients() {
		for (Refreshable client : new ArrayList<Refreshable>(clients)) {
			client.refresh();
		}
	}
}
