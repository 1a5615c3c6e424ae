/*
 * Receives a tap on a grid item: its adapter position and the bitmap the cell is showing.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;

interface ItemClickListener {
    void onItemClick(int i, Bitmap bitmap);
}
