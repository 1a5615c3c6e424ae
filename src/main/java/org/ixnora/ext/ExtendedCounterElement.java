/*
 * Element type combining node properties with settable key, count and level values.
 */
package org.ixnora.ext;

public interface ExtendedCounterElement extends NodeProperties, ExtendedElement {

	public void setKey(String key);

	public void setCount(int count);
	
	public void setLevel(int level);
	
}
