/*
 * Single-method contract for objects whose scale factor can be set as a float.
 */
package org.ixnora.ext;

public interface Scalable {

	public void setScale(float scale);
	
}
