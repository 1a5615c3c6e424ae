package com.skt.prod.tmessage.activities.newmessage;

import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.attach;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.compose;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.contact;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.mainScreen;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.open;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.tapRow;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.oma.mms.pdu.EncodedAddress;
import com.skt.prod.oma.mms.pdu.PduParser;
import com.skt.prod.oma.mms.pdu.SendRequest2;
import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.location.TLocationActivity;
import com.skt.prod.tmessage.activities.mediaselector.MediaSelectorFolderActivity;
import com.skt.prod.tmessage.activities.mediaselector.MediaSelectorMediaActivity;
import com.skt.prod.tmessage.activities.settings.TSentencesActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;

/**
 * An MMS from compose's attach grid: a picture from the picture picker, a contact card, a place from the place
 * search and a quick text, to two recipients, goes to the MMSC as one send request.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageMmsTest {

    /**
     * Runs after every test and hands cleanup to NewMessageActivityTest.leave, the same teardown
     * the shared helpers rely on.
     */
    @After
    public void leave() throws Exception {
        NewMessageActivityTest.leave();
    }

    @Test
    public void mmsWithPictureContactPlaceAndQuickTextReachesTheMmscOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.prepareHost();
        contact(1, "김철수", "010-2222-3333");
        ContentValues image = new ContentValues();
        image.put("_display_name", "beach.jpg");
        image.put("mime_type", "image/jpeg");
        // The picture goes into the external images table so the album picker can list it; the
        // row's URI is then opened for writing.
        Uri picture = app.getContentResolver().insert(Uri.parse("content://media/external/images/media"), image);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = app.getContentResolver().openOutputStream(picture)) {
            // Writes a real 40x30 blue JPEG at quality 90, so the picture picker and the MMS
            // encoder have image bytes to read.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers under "places" the JSON answer the place search gets: one place with a name,
        // an address and a latitude/longitude. tapRow later picks this place by its NAME.
        standin.ServiceServer.put("places", "{\"NAME\":\"서울시청\",\"ADDRESS\":\"서울특별시 중구 태평로1가 31\","
                + "\"LOCATION\":{\"LATITUDE\":37.5663,\"LONGITUDE\":126.9779}}");
        // Only the size at this point is kept, so later checks look at entries from index before
        // onward, whatever earlier runs left in the list.
        List<byte[]> mmsc = standin.Mmsc.start().received;
        int before = mmsc.size();
        // The sent-box count is read now so the last assertion can require exactly one more row.
        int sentBefore = app.getContentResolver().query(Uri.parse("content://mms/sent"), null, null, null, null).getCount();
        NewMessageActivity screen = compose(mainScreen());
        type(screen, "01011112222");
        type(screen, "01033334444");

        // a picture from the phone's pictures
        pickFirst(screen, R.id.album_button);
        // a contact card, picked in the phone's contacts app
        attach(screen, R.id.contact_button);
        // the app asks for the storage permission first, and the user allows it
        AppLauncher.allowPermissionRequest(screen);
        // Takes the activity started for result by the permission step off the shadow's queue, so
        // the next poll at the ACTION_PICK check sees the contacts picker.
        shadowOf(screen).getNextStartedActivityForResult();
        AppLauncher.settle();
        // The second row of the attach grid's kind dialog is the one that leads to the contacts
        // picker here.
        tapDialogRow(R.id.row_2);
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // The picker's answer is handed straight to onActivityResult with request code 1009 and
        // the URI of contact 1 inserted above.
        screen.onActivityResult(1009, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        // a place found by the place search
        attach(screen, R.id.location_button);
        TLocationActivity location = open(screen, TLocationActivity.class);
        EditText search = (EditText) location.findViewById(R.id.location_search_input_edittext);
        search.setText("시청");
        // Fires the keyboard's search action on the field, which is what starts the place search
        // instead of a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppLauncher.settle();
        tapRow(location, "서울시청");
        AppLauncher.settle();
        location.findViewById(R.id.send_location).performClick();
        AppLauncher.settle();
        // The location screen's result code and intent are relayed by hand, because a Robolectric
        // activity's result is not delivered to its caller on its own.
        screen.onActivityResult(NewMessageActivityTest.request, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        // a quick text
        attach(screen, R.id.quick_text_button);
        TSentencesActivity sentences = open(screen, TSentencesActivity.class);
        tapRow(sentences, "감사합니다.");
        AppLauncher.settle();
        screen.onActivityResult(NewMessageActivityTest.request, shadowOf(sentences).getResultCode(), shadowOf(sentences).getResultIntent());
        AppLauncher.settle();
        // Three views end up in the attach container. The place's name and the quick text go into
        // the message text instead: the name opens it on its own line, and the quick text ends it
        // after a space.
        assertEquals(3, screen.getComposeView().attachContainer.getChildCount());
        // The current input text is passed as the assertion message, so a failure shows what the
        // text really was.
        assertTrue(screen.getComposeView().getInputMessage(), screen.getComposeView().getInputMessage().startsWith("서울시청\n"));
        assertTrue(screen.getComposeView().getInputMessage().endsWith(" 감사합니다."));

        screen.getComposeView().sendButtonLayout.performClick();
        // Settles up to five times and stops as soon as the MMSC has received anything, so a slow
        // send still gets a few rounds.
        for (int i = 0; i < 5 && mmsc.size() == before; i++) {
            AppLauncher.settle();
        }

        // Exactly one more PDU; two would mean the message went out twice.
        assertEquals(before + 1, mmsc.size());
        SendRequest2 sent = (SendRequest2) new PduParser(mmsc.get(before)).parse();
        List<String> to = new ArrayList<>();
        for (EncodedAddress address : sent.getTo()) {
            to.add(address.getString());
        }
        // Sorted because the order of the To addresses in the PDU is not fixed by the test.
        Collections.sort(to);
        assertEquals(Arrays.asList("01011112222/TYPE=PLMN", "01033334444/TYPE=PLMN"), to);
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDU can be searched for
        // ASCII markers without decoding failures.
        String body = new String(mmsc.get(before), StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("<smil") && body.contains("image/jpeg") && body.contains("BEGIN:VCARD"));
        // each src of the SMIL names a part that the message carries (a name or location in the part headers)
        Matcher src = Pattern.compile("src=\"([^\"]*)\"").matcher(body);
        while (src.find()) {
            assertTrue(src.group(1), body.contains(src.group(1) + "\0"));
        }
        // The same provider query as before sending, now expecting one more row in the sent box.
        assertEquals(sentBefore + 1, app.getContentResolver().query(Uri.parse("content://mms/sent"), null, null, null, null).getCount());
    }

    @Test
    public void cameraPhotoThenContactFileAttachEachAfterItsPermissionRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.prepareHost();
        contact(1, "김철수", "010-2222-3333");
        NewMessageActivity screen = compose(mainScreen());

        // a photo taken with the camera app: the app asks for the camera, and the user allows it
        attach(screen, R.id.camera_button);
        // For the camera, the kind dialog is answered before the permission request, the reverse
        // of the contact card's order below.
        tapDialogRow(R.id.row_1);
        AppLauncher.allowPermissionRequest(screen);
        // The capture intent carries an EXTRA_OUTPUT URI; the test writes the photo there itself,
        // as a camera app would.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, so the screen has only the JPEG written at EXTRA_OUTPUT to
        // attach.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppLauncher.settle();
        // then a contact card: a second request on the same screen, which the user allows too
        attach(screen, R.id.contact_button);
        // A second permission request on the same screen, allowed before the kind dialog's row is
        // tapped.
        AppLauncher.allowPermissionRequest(screen);
        tapDialogRow(R.id.row_2);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Unlike the first test, this result goes through the shadow's receiveResult with the
        // pick's own intent, not a hand-made onActivityResult call.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        AppLauncher.settle();

        // One attachment view for the photo and one for the contact card.
        assertEquals(2, screen.getComposeView().attachContainer.getChildCount());
    }

    @Test
    public void videoAndImagePickedInThePickersReachTheMmscInOneMms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.prepareHost();
        // a clip a camera app recorded, and a picture, in the phone's media store
        ContentValues video = new ContentValues();
        video.put("_display_name", "clip.mp4");
        video.put("mime_type", "video/mp4");
        // Duration, width and height are set as media-store columns next to the name and type, so
        // the video picker has a complete row to show.
        video.put("duration", 4000);
        video.put("width", 176);
        video.put("height", 144);
        Uri clip = app.getContentResolver().insert(Uri.parse("content://media/external/video/media"), video);
        try (OutputStream out = app.getContentResolver().openOutputStream(clip)) {
            // The clip's content is 30000 zero bytes, enough for the file to have a size.
            out.write(new byte[30000]);
        }
        ContentValues image = new ContentValues();
        image.put("_display_name", "beach.jpg");
        image.put("mime_type", "image/jpeg");
        Uri picture = app.getContentResolver().insert(Uri.parse("content://media/external/images/media"), image);
        try (OutputStream out = app.getContentResolver().openOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        List<byte[]> mmsc = standin.Mmsc.start().received;
        int before = mmsc.size();
        NewMessageActivity screen = compose(mainScreen());
        type(screen, "01011112222");

        // The video picker comes first and the picture picker second, both through the same
        // folder-then-grid walk.
        pickFirst(screen, R.id.movie_button);
        pickFirst(screen, R.id.album_button);
        // Both picks must be on screen before sending, one view each.
        assertEquals(2, screen.getComposeView().attachContainer.getChildCount());
        screen.getComposeView().sendButtonLayout.performClick();
        for (int i = 0; i < 5 && mmsc.size() == before; i++) {
            AppLauncher.settle();
        }

        assertEquals(before + 1, mmsc.size());
        String body = new String(mmsc.get(before), StandardCharsets.ISO_8859_1);
        // Both content types must appear in the single PDU, which shows the video and the image
        // travelled in one MMS.
        assertTrue(body.contains("video/mp4") && body.contains("image/jpeg"));
    }

    /** Picks the first item of the first folder in the attach grid's picture or video picker. */
    private static void pickFirst(NewMessageActivity screen, int button) throws Exception {
        // Tapping the grid button starts the folder screen, which open then builds as a
        // Robolectric activity.
        attach(screen, button);
        MediaSelectorFolderActivity folders = open(screen, MediaSelectorFolderActivity.class);
        // Read before the grid opens. The grid's answer to the folders below uses the field as it
        // stands after the second open, while the folders' answer to the compose screen uses this
        // saved value.
        int picker = NewMessageActivityTest.request;
        ((RecyclerView) folders.findViewById(R.id.gridview_media_selector_folder)).getChildAt(0).performClick();
        MediaSelectorMediaActivity grid = open(folders, MediaSelectorMediaActivity.class);
        ((RecyclerView) grid.findViewById(R.id.gridview_media_selector_media)).getChildAt(0)
                .findViewById(R.id.media_select_button).performClick();
        // The action bar's OK sets the grid's result, which is then relayed up one level at a
        // time: grid to folders, then folders to the compose screen.
        grid.actionBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).performClick();
        folders.onActivityResult(NewMessageActivityTest.request, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        screen.onActivityResult(picker, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        AppLauncher.settle();
    }

    /** Taps the row of the shown dialog (the attach grid's choice of kind). */
    private static void tapDialogRow(int row) throws Exception {
        // Every dialog shown so far is checked, but only ones still showing that contain the row
        // are tapped. If none matches, nothing is clicked and nothing fails.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(row) != null) {
                dialog.findViewById(row).performClick();
            }
        }
        // Settles once even when no row was tapped, so whatever the tap started has run before the
        // caller goes on.
        AppLauncher.settle();
    }
}
