/*
 * Checks that storing a message with a link fetches a preview. ServiceServer serves the page under
 * "pages" with og: tags, and serves the og:image URL as a PNG. After setUrlPreviewState runs, the
 * values must carry url_preview_state 2. UrlPreviewManager must return a preview with the og:
 * title, description and site name, and a non-empty file named by the preview's id must exist in
 * the preview directory.
 */
package com.skt.prod.tmessage.activities.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.UrlPreviewManager;
import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.File;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message's link gets its preview from the page's title and og: tags, and the page's image. */
@RunWith(RobolectricTestRunner.class)
public class UrlPreviewTest {

    @Test
    public void linkPreviewIsTakenFromThePage() throws Exception {
        // The page's TITLE and its og:title differ, and the assertion below expects the og:title,
        // so the og: tag is the one the preview must use.
        standin.ServiceServer.put("pages", "{URL: 'http://shop.example/item/1', TITLE: '상품', META: {'og:title': '겨울 외투',"
                + " 'og:description': '따뜻한 외투', 'og:image': 'http://shop.example/img/1.png', 'og:site_name': '쇼핑'}}");
        // The bytes returned for the og:image URL; the test only checks that they end up in a
        // non-empty file.
        standin.ServiceServer.putFile("http://shop.example/img/1.png", "image/png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg=="));
        AppLauncher.prepareHost();
        ContentValues values = new ContentValues();

        // as a message with the link is stored
        ContactUpdater.setUrlPreviewState(values, "01055556666", "http://shop.example/item/1");

        assertEquals(2, (int) values.getAsInteger("url_preview_state"));
        TUrlPreviewDataModel preview = UrlPreviewManager.getPreview("http://shop.example/item/1");
        // The three fields are joined with spaces so that one comparison checks them all.
        assertEquals("겨울 외투 따뜻한 외투 쇼핑", preview.title + " " + preview.description + " " + preview.siteName);
        assertTrue(new File(StoragePaths2.URL_PREVIEW_DIR, String.valueOf(preview.id)).length() > 0);
    }
}
