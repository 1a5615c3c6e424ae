/*
 * Runs CarrierUtil under Robolectric. calculateLength returns {messages, bytes left in the last
 * message, bytes used}, and getAddressType returns 1 for an e-mail address and 0 for a phone
 * number.
 */
package com.skt.prod.oma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SMS length rule the compose screens use to switch between SMS and MMS: 90 KSC5601 bytes a
 * message, Hangul counting two.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarrierUtilTest {

    @Test
    public void latinTextCountsOneByteACharacter() {
        // Twenty Latin characters use 20 bytes, leaving 70 of the 90.
        assertArrayEquals(new int[] { 1, 70, 20 }, CarrierUtil.calculateLength("abcdefghijklmnopqrst"));
    }

    @Test
    public void hangulCountsTwoBytesAndOverflowNeedsMoreMessages() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 45; i++) {
            text.append('가');
        }
        // Forty-five Hangul characters at two bytes each give 90 bytes, exactly filling one
        // message.
        assertArrayEquals(new int[] { 1, 0, 90 }, CarrierUtil.calculateLength(text));
        text.append('a');
        // One more Latin byte makes 91, which needs a second message and leaves 180 - 91 = 89.
        assertArrayEquals(new int[] { 2, 89, 91 }, CarrierUtil.calculateLength(text));
    }

    @Test
    public void emptyTextIsOneEmptyMessage() {
        // Empty text still counts as one message with all 90 bytes left.
        assertArrayEquals(new int[] { 1, 90, 0 }, CarrierUtil.calculateLength(""));
    }

    @Test
    public void emailAddressesAreType1() {
        assertEquals(1, CarrierUtil.getAddressType("user@mail.example"));
        assertEquals(0, CarrierUtil.getAddressType("010-1234-5678"));
    }
}
