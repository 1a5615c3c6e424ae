/*
 * Tests the link check in a blocked message's detail page. The test starts the service server with
 * a verdict for one URL, blocks a number on the spam-number screen and has two messages arrive
 * from it, each whose whole text is a link. It opens the spam box, taps each message's link and
 * records which SmishingDialog subclasses are showing. The first tap must bring up CheckDialog
 * before MalignantDialog; the second goes straight to NormalDialog, and the server must have
 * received the URL-info request.
 */
package com.skt.prod.tmessage.activities.smishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.SettingsRun;

/**
 * A link tapped in a blocked message's detail page is checked (the setting question comes first, once): the server's
 * malicious verdict shows the warning, a normal link the safe popup.
 */
@RunWith(RobolectricTestRunner.class)
public class SmishingPopupTest {

    /** Opens the spam box's message and taps its link (the message's whole text). */
    private static void tapLink(Activity box, String link) throws Exception {
        // The detail screen opened by tapping the box row holds the message view; the down and up
        // at x = 1, mid-height, 50 ms apart, make one tap on the text.
        View text = SettingsRun.tap(box, link).findViewById(R.id.layout_message_detail_message_view);
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, text.getHeight() / 2f, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, text.getHeight() / 2f, 0));
        SettingsRun.settle();
    }

    /** The smishing popups that show. */
    private static List<String> popups() {
        // Collects the simple class names of the SmishingDialog instances still showing, so a
        // dismissed dialog drops out of the list.
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SmishingDialog && dialog.isShowing()) {
                shown.add(dialog.getClass().getSimpleName());
            }
        }
        return shown;
    }

    private static void answer(int button) throws Exception {
        // Only the first showing SmishingDialog is answered; settle then lets the next popup or
        // the server call run.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog instanceof SmishingDialog && dialog.isShowing()) {
                dialog.findViewById(button).performClick();
                break;
            }
        }
        SettingsRun.settle();
    }

    @Test
    public void maliciousLinkWarnsAndANormalOneDoesNot() throws Exception {
        // The server and the verdict for the bad URL must be in place before any link is tapped.
        standin.ServiceServer.start();
        standin.ServiceServer.put("urlVerdicts", "{URL: 'http://bad.example/win', URL_STATUS: 5}");
        Activity block = SettingsRun.open(SettingsRun.settings(), R.string.settings_block);
        Activity numbers = SettingsRun.open(block, R.string.register_spam_number_setting_menu);
        ((EditText) numbers.findViewById(R.id.edit_add_spam_number)).setText("01099990000");
        // The number is blocked before the two messages arrive, so both land in the spam box that
        // is opened afterwards.
        numbers.findViewById(R.id.btn_add_spam_number).performClick();
        SettingsRun.receive("01099990000", "http://bad.example/win", 1);
        SettingsRun.receive("01099990000", "http://good.example/menu", 2);
        Activity box = SettingsRun.open(block, R.string.settings_spam_edit_messages);

        tapLink(box, "http://bad.example/win");
        assertEquals("[CheckDialog]", popups().toString());
        answer(R.id.popup_button_ok);
        assertEquals("[MalignantDialog]", popups().toString());
        answer(R.id.popup_button_cancel);

        // the setting question is asked once
        tapLink(box, "http://good.example/menu");
        assertEquals("[NormalDialog]", popups().toString());
        // The server's recorded requests must include the URL-info path, showing the verdict came
        // from it.
        assertTrue(standin.ServiceServer.start().requests.contains("web.yorum.api/smishing/GetUrlInfoList"));
    }
}
