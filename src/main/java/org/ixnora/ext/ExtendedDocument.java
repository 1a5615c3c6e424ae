/*
 * DOM document extension giving access to a header container element and a styles element.
 */
package org.ixnora.ext;

import org.w3c.dom.Document;

public interface ExtendedDocument extends ExtendedNode, Document {

	public ExtendedContainerElement getHeader();
	public ExtendedElement getStyles();
	
}
