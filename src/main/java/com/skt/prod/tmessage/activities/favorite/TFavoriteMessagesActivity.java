/*
 * Screen listing the messages of one favorite type. It runs on TBaseMessagesActivity with a
 * TFavoriteMessagesFragment built for the type id from the "favorite_type" extra. The header shows
 * the type's name and message count, and it enables the more item only when there are messages.
 * Both back and finish first leave the fragment's selection mode before they close the screen.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.content.Context;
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
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.model.TypeDisplay;

public class TFavoriteMessagesActivity extends TBaseMessagesActivity
{
	private static String TAG = "";
	private TFavoriteMessagesFragment fragment;
	/**
	 * Set in onCreate after super.onCreate, defaulting to 0 when the extra is missing.
	 * createFragment and refreshHeaderAndMenu read it.
	 */
	private long favoriteType;
	
	@Override
	public final AbsMessageFragment createFragment(ConversationInfo paramConversationInfo)
	{
		// Keeping the fragment lets finish, the bar clicks and the header reach its selection
		// state and item count.
		this.fragment = TFavoriteMessagesFragment.newInstance(this.favoriteType);
		return this.fragment;
	}
	
	public static void open(Context paramContext, long paramFavoriteType)
	{
		Intent localIntent = new Intent(TApplication.getInstance(), TFavoriteMessagesActivity.class);
		localIntent.putExtra("favorite_type", paramFavoriteType);
		paramContext.startActivity(localIntent);
	}
	
	@Override
	public void finish()
	{
		// finish is intercepted: while selection is active, it only leaves selection mode and the
		// activity stays open.
		if ((this.fragment != null) && (this.fragment.selectionMode)) {
			this.fragment.setSelectionMode(false);
		} else {
			super.finish();
		}
	}
	
	@Override
	public final void onActionBarItemClick(ActionBarItemStyle paramActionBarItemStyle)
	{
		// Clicks that arrive before the fragment exists are ignored, back included.
		if (this.fragment != null)
		{
			// More opens the fragment's edit. Back leaves selection mode or finishes, and any
			// other item goes to the base class.
			if (paramActionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE) {
				this.fragment.onEditClicked();
			} else if (paramActionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
				if (this.fragment.selectionMode) {
					this.fragment.setSelectionMode(false);
				} else {
					finish();
				}
			} else {
				super.onActionBarItemClick(paramActionBarItemStyle);
			}
		}
	}
	
	@Override
	public final ConversationInfo getCurrentConversation()
	{
		// Each call builds a new ConversationInfo from constant values rather than from the
		// favorite type.
		return new ConversationInfo(-1L, "", 1003);
	}
	
	@Override
	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		this.favoriteType = getIntent().getLongExtra("favorite_type", 0L);
		setContentView(R.layout.activity_spam_reserve_messages);
	}
	
	@Override
	public void onNewIntent(Intent paramIntent)
	{
		super.onNewIntent(paramIntent);
	}
	
	@Override
	public final void initHeader(ViewGroup paramViewGroup)
	{
		this.headerBar = ActionBarFactory.createActionBar(paramViewGroup, ActionBarStyle.STANDARD);
		if (this.headerBar != null)
		{
			this.headerBar.removeAllItems();
			this.headerBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE);
			this.headerBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK, true);
			// Select-all is made visible, and the title is set now. refreshHeaderAndMenu later
			// replaces the title with a title and subtitle pair.
			this.headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, android.view.View.VISIBLE);
			String title = getString(R.string.settings_spam_edit_messages);
			this.headerBar.setTitle(title);
		}
	}
	
	@Override
	public final void refreshHeaderAndMenu()
	{
		if ((this.headerBar != null) && (this.fragment != null))
		{
			TypeDisplay localTypeDisplay = TransactionManager.getInstance().getTransaction(this.favoriteType);
			int i = this.fragment.getItemCount();
			String title = getString(R.string.favorite_msg);
			// The count format is filled with the type name and the fragment's item count. For
			// example, a type with 3 items gives that name and 3.
			String subtitle = String.format(getString(R.string.favorite_msg_result_count), localTypeDisplay.dispName, Integer.valueOf(i));
			this.headerBar.setSubtitleWithColor(title, subtitle, TApplication.getInstance().getResources().getColor(R.color.white_1));
			// More is enabled only when the count is above zero, so an empty type cannot enter
			// editing from the bar.
			this.headerBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE, i > 0);
		}
	}
}
