/*
 * Turns a long press on a child row of the search result list into selection mode. Flat position 0
 * and group rows fall back to default handling. If the app is not the default SMS app, it asks to
 * become one and stops there. Otherwise it resolves the row to a SearchItem by group id, enters
 * selection mode, toggles that item and sends a cancel event to the list, so the press does not go
 * on as a click.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;

/**
 * 선택 모드 진입을 위한 롱 클릭
 * ItemLongClickListener - 선택 모드 진입을 위한 롱 클릭
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TSearchMainActivity activity;

    ItemLongClickListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            return false;
        }
        // Converts the flat adapter position into a packed position; the group and child indexes
        // used below are unpacked from it.
        long packedPos = activity.listView.getExpandableListPosition(position);
        int type = ExpandableListView.getPackedPositionType(packedPos);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            return false;
        }

        // 기본 SMS 앱 설정 팝업 표시
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return true;
        }

        int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
        int childPos = ExpandableListView.getPackedPositionChild(packedPos);

        SearchItem pressedItem = null;
        if (activity.resultAdapter.getGroupId(groupPos) == 0L) {
            pressedItem = activity.resultAdapter.getContactItem(childPos);
        } else if (activity.resultAdapter.getGroupId(groupPos) == 1L) {
            pressedItem = activity.resultAdapter.getMessageItem(childPos);
        } else if (activity.resultAdapter.getGroupId(groupPos) == 2L) {
            pressedItem = activity.resultAdapter.getMemoItem(childPos);
        }

        // An unknown group id or a missing item still returns true, so the long press is consumed
        // without entering selection mode.
        if (pressedItem == null) {
            return true;
        }

        activity.setSelectionMode(true);
        boolean newSelected = !activity.resultAdapter.isItemSelected(pressedItem);
        activity.resultAdapter.setItemSelected(pressedItem, newSelected);

        // 現在位置でのイベントをキャンセルしてロングクリックイベントを終了処理します。
        long now = System.currentTimeMillis();
        try {
            MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            activity.listView.onTouchEvent(cancelEvent);
        } catch (Exception ignored) {
        }

        return true;
    }
}
