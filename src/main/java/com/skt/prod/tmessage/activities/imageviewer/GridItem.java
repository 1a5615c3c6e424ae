/*
 * One flattened list entry: either a group header or an image row.
 */
package com.skt.prod.tmessage.activities.imageviewer;

final class GridItem {

	boolean isGroupHeader = false;
	int groupIndex = -1;
	int childIndex = -1;

}
