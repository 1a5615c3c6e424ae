package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;

import com.skt.prod.tmessage.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A second start does not ask the server again for common info and patterns before the next-update time each answer gave. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTimingTest {

    @Test
    public void aSecondStartAsksNothingBeforeItIsDue() throws Exception {
        standin.ServiceServer.put("policy", "{COMMON_INFO_INTERVAL_SEC: 3600, PATTERN_SYNC_INTERVAL_SEC: 86400}");
        AppLauncher first = new AppLauncher();
        first.run(null, 12, false);
        assertEquals(1, standin.ServiceServer.posted("GetCommonInfo").size());
        assertEquals(1, standin.ServiceServer.posted("SyncPatternInfo").size());
        first.leave();

        new AppLauncher().run(null, 12, false);
        // the start's own sync steps wait 3.5 seconds
        Thread.sleep(4000);
        AppLauncher.settle();
        assertEquals(1, standin.ServiceServer.posted("GetCommonInfo").size());
        assertEquals(1, standin.ServiceServer.posted("SyncPatternInfo").size());
    }
}
