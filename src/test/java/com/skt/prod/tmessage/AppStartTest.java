package com.skt.prod.tmessage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;

import com.skt.prod.tmessage.activities.main.TMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheConversationList() throws Exception {
        AppLauncher.prepareHost();
        ContentValues sms = new ContentValues();
        sms.put("address", "01098765432");
        sms.put("body", "내일 3시에 만나요");
        sms.put("date", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);

        List<Activity> screens = new AppLauncher().run(null, 12, false);

        Activity main = screens.get(screens.size() - 1);
        assertTrue(screens.toString(), main instanceof TMainActivity);
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("내일 3시에 만나요"));
    }
}
