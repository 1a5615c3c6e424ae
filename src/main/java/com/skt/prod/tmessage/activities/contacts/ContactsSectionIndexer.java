/*
 * Builds fast-scroll sections for a list of contact models by grouping rows on the upper-cased
 * initial consonant of each display name. The constructor fills two parallel lists holding each
 * section's name and its first row. getPositionForSection maps an index character to a row, and
 * getSectionForPosition maps a row back to a section by binary search over those starts. A new
 * section begins only when the initial differs from the previous section's, so an unsorted list
 * yields repeated section names.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.widget.SectionIndexer;

import com.skt.prod.tmessage.contacts.ContactsBaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class ContactsSectionIndexer implements SectionIndexer {
    /**
     * sectionNames[n] starts at row sectionPositions[n], and positions only grow because rows are
     * visited in order.
     */
    final List sectionNames;
    final List sectionPositions;
    private List models;
    private final int count;

    public ContactsSectionIndexer(List collection) {
        sectionNames = new ArrayList();
        sectionPositions = new ArrayList();
        int j = 0;
        if (collection == null) {
            throw new NullPointerException();
        }
        models = collection;

        Iterator iterator = models.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            ContactsBaseModel model = (ContactsBaseModel) iterator.next();

            // Null models and null or empty names start no section but still advance j, so
            // positions match row indices.
            if (model == null) {
                j++;
                continue;
            }

            String name = model.getDisplayName();

            if (name == null || name.length() == 0) {
                j++;
                continue;
            }

            String initial = com.skt.prod.comm.lib.util.HangulSearch.getInitialConsonant(name.substring(0, 1)).toUpperCase(Locale.getDefault());

            // Example: rows whose initials are X, X, Y give sections [X, Y] at positions [0, 2].
            if ((sectionNames.size() == 0) || (sectionNames.size() > 0) && (!((String) sectionNames.get(sectionNames.size() - 1)).equals(initial))) {
                sectionPositions.add(Integer.valueOf(j));
                sectionNames.add(initial);
            }
            j++;
        } while (true);

        if (sectionNames.size() != sectionPositions.size()) {
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        } else {
            // count is the number of models and bounds the positions accepted by
            // getSectionForPosition.
            count = j;
            return;
        }
    }

    @Override
    public final Object[] getSections() {
        return sectionNames.toArray();
    }

    @Override
    public final int getPositionForSection(int i) {
        // The argument is a character code, not a section index. '#' gives the first section's
        // row, codes above 127 need an exact first-character match, and ASCII letters or digits
        // pick the first same-kind section at or after that character. Anything else returns -1,
        // as does any lookup on an empty list.
        int j;
        // 35 is '#'
        if (i == 35) {
            j = firstSectionPosition();
        } else if (i > 127) {
            j = 0;

            int size = sectionNames.size();

            while (j < size) {
                String section = (String) sectionNames.get(j);
                char first = section.charAt(0);

                // '\177' is 127, so only non-ASCII section initials can match here; with no match
                // the result is -1.
                if (first > '\177' && first == i) {
                    int position = ((Integer) sectionPositions.get(j)).intValue();

                    return position;
                }
                j++;
            }

            j = -1;
        } else if ((i >= 65 && i <= 90) || (i >= 97 && i <= 122)) {
            // Example: sections [A, D, 7] at rows [0, 5, 9]. 'c' becomes 'C', and the first letter
            // section at or after it is D, giving 5. 'Z' finds none and falls back to the last
            // section's row, 9, even though that section is a digit.
            char letter = String.valueOf((char) i).toUpperCase(Locale.getDefault()).charAt(0);
            int size = sectionNames.size();

            for (int index = 0; index < size; index++) {
                String section = (String) sectionNames.get(index);
                char first = section.toUpperCase(Locale.getDefault()).charAt(0);

                if (((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) && first >= letter) {
                    return ((Integer) sectionPositions.get(index)).intValue();
                }
            }

            if (sectionNames.size() > 0) {
                j = ((Integer) sectionPositions.get(sectionNames.size() - 1)).intValue();
            } else {
                j = -1;
            }
        } else if (i >= 48 && i <= 57) {
            int size = sectionNames.size();

            for (int index = 0; index < size; index++) {
                String section = (String) sectionNames.get(index);
                char first = section.charAt(0);

                // Digits compare as chars, so '5' returns the first digit section at '5' or later.
                // With none, the result falls back to the first section of all.
                if (first >= '0' && first <= '9' && first >= i) {
                    return ((Integer) sectionPositions.get(index)).intValue();
                }
            }

            j = firstSectionPosition();
        } else {
            j = -1;
        }

        return j;
    }

    private int firstSectionPosition() {
        int i;

        if (sectionNames.size() > 0) {
            i = ((Integer) sectionPositions.get(0)).intValue();
        } else {
            i = -1;
        }
        return i;
    }

    @Override
    public final int getSectionForPosition(int i) {
        int j = -1;
        // Example: positions [0, 2, 7] and row 5. binarySearch has insertion point 2 and returns
        // -3, so j = 3 - 2 = 1, the section starting at row 2. An exact hit such as row 2 returns
        // its index directly.
        if (i >= 0 && i < count) {
            int k = Arrays.binarySearch(sectionPositions.toArray(), Integer.valueOf(i));
            j = k;
            if (k < 0)
                j = -k - 2;
        }
        return j;
    }
}
