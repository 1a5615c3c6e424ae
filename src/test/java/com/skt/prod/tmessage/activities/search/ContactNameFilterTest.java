package com.skt.prod.tmessage.activities.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Global search on contact names: SearchManager.matchesContact gives each name a Hangul-initial
 * filter and a plain contains filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactNameFilterTest {

    @Test
    public void initialsMatchConsecutiveSyllables() {
        MessageFilter initials = new ExactMatchFilter("홍길동");
        assertTrue(initials.matches("ㅎㄱㄷ"));
        assertTrue(initials.matches("ㄱㄷ"));
        // a consonant may be mixed with a whole syllable
        assertTrue(initials.matches("ㅎ길"));
        // the initials must stand next to each other in the name
        assertFalse(initials.matches("ㅎㄷ"));
        assertFalse(initials.matches("ㄱㅎ"));
        // the initial filter has no plain substring fallback for longer input
        assertFalse(initials.matches("ㅎㄱㄷㅎ"));
    }

    @Test
    public void nameMatchesBySubstring() {
        MessageFilter name = new TextContainsFilter("홍길동");
        assertTrue(name.matches("길동"));
        // initials are left to the initial filter
        assertFalse(name.matches("ㄱㄷ"));
    }
}
