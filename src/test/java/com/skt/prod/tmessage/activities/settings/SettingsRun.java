package com.skt.prod.tmessage.activities.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import com.skt.prod.oma.mms.transaction.SmsService;
import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;

/**
 * The way a user reaches the settings screens: the launcher start, the app made the default SMS app, the drawer's
 * Settings row and the rows of each screen; and the SMS the phone's radio hands to the app.
 */
public final class SettingsRun {

    private SettingsRun() {
    }

    /** Lets the main thread and the app's background work run. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The launcher start up to the main screen, where the user has made the app the phone's SMS app. */
    public static Activity main() throws Exception {
        AppLauncher.prepareHost();
        List<Activity> screens = new AppLauncher().run(null, 12, false);
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(app).clearNextStartedActivities();
        return screens.get(screens.size() - 1);
    }

    /** The main screen's drawer -> Settings. */
    public static TSettingsMainActivity settings() throws Exception {
        main().findViewById(R.id.left_menu_setting).performClick();
        return (TSettingsMainActivity) next();
    }

    /** The screen the app has just started, as Android starts it. */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** Taps the settings row of the title and returns the screen it opens. */
    public static Activity open(Activity screen, int title) throws Exception {
        // taps closer than 500 ms apart count once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = screen.findViewById(R.id.settingListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (screen.getString(title).equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.findViewById(R.id.itemLayout).performClick();
                return next();
            }
        }
        throw new AssertionError("no row " + screen.getString(title));
    }

    /** Taps the shown list row that holds the text (a conversation on the main screen) and returns the screen it opens. */
    public static Activity tap(Activity screen, String text) throws Exception {
        row(screen, text);
        return next();
    }

    /** Taps the shown list row that holds the text. */
    public static void row(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AbsListView list = find(screen.getWindow().getDecorView(), text);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            AppLauncher.texts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                int position = list.getPositionForView(list.getChildAt(i));
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static AbsListView find(View view, String text) {
        if (view instanceof AbsListView && view.isShown()) {
            for (int i = 0; i < ((AbsListView) view).getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                AppLauncher.texts(((AbsListView) view).getChildAt(i), texts);
                if (texts.contains(text)) {
                    return (AbsListView) view;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView list = find(((ViewGroup) view).getChildAt(i), text);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Opens the screen's header menu and returns the row of the item. */
    public static View menuRow(Activity screen, int item) {
        screen.getWindow().getDecorView().findViewWithTag(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE).performClick();
        return menuRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), screen.getString(item));
    }

    /** The row of the menu item, among the quick menu's rows. */
    private static View menuRow(View view, String title) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent().getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = menuRow(((ViewGroup) view).getChildAt(i), title);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The user allows what the screen last asked for on the system's permission dialog. */
    public static void allow(Activity screen) throws Exception {
        AppLauncher.allowPermissionRequest(screen);
        settle();
    }

    /** Another screen covers the one given: Android pauses and stops it. */
    public static void cover(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
    }

    /** The user comes back to the screen: Android restarts and resumes it. */
    public static void uncover(Activity screen) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        settle();
    }

    /** An SMS from the address reaches the phone (an SMS-DELIVER PDU, UCS-2 text, sent at the minute), and the app takes it. */
    public static void receive(String address, String text, int minute) throws Exception {
        StringBuilder pdu = new StringBuilder("0004").append(String.format("%02X81", address.length()));
        String digits = address.length() % 2 == 1 ? address + "F" : address;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        byte[] ucs2 = text.getBytes("UTF-16BE");
        pdu.append(String.format("000862215141%d%d0063%02X", minute % 10, minute / 10, ucs2.length));
        for (byte b : ucs2) {
            pdu.append(String.format("%02X", b));
        }
        byte[] bytes = new byte[pdu.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        deliver.putExtra("pdus", new Object[] {bytes});
        deliver.putExtra("format", "3gpp");
        app.sendBroadcast(deliver);
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!SmsService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(SmsService.class, start).create().startCommand(0, 1);
        settle();
    }
}
