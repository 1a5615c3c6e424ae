/*
 * Serializable message group with an id, count, title, names, and item, tag and attachment lists.
 * equals compares items, names, tags, id and count, ignoring title and attachments. hashCode uses
 * items, id, count and names, all of which equals also compares.
 */
package com.skt.prod.oma.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class MessageGroup implements Serializable {

	final ArrayList<String> names = new ArrayList<String>();
	public final ArrayList items = new ArrayList();
	ArrayList tags = new ArrayList();
	ArrayList attachments = new ArrayList();
	final int id, count;
	final String title;

	public MessageGroup(int id, int count, String title, String name) {

		this.id = id;
		this.count = count;
		this.title = title;
		// name must be non-null; an empty name leaves names empty.
		if (name.length() > 0) {
			names.add(name);
		}
	}

	@Override
	public final boolean equals(Object o) {

		boolean eq = false;
		if (o instanceof MessageGroup) {
			MessageGroup mg = (MessageGroup) o;
			if (items.equals(mg.items)) {
				if (names.equals(mg.names)) {
					if (tags.equals(mg.tags)) {
						if (id == mg.id) {
							eq = count == mg.count;
						}
					}
				}
			}
		}
		return eq;
	}

	@Override
	public final int hashCode() {

		return (items.toString() + id + count + names.toString()).hashCode();
	}

	@Override
	public final String toString() {

		return id + "  " + count + "  " + title + "  " + names + "  " + tags + "  " + attachments + "  " + items;
	}
}
