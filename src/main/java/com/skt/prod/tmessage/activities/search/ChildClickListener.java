/*
 * Handles a tap on a child row of the expandable search result list. It first drops focus and any
 * pending long press from the search input, then resolves the row to a SearchItem by the group's
 * id. In selection mode the tap toggles that item's selected state in the adapter. Otherwise it
 * opens the item through its own action, the new-message screen or the searched-detail screen.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;
import android.widget.ExpandableListView;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.activities.messages.TSearchedMessageDetailViewActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.database.dao.MessageDao;

/**
 * 그룹 네비게이션이 있는 자식 클릭 처리
 * ChildClickListener - 그룹 네비게이션이 있는 자식 클릭 처리
 */
final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    /**
     * Owning screen: it supplies the search input, the selection flag and the result adapter, all
     * read on every click.
     */
    final TSearchMainActivity activity;

    ChildClickListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // 검색 입력 포커스 해제
        activity.searchInput.clearFocus();
        activity.searchInput.cancelLongPress();

        if (activity.inSelectionMode) {
            SearchItem selectedItem = null;
            // Group ids 0, 1 and 2 read from the contact, message and memo lists. Any other id
            // leaves the item null, so the tap changes nothing but the footer state.
            if (activity.resultAdapter.getGroupId(groupPosition) == 0L) {
                selectedItem = activity.resultAdapter.getContactItem(childPosition);
            } else if (activity.resultAdapter.getGroupId(groupPosition) == 1L) {
                selectedItem = activity.resultAdapter.getMessageItem(childPosition);
            } else if (activity.resultAdapter.getGroupId(groupPosition) == 2L) {
                selectedItem = activity.resultAdapter.getMemoItem(childPosition);
            }
            if (selectedItem != null) {
                // Toggle: a selected item becomes unselected, and the reverse.
                boolean newSelected = !activity.resultAdapter.isItemSelected(selectedItem);
                activity.resultAdapter.setItemSelected(selectedItem, newSelected);
            }
        } else {
            SearchItem clickedItem = null;
            if (activity.resultAdapter.getGroupId(groupPosition) == 0L) {
                clickedItem = activity.resultAdapter.getContactItem(childPosition);
            } else if (activity.resultAdapter.getGroupId(groupPosition) == 1L) {
                clickedItem = activity.resultAdapter.getMessageItem(childPosition);
            } else if (activity.resultAdapter.getGroupId(groupPosition) == 2L) {
                clickedItem = activity.resultAdapter.getMemoItem(childPosition);
            }

            if (clickedItem != null) {
                // Only group ids 0 and 1 take this branch. A non-null item comes only from ids 0
                // to 2, so the other branch handles memo items alone.
                if (activity.resultAdapter.getGroupId(groupPosition) == 0L
                        || activity.resultAdapter.getGroupId(groupPosition) == 1L) {
                    // The checks short-circuit left to right, so the spam-suspicion query runs
                    // only on a special-case device, for an MMS item with a non-negative id. The
                    // new-message screen opens only when that count is exactly 1.
                    if (!DeviceProfile.isSpecialCase() || !clickedItem.mms
                            || clickedItem.id < 0
                            || MessageDao.getSpamSuspicionCountByThread(clickedItem.id) != 1) {
                        // 항목의 기본 액션 수행
                        if (activity != null && clickedItem.action != null) {
                            clickedItem.action.open(activity);
                        }
                    } else {
                        // 새 메시지 화면으로 진입
                        NewMessageActivity.startWithAddress(activity, clickedItem.address, clickedItem.threadId);
                    }
                } else {
                    // 메시지 상세로 이동
                    TSearchedMessageDetailViewActivity.launchSearchedDetail(
                            activity, clickedItem.id, clickedItem.address, clickedItem.threadId);
                }
            }
        }
        // Runs in both modes, after the item is handled.
        activity.clearFooterPressed();
        // Returning true marks the click as consumed, so the list does no default child handling.
        return true;
    }
}
