package com.skt.prod.tmessage.activities.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.skt.prod.tmessage.contacts.NamedContact;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The contact picker's index bar: sections by Hangul initial or upper-cased letter, and the list
 * position an index tap jumps to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactsIndexTest {

    private final ContactsSectionIndexer indexer = new ContactsSectionIndexer(Arrays.asList(
            new NamedContact("김철수"), new NamedContact("김영희"), new NamedContact("박민수"),
            new NamedContact("alice"), new NamedContact("Bob"), new NamedContact("")));

    @Test
    public void sectionsFollowInitials() {
        assertArrayEquals(new Object[] {"ㄱ", "ㅂ", "A", "B"}, indexer.getSections());
        assertEquals(0, indexer.getSectionForPosition(1));
        assertEquals(2, indexer.getSectionForPosition(3));
    }

    @Test
    public void indexTapJumpsToSection() {
        assertEquals(2, indexer.getPositionForSection('ㅂ'));
        // no name starts with this initial
        assertEquals(-1, indexer.getPositionForSection('ㄴ'));
        // letters ignore case and fall forward to the next section, or to the last one
        assertEquals(3, indexer.getPositionForSection('a'));
        assertEquals(4, indexer.getPositionForSection('b'));
        assertEquals(4, indexer.getPositionForSection('z'));
        // '#' goes to the first section
        assertEquals(0, indexer.getPositionForSection('#'));
    }
}
