package org.ixnora.events;

import org.w3c.dom.Node;

/**
 * The node a NodeListener is told about.
 */
public interface NodeEvent extends Node {

}
