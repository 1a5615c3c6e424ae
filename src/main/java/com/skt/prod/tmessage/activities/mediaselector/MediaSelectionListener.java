/*
 * Adds two things to item taps: a veto on selecting an item, and a notice after a selection
 * changes.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;

interface MediaSelectionListener extends ItemClickListener {
    boolean canSelect(int i, Bitmap bitmap);

    void onSelectionChanged();
}
