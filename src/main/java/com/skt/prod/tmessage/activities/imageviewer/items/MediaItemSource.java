/*
 * Contract the viewer uses to read a list entry: its part count and Uris, sorting, a total, and
 * binding its text, image and badge.
 */
package com.skt.prod.tmessage.activities.imageviewer.items;

import android.net.Uri;
import android.widget.ImageView;

import com.skt.prod.tmessage.activities.widget.EllipsisTextView;

public interface MediaItemSource {

	public int getSize();

	public Uri getItemUri(int loc);

	public void bindImage(ImageView imageView);

	public void bindText(EllipsisTextView view);

	void bindBadge(ImageView badge);

	public boolean isSorted();

	public int getTotal();

	public void sort();

	boolean isContact();

}
