package com.skt.prod.tmessage.activities.newmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.contacts.TContactsSelectActivity;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * Compose, from the launcher start (main screen, write button) or from another app's request: recipients typed and
 * picked, sending through the host's radio and MMSC, drafts, and the attach grid's pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {

    /** The request code of the screen that open() started last. */
    public static int request;
    /** The launcher start of mainScreen() and the screens open() showed, in order, until leave(). */
    private static AppLauncher launcher;
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The main screen after the launcher start, the app made the default SMS app as the user does. */
    public static TMainActivity mainScreen() throws Exception {
        launcher = new AppLauncher();
        List<Activity> screens = launcher.run(null, 12, false);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (TMainActivity) screens.get(screens.size() - 1);
    }

    /** Compose from the main screen's write button. */
    public static NewMessageActivity compose(TMainActivity main) throws Exception {
        main.findViewById(R.id.writeBtn).performClick();
        return open(main, NewMessageActivity.class);
    }

    /** The screen that the given one started last, created and shown. */
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        request = started.requestCode;
        ActivityController<T> screen = Robolectric.buildActivity(type, started.intent).setup();
        opened.add(screen);
        AppLauncher.settle();
        return screen.get();
    }

    /**
     * The user leaves the app: the screens that open() showed are paused and stopped, the top first, and those of
     * the launcher start closed (AppLauncher.leave), so that a later test of the class (the same process) starts
     * the app from the launcher again.
     */
    public static void leave() throws Exception {
        while (!opened.isEmpty()) {
            opened.remove(opened.size() - 1).pause().stop();
        }
        if (launcher != null) {
            launcher.leave();
            launcher = null;
        }
    }

    /** Types a number into the recipient field and moves on with the keyboard's Next. */
    public static void type(Activity screen, String number) throws Exception {
        ViewGroup field = (ViewGroup) screen.findViewById(R.id.recipients_input);
        EditText editor = (EditText) field.getChildAt(field.getChildCount() - 1);
        editor.setText(number);
        editor.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        AppLauncher.settle();
    }

    /** Taps a button of the compose bar's attach grid, opening the grid with "+" first. */
    public static void attach(Activity screen, int button) throws Exception {
        TComposeMessageView compose = (TComposeMessageView) screen.findViewById(R.id.message_input_box);
        if (!compose.isAttachGridShowing()) {
            compose.findViewById(R.id.toggle_input_add).performClick();
            AppLauncher.settle();
        }
        compose.attachGrid.findViewById(button).performClick();
        AppLauncher.settle();
    }

    /** Taps the list row that shows the text. */
    public static void tapRow(Activity screen, String text) throws Exception {
        View row = find(screen, text);
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The shown view with the text, once the screen shows it. */
    public static View find(Activity screen, String text) throws Exception {
        View found = find(screen.getWindow().getDecorView(), text);
        for (int i = 0; i < 5 && found == null; i++) {
            AppLauncher.settle();
            found = find(screen.getWindow().getDecorView(), text);
        }
        return found;
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /** A contact in the phone's contacts, with one mobile number. */
    public static void contact(long id, String name, String number) {
        ContentValues row = new ContentValues();
        row.put("contact_id", id);
        row.put("raw_contact_id", id);
        row.put("lookup", "lookup" + id);
        row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put("display_name", name);
        row.put("data1", number);
        row.put("has_phone_number", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    /** The destinations the radio took, each send answered as sent. */
    static List<String> radioSends() throws Exception {
        List<String> sent = new ArrayList<>();
        ShadowSmsManager.TextMultipartParams send;
        while ((send = AppLauncher.radioSend()) != null) {
            sent.add(send.getDestinationAddress() + ": " + send.getParts().get(0));
            AppLauncher.answerSent(send, Activity.RESULT_OK);
        }
        Collections.sort(sent);
        return sent;
    }

    @Test
    public void smstoIntentFillsRecipientAndBody() throws Exception {
        AppLauncher.prepareHost();
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:01099998888")).putExtra("sms_body", "see you soon");

        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class, intent).setup().get();
        for (int i = 0; i < 20 && screen.getComposeView().getInputMessage().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertTrue(screen.recipientsInput.recipients.toString(), screen.recipientsInput.recipients.containsKey("01099998888"));
        assertEquals("see you soon", screen.getComposeView().getInputMessage());
        // an sms: link whose text comes as a query keeps its number
        assertEquals(Arrays.asList("01077776666"),
                ShareIntentParser.extractRecipients(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:01077776666?body=hi"))));
    }

    @Test
    public void smsToATypedAndAPickedRecipientIsSentToEachAndShowsInTheConversation() throws Exception {
        AppLauncher.prepareHost();
        contact(1, "김철수", "010-2222-3333");
        NewMessageActivity screen = compose(mainScreen());
        // without a recipient nothing is sent
        screen.getComposeView().setInputMessage("see you at noon");
        screen.getComposeView().sendButtonLayout.performClick();
        AppLauncher.settle();
        assertEquals(null, AppLauncher.radioSend());
        // nor to a number that can't be one, as the warning says
        screen.recipientsInput.editor.setText("12");
        screen.recipientsInput.editor.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg);
        assertEquals(screen.getString(R.string.new_message_warning_address), toast.getText().toString());
        assertTrue(screen.recipientsInput.recipients.isEmpty());

        type(screen, "01011112222");
        screen.headerBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CONTACT).performClick();
        TContactsSelectActivity picker = open(screen, TContactsSelectActivity.class);
        tapRow(picker, "김철수");
        picker.headerBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).performClick();
        screen.onActivityResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppLauncher.settle();
        screen.getComposeView().sendButtonLayout.performClick();
        AppLauncher.settle();

        assertEquals(Arrays.asList("01011112222: see you at noon", "01022223333: see you at noon"), radioSends());
        // compose gives way to the conversation, which shows the message sent
        TMessagesActivity conversation = open(screen, TMessagesActivity.class);
        assertTrue(texts(conversation).toString(), texts(conversation).contains("see you at noon"));
        // the app's rows of both follow the radio, once the sync has taken the phone's rows over: sent
        List<Integer> states = new ArrayList<>();
        for (int i = 0; i < 5 && !states.equals(Arrays.asList(0, 0)); i++) {
            AppLauncher.settle();
            states.clear();
            for (Object message : MessageDao.getMessagesBySelection(null)) {
                states.add(((ChatMessage) message).status);
            }
        }
        assertEquals(Arrays.asList(0, 0), states);
    }
}
