/*
 * DOM element extension that also exposes its content as an ExtendedContent object.
 */
package org.ixnora.ext;

public interface ExtendedContainerElement extends ExtendedElement {

	public ExtendedContent getContent();
	
}
