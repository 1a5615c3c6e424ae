/*
 * Seeds ServiceServer with background entries and image files, registers an anonymous account,
 * then runs BgUpdateRequest and checks BackgroundImageDao and the background directory. In both
 * tests, prepareHost and CreateAnonymous run before the request. The default background's download
 * count reaches the server after executeRequest returns, so the first test polls for it before
 * asserting.
 */
package com.skt.prod.tmessage.bgupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.database.dao.BackgroundImageDao;
import com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.File;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat backgrounds that the server offers are stored, a category's default one is downloaded and counted. */
@RunWith(RobolectricTestRunner.class)
public class BgUpdateRequestTest {

    @Test
    public void serversBackgroundsAreStoredAndTheDefaultDownloaded() throws Exception {
        // The same bytes are served as both the image and the thumbnail of entry 5.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
        standin.ServiceServer.putFile("http://img.service.example/bg/card5.png", "image/png", png);
        standin.ServiceServer.putFile("http://img.service.example/bg/card5_thumb.png", "image/png", png);
        // Entry 5 is CARD's default (DEFAULT_YN Y), and entry 6 belongs to ALL without being a
        // default. No files are served for entry 6, and only entry 5's image is checked on disk.
        standin.ServiceServer.put("backgrounds", "{BGUPDATE_ID: 5, REVISION: 1, IMAGE_URL: 'http://img.service.example/bg/card5.png',"
                + " THUMB_URL: 'http://img.service.example/bg/card5_thumb.png', CATEGORY_LIST: [{CATEGORY: 'CARD', DEFAULT_YN: 'Y'}]}");
        standin.ServiceServer.put("backgrounds", "{BGUPDATE_ID: 6, REVISION: 1, IMAGE_URL: 'http://img.service.example/bg/sea6.png',"
                + " THUMB_URL: 'http://img.service.example/bg/sea6_thumb.png', CATEGORY_LIST: [{CATEGORY: 'ALL', DEFAULT_YN: 'N'}]}");
        AppLauncher.prepareHost();
        new CreateAnonymous().executeRequest();

        // as the common-info answer starts it
        new BgUpdateRequest(false).executeRequest();

        assertTrue(BackgroundImageDao.exists(5));
        assertTrue(BackgroundImageDao.exists(6));
        // The stored file carries the same name as the last part of its IMAGE_URL.
        assertTrue(new File(StoragePaths2.BACKGROUND_DIR + "card5.png").length() > 0);
        // Polls up to 50 times at 100 ms (about 5 s) while the first row's DOWNLOAD_CNT is still
        // 0.
        for (int i = 0; i < 50 && standin.ServiceServer.rows("backgrounds").get(0).optInt("DOWNLOAD_CNT") == 0; i++) {
            Thread.sleep(100);
        }
        // Row 0 is entry 5, the first one put. Its count is exactly 1, one download of the
        // default.
        assertEquals(1, standin.ServiceServer.rows("backgrounds").get(0).optInt("DOWNLOAD_CNT"));
    }

    @Test
    public void backgroundForNoCategoryIsStoredWithTheOthers() throws Exception {
        // the server leaves CATEGORY_LIST out of a background that is no category's
        standin.ServiceServer.put("backgrounds", "{BGUPDATE_ID: 7, REVISION: 1, IMAGE_URL: 'http://img.service.example/bg/plain7.png',"
                + " THUMB_URL: 'http://img.service.example/bg/plain7_thumb.png'}");
        // Entry 8 does have a category, so entry 7 is stored next to a regular entry.
        standin.ServiceServer.put("backgrounds", "{BGUPDATE_ID: 8, REVISION: 1, IMAGE_URL: 'http://img.service.example/bg/sky8.png',"
                + " THUMB_URL: 'http://img.service.example/bg/sky8_thumb.png', CATEGORY_LIST: [{CATEGORY: 'ALL', DEFAULT_YN: 'N'}]}");
        AppLauncher.prepareHost();
        new CreateAnonymous().executeRequest();

        new BgUpdateRequest(false).executeRequest();

        // The missing CATEGORY_LIST stops neither entry 7 nor entry 8 from being stored.
        assertTrue(BackgroundImageDao.exists(7));
        assertTrue(BackgroundImageDao.exists(8));
    }
}
