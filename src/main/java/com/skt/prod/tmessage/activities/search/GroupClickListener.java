/*
 * Toggles a group of the expandable result list between expanded and collapsed on each tap. Only
 * the expansion is animated.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 그룹 접기/펼치기 클릭
 * GroupClickListener - 그룹 접기/펼치기 클릭
 */
final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final TSearchMainActivity activity;

    GroupClickListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition, true);
        }
        // Returning true consumes the click, so the list does not also apply its own toggle.
        return true;
    }
}
