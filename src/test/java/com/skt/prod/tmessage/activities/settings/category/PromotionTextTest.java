/*
 * Checks TCategorySettingsActivity.trimPromotionText, the static method that shortens the "all"
 * category's promotional text, against both the line limit and the byte limit.
 */
package com.skt.prod.tmessage.activities.settings.category;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The promotional text of the "all" category keeps at most 4 lines and 60 bytes (KSC5601). */
@RunWith(RobolectricTestRunner.class)
public class PromotionTextTest {

    @Test
    public void keepsTheFirstFourLines() {
        assertEquals("a\nb\nc\nd", TCategorySettingsActivity.trimPromotionText("a\nb\nc\nd\ne"));
    }

    @Test
    public void cutsToSixtyBytes() {
        StringBuilder text = new StringBuilder();
        // 31 copies of '가' take 62 bytes at 2 bytes each in KSC5601; the cut keeps 30 of them,
        // exactly 60 bytes.
        for (int i = 0; i < 31; i++) {
            text.append('가');
        }
        assertEquals(text.substring(0, 30), TCategorySettingsActivity.trimPromotionText(text.toString()));
    }
}
