package com.skt.prod.tmessage.activities.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.oma.mms.transaction.SmsJobsTest;
import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;

import standin.ServiceServer;

/** A received message with a link shows the linked page's title, description and picture in its bubble. */
@RunWith(RobolectricTestRunner.class)
public class UrlPreviewTest {

    @Test
    public void receivedLinkShowsItsPagePreview() throws Exception {
        AppLauncher.prepareHost();
        // The og tags give the preview its title, its description and the address of its image,
        // and the next line serves that address.
        ServiceServer.put("pages", "{URL: 'http://news.example/today', TITLE: '오늘의 소식', META: {'og:title': '오늘의 소식',"
                + " 'og:description': '동네 소식 모음', 'og:image': 'http://news.example/today.png'}}");
        ServiceServer.putFile("http://news.example/today.png", "image/png", ConversationRun.png(0xff00ff00));
        android.app.Activity main = ConversationRun.main();
        // The message arrives after the main screen exists, as an incoming SMS through the SMS
        // jobs path.
        SmsJobsTest.receive("01088889999", "see http://news.example/today");

        TMessagesActivity screen = ConversationRun.open(main, "01088889999");
        View page = screen.getCurrentFragment().getView();
        List<String> texts = ConversationRun.texts(page);
        assertTrue(texts.toString(), texts.contains("오늘의 소식") && texts.contains("동네 소식 모음"));
        // A drawable on the preview's image view shows that the picture was fetched and decoded.
        assertNotNull(((ImageView) page.findViewById(R.id.msg_preload_img)).getDrawable());
    }
}
