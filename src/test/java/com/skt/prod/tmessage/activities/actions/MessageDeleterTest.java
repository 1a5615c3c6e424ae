/*
 * Checks both branches of MessageDeleter.confirmDelete. When the app is not the default SMS app,
 * it shows no dialog and starts the change-default request instead. When it is the default, it
 * shows one confirm dialog whose OK listener goes ahead without opening another. Each test sets
 * the default package itself, because the branch taken depends on it.
 */
package com.skt.prod.tmessage.activities.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

/** MessageDeleter's confirm path: default-app gate, then one confirm dialog whose OK starts the delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageDeleterTest {

    @Test
    public void withoutDefaultAppNoDialogButTheDefaultAppRequest() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty selection is passed; only the gate and the dialog are exercised here, not a
        // deletion of real messages.
        MessageDeleter.confirmDelete(activity, new ArrayList(), false, null);
        // No dialog at all: the default-app gate stops the flow before any confirmation is shown.
        assertNull(ShadowDialog.getLatestDialog());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, intent.getAction());
    }

    @Test
    public void confirmingDeletesInsteadOfAskingAgain() {
        // Making this app's own package the default SMS package lets the flow past the gate.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDeleter.confirmDelete(activity, new ArrayList(), false, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The listener field is then called directly, as the OK button would call it. The latest
        // dialog must still be this one, because any new confirm dialog would become the latest
        // and fail assertSame.
        assertNotNull(dialog);

        ((BaseDialog) dialog).listener.onClick(new View(activity));
        // before the fix the OK button called confirmDelete again and opened a second dialog
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
