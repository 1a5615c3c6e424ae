package com.skt.prod.tmessage.activities.settings.spam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.SettingsRun;
import com.skt.prod.tmessage.activities.settings.TSettingsMainActivity;
import com.skt.prod.tmessage.model.NameEntry;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

/**
 * The blocked-number screen adds a typed number to the store (the platform's blocked list on N and later) and
 * the list, and its unblock button removes it. The settings lists keep their room beside the default-app button.
 */
@RunWith(RobolectricTestRunner.class)
public class TSpamNumberActivityTest {

    /** The list reloads on a background task. */
    private static void settle() throws InterruptedException {
        // also lets 500 ms pass, as taps closer together count once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The blocked numbers in the store (the app's database may hold an earlier test's too), in list order. */
    private static List<String> numbers() {
        List<String> numbers = new ArrayList<>();
        for (Object entry : BlockedNumberStore.getBlockedNumbers()) {
            numbers.add(((NameEntry) entry).getText());
        }
        return numbers;
    }

    @Test
    public void addsAndUnblocksANumber() throws Exception {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.setupContentProvider(standin.BlockedNumbersStore.class, "com.android.blockednumber");
        TSpamNumberActivity activity = Robolectric.buildActivity(TSpamNumberActivity.class).setup().get();

        // typed key by key: each step of a number is kept
        settle();
        activity.numberInput.setText("0");
        activity.numberInput.append("1099998888");
        activity.findViewById(R.id.btn_add_spam_number).performClick();
        settle();

        assertTrue(numbers().contains("01099998888"));
        assertEquals(numbers().size(), activity.adapter.getCount());
        assertEquals("", activity.numberInput.getText().toString());

        int row = numbers().indexOf("01099998888");
        activity.adapter.getView(row, null, new FrameLayout(activity)).findViewById(R.id.btn_config_spam_unblock).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        settle();
        confirm.findViewById(R.id.btn_ok).performClick();
        settle();

        assertFalse(numbers().contains("01099998888"));
        assertEquals(numbers().size(), activity.adapter.getCount());
    }

    /** The height of the screen's list, or of the empty text shown in its place. */
    private static int room(Activity screen, int list) {
        View view = screen.findViewById(list);
        return (view.isShown() ? view : screen.findViewById(R.id.empty_view)).getHeight();
    }

    @Test
    public void listsKeepTheirRoomBesideTheDefaultAppButton() throws Exception {
        TSettingsMainActivity settings = SettingsRun.settings();
        Activity block = SettingsRun.open(settings, R.string.settings_block);
        Activity[] screens = {settings, block, SettingsRun.open(settings, R.string.settings_quick_text_edit),
                SettingsRun.open(block, R.string.register_spam_number_setting_menu),
                SettingsRun.open(block, R.string.settings_spam_block_by_word)};
        int[] lists = {R.id.settingListView, R.id.settingListView, R.id.sentences_list, R.id.listview_spam_item,
                R.id.listview_spam_item};

        // another app becomes the default SMS app while the screens are open, and the user comes back to each
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        for (int i = 0; i < screens.length; i++) {
            SettingsRun.cover(screens[i]);
            SettingsRun.uncover(screens[i]);
            assertTrue(screens[i].getLocalClassName(), room(screens[i], lists[i]) > 0);
        }
        assertTrue(settings.findViewById(R.id.btn_default_app_setting).isShown());
    }
}
