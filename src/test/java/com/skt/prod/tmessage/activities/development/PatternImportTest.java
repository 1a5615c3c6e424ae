package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.database.dao.DevServerPatternDao;
import com.skt.prod.tmessage.database.model.SmsPatternDataModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pattern check screen's import reads the development server's pattern table. */
@RunWith(RobolectricTestRunner.class)
public class PatternImportTest {

    @Test
    public void importReadsThePatternTableOfTheDevelopmentServer() throws Exception {
        standin.ServiceServer.put("devPatterns", "{ID: 4, PATTERN_ID: 301, REG_EXP: '(\\\\S+카드) 승인', SENDER: '15447200',"
                + " SMS: '신한카드 승인 12,000원', SERVER_RESULT: '301'}");
        AppLauncher.prepareHost();
        TDevelopmentSyncPatternInfoActivity activity = Robolectric.setupActivity(TDevelopmentSyncPatternInfoActivity.class);

        activity.findViewById(R.id.sample_import_btn).performClick();

        ArrayList<SmsPatternDataModel> rows = new ArrayList<>();
        for (int i = 0; i < 50 && rows.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (SmsPatternDataModel row : DevServerPatternDao.getAll()) {
                if (row.patternId == 301) {
                    rows.add(row);
                }
            }
        }
        assertEquals("(\\S+카드) 승인 15447200 신한카드 승인 12,000원", rows.get(0).regExp + " " + rows.get(0).sender + " " + rows.get(0).sms);
    }
}
