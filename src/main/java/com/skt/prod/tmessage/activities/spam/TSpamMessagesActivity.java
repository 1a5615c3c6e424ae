/*
 * Hosts the spam message screen by giving the base messages activity a fixed ConversationInfo and
 * a TSpamMessagesFragment. It also builds an edit-style action bar and routes that bar's buttons
 * to the fragment. Back handling takes two steps: while the fragment is in selection mode, finish
 * and the back item only leave selection mode, and a second press closes the screen. The header
 * subtitle shows the item count, and the more button is enabled only when that count is above
 * zero.
 */
package com.skt.prod.tmessage.activities.spam;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.AbsMessageFragment;
import com.skt.prod.tmessage.activities.base.TBaseMessagesActivity;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.application.TApplication;

public class TSpamMessagesActivity extends TBaseMessagesActivity {
	private static String TAG = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spam_reserve_messages);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * The values -1, empty string and 1003 match those that getThreadId puts into the fragment's
	 * arguments.
	 */
	@Override
	public final ConversationInfo getCurrentConversation() {
		return new ConversationInfo(-1L, "", 1003);
	}
	
	@Override
	public final AbsMessageFragment createFragment(ConversationInfo previewData)
	{
		// The previewData argument is ignored; the fragment builds its own arguments.
		return TSpamMessagesFragment.getThreadId ();
	}

	@Override
	public void finish()
	{
		// Because finish is overridden, every caller of finish, including the back item below,
		// first drops out of selection mode instead of closing.
		TSpamMessagesFragment c = (TSpamMessagesFragment) getCurrentFragment();
		if(c != null && c.selectionMode)
		{
			if(c.selectionMode)c.setSelectionMode(false);
		}
		else
		{
			super.finish();	
		}
	}
	
	@Override
	public final void initHeader(ViewGroup root) {	    
		headerBar = ActionBarFactory.createActionBar(root, ActionBarStyle.ACTION_BAR_STYLE_EDIT);
        if (headerBar != null) {
            headerBar.removeAllItems();
            headerBar.addRightItem (ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE);
            headerBar.applyLeftItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK, true);
            headerBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, true);
            headerBar.setTitle (getString(R.string.settings_spam_edit_messages));
        }
	}
	
	@Override
	public final void refreshHeaderAndMenu()
	{
		TSpamMessagesFragment c = (TSpamMessagesFragment) getCurrentFragment();
		if (headerBar != null && c != null) {
			int count = c.getItemCount();
			String title = getString(R.string.settings_spam_edit_messages);
			// The item count fills the location_search_result_count format string; for example,
			// with 5 items the subtitle is that string formatted with 5.
			String sub = String.format(getString(R.string.location_search_result_count), count); 
			headerBar.setSubtitleWithColor(title, sub, TApplication.getInstance().getResources().getColor(R.color.white_1));
			headerBar.setItemEnabled (ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE, count>0);
        }
	}	
	
	@Override
    public final void onActionBarItemClick(ActionBarItemStyle nBarItem) {
		// When the current fragment is null, no item does anything, not even the super fallback.
		TSpamMessagesFragment f = (TSpamMessagesFragment) getCurrentFragment();
		
		if (f != null) {
			if (nBarItem == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE) {
				f.onEditClicked();
			}
			else if (nBarItem == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK)
			{
				if(f.selectionMode)f.setSelectionMode(false);
				else finish();
			}
			else super.onActionBarItemClick(nBarItem);
		}
	}	
}
