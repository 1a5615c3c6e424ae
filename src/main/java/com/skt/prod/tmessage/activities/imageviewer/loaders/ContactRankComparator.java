/*
 * Orders ContactItem objects by the Integer rank that a supplied map gives their first contact,
 * lowest first. ThreadGroupLoader.sortByContact uses it with the contacts cache's map for items
 * that have a contact id.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import com.skt.prod.tmessage.activities.imageviewer.items.ContactItem;

import java.util.Comparator;
import java.util.Map;

final class ContactRankComparator implements Comparator {
    final ThreadGroupLoader owner;
    final Map rankMap;

    ContactRankComparator(ThreadGroupLoader owner, Map map) {
        this.owner = owner;
        rankMap = map;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        int resultInt = 0;
        ContactItem first = (ContactItem) lhs;
        ContactItem second = (ContactItem) rhs;
        // Null items sort before non-null ones, and two nulls are equal.
        if (first == null && second == null) {
             resultInt = 0;
        } else if (first == null) {
            resultInt = -1;
        } else if (second == null) {
            resultInt = 1;
        } else {
            Integer firstRank = (Integer) rankMap.get(first.getFirstContact());
            Integer secondRank = (Integer) rankMap.get(second.getFirstContact());
            // A missing rank counts as Integer.MAX_VALUE, so unranked items go last. The
            // conditionals unbox to int, so the numbers are compared, not the Integer objects.
            if ((firstRank == null ? Integer.MAX_VALUE : firstRank) < (secondRank == null ? Integer.MAX_VALUE : secondRank)) {
                resultInt = -1;
            } else if ((firstRank == null ? Integer.MAX_VALUE : firstRank) == (secondRank == null ? Integer.MAX_VALUE : secondRank)) {
                resultInt = 0;
            } else {
                resultInt = 1;
            }
        }
        return resultInt;
    }
}
