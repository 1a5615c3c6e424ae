package com.skt.prod.tmessage.activities.main;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.model.ConversationItem;

/** The collect page lists the conversations of the type picked in its header, and of the custom filters the user adds; a filter without a name is refused. */
@RunWith(RobolectricTestRunner.class)
public class CollectPageTest {

    @Test
    public void collectPageListsByItsTypesAndTheFiltersAdded() throws Exception {
        TMainActivity main = start(new String[][] {{"01022223333", "the parcel arrives tomorrow"},
                {"01066667777", "meeting moved to friday", "read"}, {"01099998888", "call me about the parcel"}});
        ((ListView) main.findViewById(R.id.category_list_view)).performItemClick(null, 0, 0);
        settle();
        assertEquals(900, main.conversationsFragment.categoryId);

        String[][] filters = {{"", "x"}, {"택배", "parcel"}, {"회의", "meeting"}};
        for (String[] filter : filters) {
            ListView picker = openPicker(main);
            picker.performItemClick(picker.getAdapter().getView(picker.getCount() - 1, null, picker), picker.getCount() - 1, 0);
            TAddCustomCollectMessagesActivity add = Robolectric.buildActivity(TAddCustomCollectMessagesActivity.class, next()).setup().get();
            main.collectPickerPopup.dismiss();
            add.filterNameEdit.setText(filter[0]);
            add.keywordEdit.setText(filter[1]);
            add.addKeywordButton.performClick();
            add.actionBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).performClick();
            settle();
            // a filter without a name is refused
            assertEquals(filter[0].isEmpty(), !add.isFinishing());
            if (filter[0].isEmpty()) {
                assertEquals(main.getString(R.string.category_setting_category_name_hint), toast());
            }
        }
        // picker rows: the six types, the two filters, then the add row
        assertEquals("[01022223333, 01099998888]", pick(main, 0).toString());
        // the photo grid, then the numbers nobody saved
        pick(main, 4);
        assertEquals("[01022223333, 01066667777, 01099998888]", pick(main, 5).toString());
        assertEquals("[01022223333, 01099998888]", pick(main, 6).toString());
        assertEquals("택배", main.headerTitleText.getText().toString());
        assertEquals("[01066667777]", pick(main, 7).toString());
    }

    private static ListView openPicker(TMainActivity main) throws InterruptedException {
        tap(main.findViewById(R.id.header_title_container));
        return (ListView) main.collectPickerPopup.getContentView().findViewById(R.id.collect_msg_list_view);
    }

    /** Picks the collect type at the picker's position and returns the listed conversations' addresses. */
    private static List<String> pick(TMainActivity main, int position) throws InterruptedException {
        ListView picker = openPicker(main);
        picker.performItemClick(picker.getAdapter().getView(position, null, picker), position, 0);
        settle();
        List<String> addresses = new ArrayList<>();
        for (Object item : main.conversationsFragment.adapter.items) {
            addresses.add(((ConversationItem) item).address);
        }
        return addresses;
    }
}
