package com.skt.prod.tmessage.activities.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.AppPreferences;

import standin.Mmsc;

/** With automatic download off, a pushed MMS waits in its bubble until the bubble's Download button fetches it. */
@RunWith(RobolectricTestRunner.class)
public class MmsManualDownloadTest {

    @Test
    public void downloadButtonFetchesTheMessage() throws Exception {
        AppLauncher.prepareHost();
        Activity main = ConversationRun.main();
        // The preference is set before the push, so the notification is handled with auto
        // retrieval off.
        AppPreferences.getInstance().set("preference_key_is_get_mms_auto", Boolean.FALSE);
        Mmsc mmsc = Mmsc.start();
        byte[] notification = mmsc.put(Mmsc.retrieveConf("01055556666", null, new String[] {"image/png", "text/plain"},
                new byte[][] {ConversationRun.png(0xff00ff00), "받아 보세요".getBytes("UTF-8")}));
        assertTrue(Mmsc.push(ConversationRun.app(), notification));
        AppLauncher.settle();

        TMessagesFragment page = (TMessagesFragment) ConversationRun.open(main, "01055556666").getCurrentFragment();
        String download = page.getString(R.string.download);
        // Before the download only the notification exists, so the message text must not be shown
        // yet.
        assertNull(ConversationRun.withText(page.getView(), "받아 보세요"));
        ((View) ConversationRun.withText(page.getView(), download).getParent()).performClick();
        // Polls at most 20 times with a 100 ms sleep, about two seconds, and leaves as soon as the
        // text shows. If the text never shows, the lookup below returns null and the test fails
        // there.
        for (int i = 0; i < 20 && ConversationRun.withText(page.getView(), "받아 보세요") == null; i++) {
            Thread.sleep(100);
            AppLauncher.settle();
        }

        View bubble = ConversationRun.withText(page.getView(), "받아 보세요");
        ViewGroup pictures = (ViewGroup) ((View) bubble.getParent()).findViewById(R.id.message_bubble_receive_attachment_container);
        assertEquals(1, pictures.getChildCount());
        assertNotNull(((ImageView) pictures.getChildAt(0).findViewById(R.id.btn_mms_image)).getDrawable());
        // Once the message is fetched, the bubble no longer offers the Download label.
        assertNull(ConversationRun.withText(page.getView(), download));
    }
}
