/*
 * Static helpers are shared by the main-list tests, and all of them work on the one Robolectric
 * application and main looper. start seeds the SMS inbox, runs the launcher flow, makes the app
 * the default SMS package and returns the last screen. tap and selectTwo act on views and end with
 * settle, so background work has run before the next assertion. column, option and toast then read
 * what the stores and screens hold.
 */
package com.skt.prod.tmessage.activities.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.model.ConversationItem;

/** Steps of the main-list tests: the launcher start over the phone's messages, taps and what the stores hold. */
public final class MainListsRun {

    /**
     * There are 20 rounds, each advancing the main looper's clock by 100 ms and then sleeping 50
     * ms of real time. That comes to about 2 s of looper time and 1 s of real time, during which
     * other threads get to run.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * read is stored as given, 0 for unread or 1 for read.
     */
    public static void inbox(String address, String body, long date, int read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("read", read);
        values.put("date", date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    /** Starts the app from the launcher over the phone's messages ({address, body[, read]}); the user then makes it the SMS app. */
    public static TMainActivity start(String[][] messages) throws Exception {
        AppLauncher.prepareHost();
        // The base time is ten minutes ago, and message i is i minutes older. Three messages would
        // get 10, 11 and 12 minutes ago.
        long now = System.currentTimeMillis() - 600000L;
        for (int i = 0; i < messages.length; i++) {
            // Any third element, whatever its value, marks the message read.
            inbox(messages[i][0], messages[i][1], now - i * 60000L, messages[i].length > 2 ? 1 : 0);
        }
        // The last screen of the launcher run must be the main activity, or else the cast fails.
        List<Activity> screens = new AppLauncher().run(null, 12, false);
        // The default SMS package is set only after the launcher run has ended.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (TMainActivity) screens.get(screens.size() - 1);
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(view, texts);
        return texts;
    }

    public static Intent next() {
        // This removes the intent from the queue and returns null when no screen was started, so
        // each started screen can be read once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A tap after the screens' one-second double-tap guard. */
    public static void tap(View view) throws InterruptedException {
        // The 1100 ms advance puts the tap past the one-second guard counted from the previous
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        settle();
    }

    public static ListView list(TMainActivity main) {
        return (ListView) main.conversationsFragment.getView().findViewById(R.id.listview_category_msg);
    }

    /** Long press on the first conversation and a tap on the second; returns their addresses. */
    public static List<String> selectTwo(TMainActivity main) throws InterruptedException {
        ListView list = list(main);
        // A long press on the first item after the headers opens selection with no row view, and a
        // tap on the next item adds it. The addresses come back in the order the adapter keeps its
        // selection.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        settle();
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        settle();
        List<String> addresses = new ArrayList<>();
        for (Object item : main.adapter.getSelectedMessages()) {
            addresses.add(((ConversationItem) item).address);
        }
        return addresses;
    }

    public static View option(TMainActivity main, int id) {
        return main.findViewById(R.id.footer_option_view).findViewById(id);
    }

    public static List<String> column(String uri, String column, String selection) {
        List<String> values = new ArrayList<>();
        // The query asks for all columns, and the column is then found by name. A missing column
        // gives index -1 and the read fails. Null values are added as null.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(uri), null, selection, null, null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return values;
    }

    public static String toast() {
        // The text is read from the toast's own layout, under the tvMsg id.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
    }
}
