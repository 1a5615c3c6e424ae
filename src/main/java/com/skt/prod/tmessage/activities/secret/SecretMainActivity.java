/*
 * Shows conversations in a list filled by LoadMessagesTask, with an edit mode for selecting rows.
 * onCreate sets up the list and adapter, then starts the load only when SMS read access is
 * available. onMessagesLoaded refills the adapter and, in edit mode, restores selections and
 * redraws the header. A long press turns on the header's setting mode, and a tap toggles selection
 * in edit mode or opens the conversation otherwise. SecretMainCallback routes adapter refreshes to
 * onRefresh, which shows the selected count and the matching select-all or un-select-all item.
 */
package com.skt.prod.tmessage.activities.secret;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.base.MessageListAdapter;
import com.skt.prod.tmessage.activities.base.TCoreConversationsActivity;
import com.skt.prod.tmessage.activities.conversations.ConversationListAdapter;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.EventBridgeListView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;

public class SecretMainActivity extends TCoreConversationsActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	View loadingView;
	View emptyView;
	private EventBridgeListView listView;
	MessageListAdapter conversationAdapter;

	LoadMessagesTask loadTask = null;

	private boolean resumed;
    /**
     * The intent is built from the application context but started from the given activity.
     */
    public static void open(Activity from) {
        Intent i = new Intent(TApplication.getInstance(), SecretMainActivity.class);
        from.startActivity(i);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secret_main);
        loadingView = findViewById(R.id.loadingImage);
        emptyView = findViewById(R.id.empty_view);

        // 리스트뷰 설정한다.
		listView = (EventBridgeListView)findViewById(R.id.listview_category_msg);
        // conversationAdapter keeps the concrete adapter type. Assigning the same object to the inherited
        // adapter field lets base-class edit-mode code work on this list too.
        conversationAdapter = new ConversationListAdapter(this, new ArrayList<ConversationItem>());
        listView.setAdapter(conversationAdapter);
		adapter = conversationAdapter;
		// The adapter's listener is SecretMainCallback, whose refresh calls onRefresh on this
		// activity.
		if(conversationAdapter != null) conversationAdapter.listener = new SecretMainCallback(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// 권한 확인하고
		boolean hasPermission = !AppUtils.isMarshmallowOrLater();
		if (!hasPermission) {
			hasPermission = PermissionHelper.hasAllPermissions(new String[]{"android.permission.READ_SMS"});
		}

		if (hasPermission) {
			// 리스트 로딩한다.
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			// 1000 is passed as the task's single parameter, and the result comes back on the main
			// thread through onMessagesLoaded.
			new LoadMessagesTask(this).execute(new Integer[]{Integer.valueOf(1000)});
		}
	}

	final void onMessagesLoaded(ArrayList list) {
		loadTask = null;
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		// Null and empty results both clear the adapter and leave edit mode, since nothing is left
		// to select.
		if((list == null) || (list.size() == 0)) {
			emptyView.setVisibility(View.VISIBLE);
			// Notification is switched off so that clear and addAll don't each redraw; the
			// explicit notifyDataSetChanged afterwards does a single redraw.
			conversationAdapter.setNotifyOnChange(false);
			conversationAdapter.clear();
			conversationAdapter.notifyDataSetChanged();
			if(editMode) exitEditMode();
		} else {
			emptyView.setVisibility(View.GONE);
			conversationAdapter.setNotifyOnChange(false);
			conversationAdapter.clear();
			conversationAdapter.addAll(list);
			conversationAdapter.notifyDataSetChanged();
			onRangeChanged(0, list.size(), 0);

			// In edit mode the reloaded items get their previous selection back, and onRefresh
			// updates the count.
			if(editMode) {
				conversationAdapter.reselectMessages();
				onRefresh();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = false;
	}

	@Override
	public final void setEditable(boolean b) {
		// do nothing
	}


	@Override
	public final void initHeader(ViewGroup parentView) {
		super.initHeader(parentView);

		headerBar.setTitle("\ube44\ubc00\uc758 \ubc29");
		headerBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE);
	}

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle style) {
        // Back in edit mode only leaves edit mode; the MORE item added in initHeader does nothing
        // outside edit mode; every other case goes to the base class.
        if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK && editMode) {
            exitEditMode();
        } else if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE && !editMode) {
            // nothing to do
        } else {
            // call super
            super.onActionBarItemClick(style);
        }
    }

    @Override
    public final void exitEditMode() {
        super.exitEditMode();
        // Also turns off the header's setting mode, which onItemLongClick turned on.
        headerBar.setSettingMode(false);
    }

	@Override
	public final void onRefresh() {
		super.onRefresh();

		int size = conversationAdapter.selectedMessages.size();
		if (null != headerBar) {
			// Counts above 999 show a fixed max text; otherwise, for example, 5 gives "5 "
			// followed by the x_selected text.
			if(size > 999) headerBar.setSettingTitle(getString(R.string.max_selected));
			else headerBar.setSettingTitle(conversationAdapter.selectedMessages.size() + " " + getString(R.string.x_selected));
			// Both select items are removed first so that exactly one is added: un-select-all when
			// every row is selected (for example 3 of 3), otherwise select-all.
			headerBar.removeSettingItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL);
			headerBar.removeSettingItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL);

			if(size == conversationAdapter.getCount()) headerBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, true);
			else headerBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, true);
		}
	}

    /**
     * Selection callbacks are ignored here; the header is updated through onRefresh instead.
     */
    @Override
    public final void onSelectionChanged(ArrayList selection) {
        /* do nothing */
    }


    @Override
    public final void applySelection(ArrayList items, MessageListAdapter adapter) {
		/* do nothing */
    }

    @Override
    public void onClick(View v) {
       // do nothing
    }

	private static String placeholder = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // when edit mode, select
        if( editMode && listView!=null && conversationAdapter!=null ) {
            // List positions include header views, so the header count is subtracted to get the
            // adapter index, and indexes outside the adapter's range are ignored.
            int index = position - listView.getHeaderViewsCount();

            if (index >= 0 && index < conversationAdapter.getCount()) {
                ConversationItem item = (ConversationItem) conversationAdapter.getItem(index);
                conversationAdapter.setMessageSelected(item, !conversationAdapter.isSelected(item));
            }
        } else {
            // when normal mode, go detail activity
            try {
                if( conversationAdapter!=null && listView!=null) {
                    ConversationItem item = (ConversationItem)conversationAdapter.getItem( position - listView.getHeaderViewsCount() );
                    if( item != null ) {
                        String orgtext = item.getContactName();

                        TextValidator.isBlank(orgtext);
                        TMessagesActivity.launchConversation(this, item.getThreadId(), orgtext, 1000, 1);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationItem item;
        try
        {
            item = (ConversationItem)conversationAdapter.getItem( position - listView.getHeaderViewsCount() );
        }
        catch( Exception ignored ) {
            // If the item lookup throws, the long press is consumed and nothing else happens.
            return true;
        }

        // Otherwise the header enters setting mode, the item goes to onMessageUpdated, and false
        // is returned, reporting the press as not consumed.
        headerBar.setSettingMode(true);
        onMessageUpdated(item);
        return false;
    }
}
