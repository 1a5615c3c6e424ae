package org.ixnora.ext;

/**
 * Marks a node of the extended document model.
 */
public interface ExtendedNode {

}
