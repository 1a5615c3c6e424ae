package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternImportTest {

    @Test
    public void importReadsThePatternTableOfTheDevelopmentServer() throws Exception {
        standin.ServiceServer server = standin.ServiceServer.start();

        TDevelopmentSyncPatternInfoActivity.importServerPatterns();

        assertTrue(server.requests.toString(), server.requests.contains("GET http://203.0.113.10/spyce/pattern.spy?opt=real"));
    }
}
