package com.skt.prod.tmessage.activities.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.AppPreferences;

/** A switch on the settings list stores its value where the code that uses it reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTogglesTest {

    private static View row(TSettingsMainActivity activity, int title) {
        ListView list = activity.findViewById(R.id.settingListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (activity.getString(title).equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + activity.getString(title));
    }

    @Test
    public void urlPreviewSwitchTurnsThePreviewFetchOffAndOn() {
        TSettingsMainActivity activity = Robolectric.buildActivity(TSettingsMainActivity.class).setup().get();
        assertTrue(AppPreferences.getInstance().isUrlPreviewEnabled());

        View urlPreview = row(activity, R.string.setting_show_url_preview_title).findViewById(R.id.switchButton);
        assertTrue(urlPreview.isSelected());
        urlPreview.performClick();
        assertFalse(urlPreview.isSelected());
        assertFalse(AppPreferences.getInstance().isUrlPreviewEnabled());

        urlPreview.performClick();
        assertTrue(AppPreferences.getInstance().isUrlPreviewEnabled());
    }
}
