/*
 * Covers two paths through the contacts features, with NewMessageActivityTest's helpers doing the
 * seeding, tapping and screen opening. The test writes two contacts, a group holding only the
 * second one, an incoming call from a number with no contact and an SMS from the first contact's
 * number, then opens the main screen once. From the SMS's conversation, the overflow menu opens
 * the contact detail dialog. From compose, the add-contact item opens the picker, whose recent and
 * group tabs are checked before a group member is picked. Results are handed back by calling
 * onActivityResult directly, child first, because built activities do not deliver results to each
 * other under Robolectric.
 */
package com.skt.prod.tmessage.activities.contacts;

import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.compose;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.contact;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.find;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.mainScreen;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.open;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.tapRow;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;

/**
 * The contact picker of compose lists the phone's contacts, groups and recent calls, and a contact picked in a
 * group comes back as a recipient; a contact's conversation opens the contact popup.
 */
@RunWith(RobolectricTestRunner.class)
public class TContactsSelectActivityTest {

    @Test
    public void groupsAndRecentCallsAreListedAndAGroupMemberBecomesARecipient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.prepareHost();
        contact(1, "김철수", "010-2222-3333");
        contact(2, "박영희", "010-4444-5555");
        ContentValues group = new ContentValues();
        group.put(ContactsContract.Groups.TITLE, "친구");
        // parseId takes the new group's row id from the returned URI; the membership row below
        // points at it through GROUP_ROW_ID.
        long groupId = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, group));
        ContentValues member = new ContentValues();
        // Contact 2 (박영희, 010-4444-5555) is the group's only member, so the member screen has just
        // that one person to pick.
        member.put(ContactsContract.Data.CONTACT_ID, 2);
        member.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        member.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, member);
        ContentValues call = new ContentValues();
        // This number belongs to neither contact; the recent tab is expected to show it as these
        // digits.
        call.put(CallLog.Calls.NUMBER, "01066667777");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis() - 60000);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        ContentValues sms = new ContentValues();
        // The sender is contact 1's number without dashes, and the popup checked below shows 김철수
        // for it.
        sms.put("address", "01022223333");
        sms.put("body", "hello there");
        sms.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        TMainActivity main = mainScreen();

        // a contact's conversation: its menu opens the contact popup with the contact's number
        tapRow(main, "hello there");
        TMessagesActivity conversation = open(main, TMessagesActivity.class);
        // The more item is looked up across the whole window by its style tag.
        conversation.getWindow().getDecorView().findViewWithTag(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE).performClick();
        View row = find(conversation.popupMenu.popupWindow.getContentView(), "연락처 보기");
        // find returns the view holding the label, which may be an inner view without a listener;
        // climbing parents stops at the first ancestor that has a click listener, the menu row
        // itself.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppLauncher.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof ContactDetailDialog && popup.isShowing());
        List<String> shown = new ArrayList<>();
        AppLauncher.texts(popup.getWindow().getDecorView(), shown);
        // The number is matched on its last four digits in the joined text, so the check passes
        // with or without dashes in the popup.
        assertTrue(shown.toString(), shown.contains("김철수") && shown.toString().contains("3333"));

        NewMessageActivity screen = compose(main);
        screen.headerBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CONTACT).performClick();
        TContactsSelectActivity picker = open(screen, TContactsSelectActivity.class);
        // The request code that compose used to start the picker is read here and replayed into
        // compose's onActivityResult at the end.
        int request = NewMessageActivityTest.request;
        picker.findViewById(R.id.recent_tab).performClick();
        AppLauncher.settle();
        assertTrue(texts(picker).toString(), texts(picker).contains("01066667777"));
        picker.findViewById(R.id.group_tab).performClick();
        AppLauncher.settle();
        // Tapping the group's title starts its member screen, which open then builds from the
        // started intent.
        tapRow(picker, "친구");
        TGroupContactsSelectActivity members = open(picker, TGroupContactsSelectActivity.class);
        tapRow(members, "박영희");
        // The OK item sets the member screen's result code and intent, which the next line reads.
        members.headerBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).performClick();
        // The member screen's result is fed to the picker first, so the picker's own result
        // already holds the picked member when it is passed on to compose.
        picker.onActivityResult(23423, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        screen.onActivityResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppLauncher.settle();
        // recipients holds exactly one entry: the member's number with its dashes removed.
        assertEquals(Arrays.asList("01044445555"), screen.recipients);
    }
}
