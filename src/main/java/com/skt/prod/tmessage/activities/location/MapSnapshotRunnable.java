/*
 * Finishes the send flow started by sendLocation, which posts it 200 ms after hiding the map
 * controls. It captures the map layout as a JPEG, saves it under the image directory and registers
 * it as a media URI. It then returns that URI, a text description and a share URL to the caller
 * through setResult and finishes the activity.
 */
package com.skt.prod.tmessage.activities.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.model.MediaAttachment;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.ByteArrayOutputStream;
import java.io.File;

final class MapSnapshotRunnable implements Runnable {
    final TLocationActivity activity;

    MapSnapshotRunnable(TLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final View mapLayout = activity.findViewById(R.id.location_map_layout);
        mapLayout.setDrawingCacheEnabled(true);
        mapLayout.buildDrawingCache(); // 비트맵 형태로 지도 보이기 위해 buildDrawingCache();
        final Bitmap b = mapLayout.getDrawingCache();

        Uri result = null;
        // An OutOfMemoryError while compressing or writing is swallowed, leaving result null; the
        // result intent is still returned with null data.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            final byte[] buf = out.toByteArray();
            // The file name carries the current time in milliseconds.
            final String path = FileUtils.getUniqueFileName(
                    StoragePaths2.IMAGE_DIR + "/LOCATION_" + System.currentTimeMillis() + ".jpg");

            if (FileUtils.writeBytes(path, buf)) {
                final File file = new File(path);
                if (file.exists()) {
                    result = MediaAttachment.getOrInsertMediaUri(file.getAbsolutePath(), "image/jpg");
                }
            }
        } catch (OutOfMemoryError e) {
        }

        // The selection is checked again at capture time; on this path only sending is cleared,
        // and the method returns without finishing.
        if (activity.selectedItem == null || TextValidator.isBlank(activity.selectedItem.buildShareUrl())) {
            activity.sending = false;
            return;
        }

        // The result travels on the activity's own launching intent, with the image URI as its
        // data.
        Intent data = activity.getIntent();
        data.setData(result);

        // description
        String subLocation = activity.selectedItem.getSubLocation();
        String mainLocation = activity.selectedItem.mainLocation;
        String loadAddress = activity.selectedItem.loadAddress;

        // Each non-blank part gets a trailing newline and blank parts drop out. For example, sub
        // "Cafe", main "A B C" and a blank road address give "Cafe\nA B C\n".
        subLocation = TextValidator.isBlank(subLocation)
                ? ""
                : subLocation + "\n";
        mainLocation = TextValidator.isBlank(mainLocation)
                ? ""
                : mainLocation + "\n";
        loadAddress = TextValidator.isBlank(loadAddress)
                ? ""
                : loadAddress + "\n";
        final String description = subLocation
                + mainLocation
                + loadAddress;
        data.putExtra("description", description);
        data.putExtra("url", activity.selectedItem.buildShareUrl());

        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
