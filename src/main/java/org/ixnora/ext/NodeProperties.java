/*
 * Node attributes: depth and title are write-only, index is read-write, count is read-only.
 */
package org.ixnora.ext;

public interface NodeProperties {

	public void setDepth(int depth);
	
	public void setIndex(int index);
	
	public int getIndex();
	
	public int getCount();
	
	public void setTitle(String title);
	
}
