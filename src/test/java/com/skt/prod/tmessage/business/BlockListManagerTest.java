package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.skt.prod.tmessage.database.model.SpamAddressModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spam and cheat state as the server's number lookups store and clear it. */
@RunWith(RobolectricTestRunner.class)
public class BlockListManagerTest {

    private static SpamAddressModel model(String address, int status, boolean cheat) {
        SpamAddressModel model = new SpamAddressModel();
        model.address = address;
        model.status = status;
        model.isCheat = cheat;
        return model;
    }

    @Test
    public void storedSpamAndCheatAreBlockedUntilTheServerClearsThem() {
        BlockListManager manager = BlockListManager.getInstance();
        manager.saveSpamAddresses(new ArrayList<SpamAddressModel>(Arrays.asList(
                model("0212345678", 1, false), model("01099998888", 0, true))));

        assertTrue(manager.isSpam("0212345678", false));
        assertFalse(manager.isCheat("0212345678", false));
        assertTrue(manager.isBlocked("0212345678", false));
        assertTrue(manager.isCheat("01099998888", false));
        assertFalse(manager.isSpam("01099998888", false));
        assertNotNull(manager.getSpamAddress("01099998888", false));
        assertFalse(manager.isBlocked("0311112222", false));

        // kept after a reload from the database
        BlockListManager.refresh();
        assertTrue(manager.isSpam("0212345678", false));

        // spam status 0 and no cheat report for both numbers
        ArrayList<String> both = new ArrayList<String>(Arrays.asList("0212345678", "01099998888"));
        manager.clearSpamInfo(both, both);
        assertFalse(manager.isBlocked("0212345678", false));
        assertFalse(manager.isBlocked("01099998888", false));
        assertFalse(BlockListManager.getBlockedNumbers().contains("0212345678"));
    }
}
