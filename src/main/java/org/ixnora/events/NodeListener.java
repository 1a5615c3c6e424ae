/*
 * Callback receiving a descriptor, node event and insert flag for each node change.
 */
package org.ixnora.events;

public interface NodeListener {

	public void onNodeChanged(final String descriptor, final NodeEvent node, final boolean insert);
	
}
