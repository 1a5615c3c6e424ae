package org.ixnora.ext;

/**
 * The content part of a container element.
 */
public interface ExtendedContent extends ExtendedElement {

}
