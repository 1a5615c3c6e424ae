/*
 * Opens four developer tools from explicit intents, after one app run over two seeded SMS and a
 * company record, and checks what each does. start builds and settles an activity from an intent
 * that names its class, and texts flattens a screen's text for assertions and failure messages.
 * The abnormal numbers list and the company list are read. A tap on a conversation row removes
 * that conversation from the app's messages and from the platform store. The command service is
 * started once and must stop itself after showing its toast.
 */
package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.database.dao.MessageDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The developer tools that no menu row opens start from an explicit intent, as a developer starts them from a
 * computer: the abnormal numbers list, the conversation list (a tap deletes the conversation), the company list and
 * the command service (the OEM database backup).
 */
@RunWith(RobolectricTestRunner.class)
public class DevScreensByIntentTest {

    private static Activity start(Class<? extends Activity> screen) throws Exception {
        // setClassName gives the intent an explicit component by class name only.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppLauncher.settle();
        return activity;
    }

    private static String texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    @Test
    public void screensWithoutAMenuRowOpenByIntentAndWork() throws Exception {
        standin.ServiceServer.put("companies", "{COMPANY_ID: 11, COMPANY_NAME: '신한카드', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15447200', CATEGORY_ID: 3}]}");
        AppLauncher.prepareHost();
        Application app = RuntimeEnvironment.getApplication();
        // 0101234567 has ten digits, one fewer than 01098765432; it is the number the abnormal
        // list is expected to show.
        String[][] sms = {{"0101234567", "one digit short"}, {"01098765432", "a right number"}};
        for (int i = 0; i < sms.length; i++) {
            ContentValues values = new ContentValues();
            values.put("address", sms[i][0]);
            values.put("body", sms[i][1]);
            // The first message is dated 60 s ago and the second one second later, which fixes
            // their order.
            values.put("date", System.currentTimeMillis() - 60000L + i * 1000L);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }
        new AppLauncher().run(null, 12, false);

        Activity abnormal = start(TDevelopmentAbnormalNumberActivity.class);
        ListView numbers = abnormal.findViewById(R.id.listview);
        // Exactly one entry, shown as the bracketed number followed by the body.
        assertEquals(1, numbers.getAdapter().getCount());
        assertTrue(texts(abnormal), texts(abnormal).contains("[0101234567] one digit short"));

        Activity companies = start(TDevelopmentCompanyListActivity.class);
        // The company row shows the category 3 label 카드, then the company name and its number from
        // the ServiceServer record.
        assertTrue(texts(companies), texts(companies).contains("[ 카드 ] 신한카드 : 15447200"));

        Activity conversations = start(TDevelopmentConversationListActivity.class);
        // The screen's list is the first child of the content view; its rows are TextViews holding
        // the address, and the first row is the valid number's conversation.
        ListView list = (ListView) ((ViewGroup) conversations.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("01098765432", ((TextView) list.getChildAt(0)).getText().toString());
        // Taps position 0, the 01098765432 conversation, after which the screen finishes itself.
        shadowOf(list).performItemClick(0);
        AppLauncher.settle();
        assertTrue(conversations.isFinishing());
        // The conversation is gone from MessageDao, and one of the two platform SMS is left.
        assertEquals(0, MessageDao.getMessagesBySelection("address = '01098765432'").size());
        try (Cursor left = app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null)) {
            assertEquals(1, left.getCount());
        }

        // startCommand(0, 1) passes no flags and start id 1, so the service runs its command once.
        ServiceController<TDevelopmentCommandService> service = Robolectric.buildService(TDevelopmentCommandService.class,
                new Intent().setClassName(app, TDevelopmentCommandService.class.getName())).create().startCommand(0, 1);
        AppLauncher.settle();
        // the phone's own message database is the telephony provider's, which an app can't read
        assertEquals("OEM DB 파일을 읽을 수 없습니다.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());
        // After showing the read failure, the service has called stopSelf.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
