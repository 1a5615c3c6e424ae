package com.skt.prod.tmessage.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.model.NameEntry;

/** Numbers blocked "as is" go to the platform's list, the other rules to the app's table; unblocking one keeps the other. */
@RunWith(RobolectricTestRunner.class)
public class BlockedNumberStoreTest {

    @Test
    public void unblockingAPlatformNumberKeepsTheAppsRules() {
        Robolectric.setupContentProvider(standin.BlockedNumbersStore.class, "com.android.blockednumber");
        assertTrue(BlockedNumberStore.addBlockedNumber("0212", 1));
        assertTrue(BlockedNumberStore.addBlockedNumber("01099998888", 0));

        ArrayList<NameEntry> platform = new ArrayList<>();
        for (Object entry : BlockedNumberStore.getBlockedNumbers()) {
            if (((NameEntry) entry).selected) {
                platform.add((NameEntry) entry);
            }
        }
        // Exactly one entry is selected; the final checks show it is the number added with mode 0.
        assertEquals(1, platform.size());

        // Only the selected entries are passed, so the app-table rule 0212 must survive.
        assertTrue(BlockedNumberStore.removeBlockedNumbers(platform));
        ArrayList<String> left = new ArrayList<>();
        for (Object entry : BlockedNumberStore.getBlockedNumbers()) {
            left.add(((NameEntry) entry).getText());
        }
        assertTrue(left.contains("0212"));
        assertFalse(left.contains("01099998888"));
    }
}
