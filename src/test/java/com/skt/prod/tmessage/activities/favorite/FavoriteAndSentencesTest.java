/*
 * Covers the favourite and quick-reply sentence screens. keepMessage sets the app up as the
 * default SMS app, inserts and syncs one inbox message, finds it through MessageDao and files it
 * under favourite type 7 with TransactionManager. Two tests build on that: one checks the listing
 * on TFavoriteMainActivity and TFavoriteMessagesActivity, the other checks the release progress
 * dialog while the database is held. saveSentence inserts a MessageContent through
 * DataListManager, and two tests read it back on TSentencesActivity, once plainly and once in edit
 * mode. Each screen step is followed by the local settle before texts reads the views.
 */
package com.skt.prod.tmessage.activities.favorite;

import static com.skt.prod.tmessage.activities.main.MainListsRun.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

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

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.TSentencesActivity;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.DataListManager;
import com.skt.prod.tmessage.business.MessageSyncManager;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageContent;
import com.skt.prod.tmessage.model.TypeDisplay;
import com.skt.prod.tmessage.model.ChatMessage;

/** A saved favourite and a saved quick-reply sentence are listed on their screens. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAndSentencesTest {

    /**
     * Runs twenty rounds. Each round advances the main looper 100 ms, then sleeps 50 ms of real
     * time. That gives about 2 s of looper time and 1 s of wall time, so background threads can
     * post results that the next idle then runs.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Gathers the texts under the activity's decor view into a fresh list. Tests assert contains
     * on it and pass its toString as the failure message.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Keeps the inbox message "meeting at ten" under the favourite type 7 ("여행"). */
    private static Application keepMessage() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        ContentValues values = new ContentValues();
        values.put("address", "01022223333");
        values.put("body", "meeting at ten");
        values.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        MessageSyncManager.getInstance().requestSync();
        settle();
        ChatMessage message = null;
        // Every row from getMessagesBySelection(null) is scanned, and the last one whose text
        // matches is kept.
        for (Object o : MessageDao.getMessagesBySelection(null)) {
            if ("meeting at ten".equals(((ChatMessage) o).text)) {
                message = (ChatMessage) o;
            }
        }
        // Type 7 is saved as a record together with its display name. The main screen shows that
        // name with the count, expected below as 여행(1).
        TypeDisplay type = new TypeDisplay();
        type.type = 7;
        type.dispName = "여행";
        TransactionManager.saveRecord(type);
        TransactionManager.saveTransaction(message, 7, true);
        return app;
    }

    @Test
    public void savedFavoriteIsListedUnderItsType() throws Exception {
        Application app = keepMessage();
        TFavoriteMainActivity main = Robolectric.buildActivity(TFavoriteMainActivity.class).setup().get();
        settle();
        assertTrue(texts(main).toString(), texts(main).contains("여행(1)") && !texts(main).contains("보관함이 없습니다."));
        // open starts the messages screen from the main activity. The started intent is fetched
        // with getNextStartedActivity and built into an activity, because Robolectric does not
        // launch started activities on its own.
        TFavoriteMessagesActivity.open(main, 7);
        TFavoriteMessagesActivity messages = Robolectric.buildActivity(TFavoriteMessagesActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(texts(messages).toString(), texts(messages).contains("meeting at ten"));
    }

    @Test
    public void progressStaysWhileTheReleaseRuns() throws Exception {
        Application app = keepMessage();
        TFavoriteMessagesActivity.open(Robolectric.buildActivity(TFavoriteMainActivity.class).setup().get(), 7);
        TFavoriteMessagesActivity messages = Robolectric.buildActivity(TFavoriteMessagesActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        ListView list = (ListView) messages.findViewById(R.id.listview_messages);
        // Long-pressing position 0 opens the item menu. The release entry is then looked up with
        // findViewById on the favorite_release string id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        settle();
        tap(messages.findViewById(R.string.favorite_release));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the app's database is held, so the release waits in the background
        SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
        // An open transaction on the writable database keeps the release from completing until
        // endTransaction. This leaves a window to check the progress dialog.
        db.beginTransaction();
        tap(confirm.findViewById(R.id.btn_ok));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new one rather than the confirm dialog, and it must still be
        // showing while the transaction is open.
        assertTrue(progress != confirm && progress.isShowing());
        db.endTransaction();
        settle();
        // Once the transaction ends and settle runs, the progress dialog is gone and type 7 has no
        // favourites left.
        assertFalse(progress.isShowing());
        assertTrue(TransactionManager.getTransactionsByAccount(7).isEmpty());
    }

    /** Saves a quick-reply sentence, with the app as the default messaging app. */
    private static void saveSentence(String text) {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        MessageContent sentence = new MessageContent();
        sentence.content = text;
        DataListManager.insertModel(sentence);
    }

    @Test
    public void savedSentenceIsListed() throws Exception {
        saveSentence("곧 전화할게요");

        // Without the editmode extra, the screen simply lists the saved sentence.
        TSentencesActivity screen = Robolectric.buildActivity(TSentencesActivity.class).setup().get();
        settle();
        assertTrue(texts(screen).toString(), texts(screen).contains("곧 전화할게요"));
    }

    @Test
    public void editedSentenceIsSavedWithItsNewText() throws Exception {
        saveSentence("곧 전화할게요");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TSentencesActivity.class).putExtra("editmode", true);
        TSentencesActivity screen = Robolectric.buildActivity(TSentencesActivity.class, intent).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(R.id.sentences_list);
        // In edit mode, clicking the first list child opens a dialog. The new text is typed into
        // edit_sentence and confirmed with OK, and the list must then show it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_sentence)).setText("10분 뒤에 전화할게요");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        assertTrue(texts(screen).toString(), texts(screen).contains("10분 뒤에 전화할게요"));
    }
}
