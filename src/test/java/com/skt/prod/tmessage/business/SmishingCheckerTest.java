package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.model.ChatMessage;

/** A received message holding a URL is checked with the server, and the listener gets the server's verdict. */
@RunWith(RobolectricTestRunner.class)
public class SmishingCheckerTest {

    @Test
    public void urlOfMessageIsCheckedWithTheServer() throws Exception {
        AppLauncher.prepareHost();
        // the server judges the link malicious
        standin.ServiceServer.put("urlVerdicts", "{URL: 'http://parcel.example/track', URL_STATUS: 5}");
        // the app signs up with the server at its first start
        new com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous().executeRequest();
        ChatMessage message = new ChatMessage();
        message.id = 1;
        message.address = "01055556666";
        message.text = "택배 조회 http://parcel.example/track 확인";
        final List<Boolean> results = new ArrayList<>();
        SmishingChecker.getInstance().checkSmishing(message, new UrlCheckListener() {
            @Override
            public void onResult(boolean result) {
                results.add(result);
            }
        });
        for (int i = 0; i < 60 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("http://parcel.example/track", standin.ServiceServer.posted("GetUrlInfoList").get(0)
                .getJSONArray("URL_LIST").getJSONObject(0).getString("URL"));
        assertEquals("[false]", results.toString());
    }
}
