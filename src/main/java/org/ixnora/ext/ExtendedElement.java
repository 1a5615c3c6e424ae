/*
 * DOM Element extension adding get and set access to a plain text value.
 */
package org.ixnora.ext;

import org.w3c.dom.Element;

public interface ExtendedElement extends  Element {

	public String getText();
	public void setText(String text);
	
}
