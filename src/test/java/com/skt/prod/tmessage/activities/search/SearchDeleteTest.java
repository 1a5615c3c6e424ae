/*
 * Starts the main screen over two SMS, searches "parcel" and, through the search header's delete
 * mode, selects and deletes the one found message. The test then checks both stores: the phone's
 * SMS provider keeps only the other body, and the app's MessageDao has no row with the deleted
 * text and one row in all.
 */
package com.skt.prod.tmessage.activities.search;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.database.dao.MessageDao;

/** From the main screen's search, a found message is selected for deletion and deleted from the phone and the app. */
@RunWith(RobolectricTestRunner.class)
public class SearchDeleteTest {

    @Test
    public void selectedResultIsDeletedFromThePhoneAndTheApp() throws Exception {
        TMainActivity main = start(new String[][] {{"01022223333", "the parcel arrives tomorrow"}, {"01066667777", "meeting moved to friday"}});
        tap(main.findViewById(R.id.btn_header_right_icon_search));
        // The search activity is built from the intent returned by next(), after the main screen's
        // search icon was tapped.
        TSearchMainActivity search = Robolectric.buildActivity(TSearchMainActivity.class, next()).setup().get();
        search.searchInput.setText("parcel");
        settle();

        // the search header's delete opens the selection, a tap on the found message selects it
        tap(search.deleteButton);
        // Delete starts disabled, so the later enabled check shows the tap on the result did the
        // selecting.
        assertFalse(search.findViewById(R.string.delete).isEnabled());
        ExpandableListView results = (ExpandableListView) search.findViewById(R.id.list_main);
        // Turns group 1, child 0 into a flat list position and clicks it as a row tap.
        results.performItemClick(null, results.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        settle();
        assertTrue(search.findViewById(R.string.delete).isEnabled());
        tap(search.findViewById(R.string.delete));
        // The delete asks for confirmation, and the latest dialog's OK carries it out.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));

        assertEquals("[meeting moved to friday]", column("content://sms", "body", null).toString());
        assertTrue(MessageDao.getMessagesBySelection("text = 'the parcel arrives tomorrow'").isEmpty());
        assertEquals(1, MessageDao.getMessagesBySelection(null).size());
    }
}
