package com.skt.prod.tmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.skt.prod.tmessage.activities.begin.GrantRuntimePermissionActivity;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.business.DataSaverReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartAsksForPermissionsAndASecondStartReachesTheConversationList() throws Exception {
        AppLauncher.prepareHost();
        ContentValues sms = new ContentValues();
        sms.put("address", "01098765432");
        sms.put("body", "내일 3시에 만나요");
        sms.put("date", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);

        AppLauncher first = new AppLauncher();
        List<Activity> screens = first.run(null, 12, false);

        assertTrue(screens.toString(), screens.get(1) instanceof GrantRuntimePermissionActivity);
        // allowing the permissions there started the app's services, among them the Data Saver receiver
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED)).contains(DataSaverReceiver.getInstance()));
        Activity main = screens.get(screens.size() - 1);
        assertTrue(screens.toString(), main instanceof TMainActivity);
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("내일 3시에 만나요"));

        first.leave();
        // a second start finds the permissions allowed and goes from the splash to the main screen
        screens = new AppLauncher().run(null, 12, false);
        assertEquals(screens.toString(), 2, screens.size());
        assertTrue(screens.toString(), screens.get(1) instanceof TMainActivity);
    }
}
