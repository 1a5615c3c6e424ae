package com.skt.prod.tmessage.yorumplus.activities;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous;
import com.skt.prod.tmessage.push.gcm.GCMService;
import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;

/**
 * Two event-message pushes fetch their messages from the server; the sender shows in the main list, its conversation
 * shows the messages, and a message's share button hands it to KakaoTalk and to Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public class EventMessagesTest {

    @Test
    public void pushedEventMessagesShowUnderTheirSenderAndShare() throws Exception {
        // One sender, thread 3001, whose name the main list must show.
        standin.ServiceServer.put("eventThreads", "{THREAD_ID: 3001, THREAD_NAME: '요럼 이벤트', HOME_URL: 'https://yorum.example/home',"
                + " PROFILE_IMG_URL: 'https://yorum.example/profile.png', PHONE_NUMBER: '15990000', CATEGORY_ID: 4, CLASS_CD: 'EVENT',"
                + " THREAD_MODIFIED_YMDT: '20261201120000', THREAD_MODIFIED_TIMESTAMP: 1796094000}");
        // Each row is a message id, title and content; the share text is the title followed by a
        // fixed phrase, and the landing URL ends in the id.
        String[][] events = {{"77", "겨울 이벤트", "응모하세요"}, {"78", "연말 선물", "친구에게 알려 주세요"}};
        for (String[] event : events) {
            standin.ServiceServer.put("eventMessages", "{THREAD_ID: 3001, MSG_ID: " + event[0] + ", TITLE: '" + event[1] + "',"
                    + " CONTENT: '" + event[2] + "', LANDING_URL: 'https://yorum.example/event/" + event[0] + "',"
                    + " START_YMDT: '20261201000000', START_TIMESTAMP: 1796050800, END_YMDT: '20261231000000', END_TIMESTAMP: 1798642800,"
                    + " RECEIVED_YMDT: '20261215120000', RECEIVED_TIMESTAMP: 1797303600, IMAGE_LANDING_URL: '', BUTTON_NAME: '공유',"
                    + " EVENT_MSG_TYPE: 'share', SHARE_MSG: {CONTENT: '" + event[1] + " 함께해요', IMG_LIST: ["
                    + "{IMG_URL: 'https://yorum.example/share/" + event[0] + ".png', IMG_TYPE: 'SH1'},"
                    + " {IMG_URL: 'https://yorum.example/share/" + event[0] + ".png', IMG_TYPE: 'SH2'}]}}");
        }
        // The main screen is started before the pushes arrive, so the sender row must appear in a
        // list already on screen.
        TMainActivity main = start(new String[0][]);
        // Installed before any share, so KakaoTalk can resolve the link the share sends.
        installKakaoTalk(shadowOf(main.getPackageManager()));
        for (String[] event : events) {
            push("{TYPE: 200, DATA: {API_URL: 'https://api.service.example/tmgg/', THREAD_ID: 3001, MSG_ID: " + event[0] + ", DEFAULT_APP: 'DC1'}}");
        }
        assertTrue(texts(list(main)).contains("요럼 이벤트"));

        ListView rows = list(main);
        // Clicks every sender row; with one sender this opens its conversation, whose intent
        // next() then takes.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof YorumPlusSenderItem) {
                rows.performItemClick(null, i, 0);
            }
        }
        Activity conversation = Robolectric.buildActivity(TMessagesActivity.class, next()).setup().get();
        settle();
        List<String> texts = texts(conversation.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("겨울 이벤트") && texts.contains("연말 선물") && texts.contains("친구에게 알려 주세요"));

        // The last match is the button of message 78, so the shares below carry its text and its
        // landing URL.
        View share = button(conversation.getWindow().getDecorView(), "공유", new View[1])[0];
        Uri kakao = share(share, "카카오톡").getData();
        assertEquals("kakaolink", kakao.getScheme());
        assertTrue(kakao.getQueryParameter("objs"), kakao.getQueryParameter("objs").contains("연말 선물 함께해요"));
        // without the Facebook app, the web share dialog takes the link
        Uri facebook = share(share, "페이스북").getData();
        assertEquals("https://yorum.example/event/78", facebook.getQueryParameter("href"));

        // a long press selects a message and the footer's lock keeps it
        YorumPlusMessageFragment page = (YorumPlusMessageFragment) ((TMessagesActivity) conversation).getCurrentFragment();
        // Position 0 is long-pressed with no row view; the lock must then flag exactly one of the
        // thread's two stored messages.
        page.messageListView.getOnItemLongClickListener().onItemLongClick(page.messageListView, null, 0, 0);
        page.getView().findViewById(R.string.lock_msg).performClick();
        settle();
        assertEquals(1, MessageDao.getMessagesByThread(3001).stream().filter(m -> m.lockedFlag == 1).count());
    }

    @Test
    public void eachSenderShowsItsLatestMessage() throws Exception {
        // Both thread ids are above 3100, so the filter below keeps only these senders' rows.
        String[][] senders = {{"3101", "요럼 여행"}, {"3102", "요럼 쇼핑"}};
        for (String[] sender : senders) {
            standin.ServiceServer.put("eventThreads", "{THREAD_ID: " + sender[0] + ", THREAD_NAME: '" + sender[1] + "',"
                    + " HOME_URL: 'https://yorum.example/home', PROFILE_IMG_URL: 'https://yorum.example/profile.png', PHONE_NUMBER: '',"
                    + " CATEGORY_ID: 4, CLASS_CD: 'EVENT', THREAD_MODIFIED_YMDT: '20261201120000', THREAD_MODIFIED_TIMESTAMP: 1796094000}");
        }
        // the first sender's older message came at the same second as the second sender's only one
        String[][] messages = {{"3101", "181", "가을 여행 마감", "1797200000"}, {"3101", "182", "겨울 여행 시작", "1797203600"},
                {"3102", "191", "쇼핑 쿠폰 도착", "1797200000"}};
        // Each message is stored under its sender with the given receive time; 182 is 3600 s newer
        // than 181.
        for (String[] message : messages) {
            standin.ServiceServer.put("eventMessages", "{THREAD_ID: " + message[0] + ", MSG_ID: " + message[1] + ", TITLE: '안내',"
                    + " CONTENT: '" + message[2] + "', START_YMDT: '20261201000000', START_TIMESTAMP: 1796050800,"
                    + " END_YMDT: '20261231000000', END_TIMESTAMP: 1798642800, RECEIVED_YMDT: '20261215120000',"
                    + " RECEIVED_TIMESTAMP: " + message[3] + ", IMAGE_LANDING_URL: '', BUTTON_NAME: '응모', EVENT_MSG_TYPE: 'TEXT'}");
        }
        // No screen is started here; the rows are read straight from MessageCache after the
        // pushes.
        AppLauncher.prepareHost();
        new CreateAnonymous().executeRequest();
        for (String[] message : messages) {
            push("{TYPE: 200, DATA: {API_URL: 'https://api.service.example/tmgg/', THREAD_ID: " + message[0] + ", MSG_ID: "
                    + message[1] + ", DEFAULT_APP: 'DC1'}}");
        }

        // the main list's rows of these two senders, each with its latest message
        List<String> latest = new ArrayList<>();
        for (Object row : MessageCache.loadMessages(1000)) {
            if (row instanceof YorumPlusSenderItem && ((YorumPlusSenderItem) row).sender.threadId > 3100) {
                latest.add(((YorumPlusSenderItem) row).sender.threadId + " " + ((YorumPlusSenderItem) row).text);
            }
        }
        // Thread 3101 must show 182, the newer of its two messages, and come before 3102.
        assertEquals(Arrays.asList("3101 겨울 여행 시작", "3102 쇼핑 쿠폰 도착"), latest);
    }

    /** KakaoTalk on the phone, with its activity that takes the links sent to it. */
    private static void installKakaoTalk(ShadowPackageManager packages) {
        // An enabled package with an activity whose SEND filter takes the kakaolink scheme, so a
        // share intent with that scheme resolves to it.
        PackageInfo kakaoTalk = new PackageInfo();
        kakaoTalk.packageName = "com.kakao.talk";
        kakaoTalk.applicationInfo = new ApplicationInfo();
        kakaoTalk.applicationInfo.packageName = "com.kakao.talk";
        kakaoTalk.applicationInfo.enabled = true;
        packages.installPackage(kakaoTalk);
        ComponentName link = new ComponentName("com.kakao.talk", "com.kakao.talk.activity.KakaoLinkActivity");
        packages.addActivityIfNotPresent(link);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataScheme("kakaolink");
        packages.addIntentFilterForActivity(link, filter);
    }

    /** Taps the share button and the panel's row of the app; returns what the app started. */
    private static Intent share(View button, String app) throws Exception {
        // Taps the button, then searches the newest dialog's list for a row whose texts contain
        // the app's name and clicks it. Only rows already laid out as children are searched, and
        // next() returns the activity that click started.
        tap(button);
        Dialog panel = ShadowDialog.getLatestDialog();
        ListView apps = (ListView) panel.findViewById(R.id.listview_dialog_list);
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (texts(apps.getChildAt(i)).contains(app)) {
                apps.performItemClick(apps.getChildAt(i), i, 0);
            }
        }
        settle();
        return next();
    }

    /** The last clickable view that shows the text (the newest message's button). */
    private static View[] button(View view, String text, View[] found) {
        // Walks the view tree depth first. Each clickable view showing the text overwrites
        // found[0], so the last in tree order wins, and every recursive call shares the one-slot
        // array.
        if (view.hasOnClickListeners() && texts(view).contains(text)) {
            found[0] = view;
        }
        if (view instanceof ViewGroup && !(view instanceof TextView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                button(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
        return found;
    }

    /** A push as Play services delivers it to the app's listener service. */
    private static void push(String payload) throws Exception {
        // Builds GCMService, delivers the payload in a RECEIVE intent through startCommand, then
        // calls AppLauncher.settle before the next push or check.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
        Robolectric.buildService(GCMService.class, intent).create().startCommand(0, 1);
        AppLauncher.settle();
    }
}
