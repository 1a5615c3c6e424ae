package com.skt.prod.tmessage.activities.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import com.skt.prod.tmessage.AppLauncher;

/**
 * The way a user reaches a conversation: messages in the phone's store, the launcher start, the app made the
 * default SMS app, a tap on the main list's row; then the screens the conversation's own views open.
 */
public final class ConversationRun {

    private ConversationRun() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An SMS in the phone's store, as the phone's messaging app kept it. */
    static void sms(String address, String body, String box, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("read", 1);
        values.put("date", date);
        app().getContentResolver().insert(Uri.parse("content://sms/" + box), values);
    }

    /** A received MMS in the phone's store with a text and the given images; its id there. */
    static long mms(String address, String text, byte[]... images) throws Exception {
        ContentResolver resolver = app().getContentResolver();
        long threadId;
        try (Cursor thread = resolver.query(Uri.parse("content://mms-sms/threadID?recipient=" + address), null, null, null, null)) {
            thread.moveToFirst();
            threadId = thread.getLong(0);
        }
        ContentValues pdu = new ContentValues();
        pdu.put("thread_id", threadId);
        pdu.put("m_type", 132);
        pdu.put("read", 1);
        pdu.put("ct_t", "application/vnd.wap.multipart.related");
        long id = ContentUris.parseId(resolver.insert(Uri.parse("content://mms/inbox"), pdu));
        ContentValues from = new ContentValues();
        from.put("address", address);
        from.put("type", 137);
        from.put("charset", 106);
        resolver.insert(Uri.parse("content://mms/" + id + "/addr"), from);
        for (int i = 0; i < images.length; i++) {
            ContentValues part = new ContentValues();
            part.put("ct", "image/png");
            part.put("cl", "photo" + i + ".png");
            try (OutputStream out = resolver.openOutputStream(resolver.insert(Uri.parse("content://mms/" + id + "/part"), part))) {
                out.write(images[i]);
            }
        }
        ContentValues part = new ContentValues();
        part.put("ct", "text/plain");
        part.put("text", text);
        resolver.insert(Uri.parse("content://mms/" + id + "/part"), part);
        return id;
    }

    /** A small picture of one colour, as PNG. */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The launcher start up to the main screen, where the user has made the app the phone's SMS app. */
    static Activity main() throws Exception {
        List<Activity> screens = new AppLauncher().run(null, 12, false);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app().getPackageName());
        shadowOf(app()).clearNextStartedActivities();
        AppLauncher.settle();
        return screens.get(screens.size() - 1);
    }

    /** Taps the main list's row that shows the text, and returns the conversation it opens. */
    public static TMessagesActivity open(Activity main, String rowText) throws Exception {
        ListView list = list(main.getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(rowText)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return next(TMessagesActivity.class);
            }
        }
        throw new AssertionError(rowText + " is not on the main list");
    }

    /** The screen the app started last, as Android starts it. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return started(type).get();
    }

    /** The screen the app started last, started as Android does; the controller leaves it when it finishes. */
    static <T extends Activity> ActivityController<T> started(Class<T> type) throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        AppLauncher.settle();
        return screen;
    }

    /** The texts a person sees in the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(view, texts);
        return texts;
    }

    /** The shown view whose text is the given one. */
    public static View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog of the type that shows now, or null. */
    static <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    private static ListView list(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
