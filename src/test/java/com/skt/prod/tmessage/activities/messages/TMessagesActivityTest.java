package com.skt.prod.tmessage.activities.messages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.MessageSyncManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

/** Opening a conversation shows its messages. */
@RunWith(RobolectricTestRunner.class)
public class TMessagesActivityTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void openedConversationShowsItsMessages() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        String[] bodies = {"are you home?", "on my way"};
        for (int i = 0; i < bodies.length; i++) {
            ContentValues values = new ContentValues();
            values.put("address", "01044445555");
            values.put("body", bodies[i]);
            values.put("date", System.currentTimeMillis() - (1 - i) * 60000L);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }
        MessageSyncManager.getInstance().requestSync();
        settle();
        long threadId = -1;
        for (Object o : MessageDao.getMessagesBySelection(null)) {
            if ("on my way".equals(((ChatMessage) o).text)) {
                threadId = ((ChatMessage) o).threadId;
            }
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TMessagesActivity.launchConversationDefault(host, threadId, "01044445555", 1000);
        Intent started = shadowOf(app).getNextStartedActivity();
        TMessagesActivity screen = Robolectric.buildActivity(TMessagesActivity.class, started).setup().get();
        settle();

        List<String> texts = new ArrayList<>();
        AppLauncher.texts(screen.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("are you home?") && texts.contains("on my way"));
    }
}
