/*
 * Scalable extended element whose caption can be set.
 */
package org.ixnora.ext;

public interface ExtendedTextElement extends Scalable, ExtendedElement {

	public void setCaption(String title);
	
}
