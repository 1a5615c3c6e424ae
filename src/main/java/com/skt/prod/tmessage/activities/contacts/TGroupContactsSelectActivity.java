/*
 * Hosts the member list of one group for contact selection. start launches it with the group and
 * selection options as extras and request code 23423. setupTabs reads the group back and places a
 * TGroupContactDetailListFragment in the contact_list container. The mobile-only action bar item
 * toggles a stored preference and the fragment's mode, and filter and getSelectedContacts forward
 * to that fragment. Fields such as isSpam, maxRecipient, headerBar and callback come from the base
 * activity.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.contacts.ContactGroupModel;

import java.util.ArrayList;

/**
* 선택된 그룹의 연락처 리스트를 보여주는 화면.
*/

public class TGroupContactsSelectActivity extends TBaseContactsSelectActivity {

	/** 이전 화면에서 선택된 그룹*/
	private		ContactGroupModel		selectedGroup = null;
	/** 그룹별 연락처 선택 view*/
	public 	TContactsTabFragment 		contactsFragment = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The search box is hidden, matching the group fragment, whose supportsSearch returns
		// false.
		searchEditText.setVisibility(View.GONE);
	}
		
	/**
	* 
	* 그룹 선택화면을 실행하기 위한 method
	*/
	public static void start(Activity callingActivity, ContactGroupModel selectedGroup, boolean isSpamSelect, boolean isFromSetting, ArrayList alreadyCheckedContacts, int max_recipient, boolean useValidationSendNumber) {
		// The group travels under "SELECTED_GROUP", which setupTabs reads back. The caller
		// receives the result with request code 23423.
		Intent intent = new Intent(TApplication.getInstance(), TGroupContactsSelectActivity.class);
		intent.putExtra("isSpam" , isSpamSelect);
		intent.putExtra("isFromSetting" , isFromSetting);
		intent.putExtra("SELECTED_GROUP", selectedGroup);
		intent.putExtra("max_recipient" , max_recipient);
		intent.putExtra("useValidationSendNumber", useValidationSendNumber);
	
		intent.putExtra("alreadyCheckedContactsList", alreadyCheckedContacts);
		callingActivity.startActivityForResult(intent, 23423);
	}
	
	/**
	* 선택된 그룹의 연락처 fragment 를 생성하여 화면에 붙인다.
	*/
	@Override
	public void setupTabs() {
		selectedGroup = getIntent().getParcelableExtra("SELECTED_GROUP");

		contactsFragment = TGroupContactDetailListFragment.newInstance(isSpam, selectedGroup, alreadyCheckedContacts, maxRecipient, useValidationSendNumber);
		// The listener is assigned directly on the new fragment instance before the transaction
		// adds it.
		contactsFragment.listener = this.callback;
		if (headerBar != null) {
			// The saved mobile-only preference, false by default, sets both the action bar item
			// and the fragment's mode, so the two start in the same state.
			boolean tabType = AppPreferences.getInstance().getBoolean("preference_key_select_contact_show_mobile_only", false);
			headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, tabType);
			// This call comes before the transaction adds the fragment, when its onCreate has not
			// run and its views and adapter do not exist yet.
			contactsFragment  .setEditable(tabType);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.contact_list, contactsFragment);
		ft.commit();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActionBarItemClick(ActionBarItemStyle itemStyle) {
		if (itemStyle  == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY) {
			if (headerBar != null) {
				// The new state is the inverse of the item's current selection. It is saved, shown
				// on the bar and announced by a toast. It is then passed to the fragment, which
				// rebuilds its list for that mode.
				boolean newState = !headerBar.isItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY);
				AppPreferences.getInstance().setSelectContactMobileOnly(newState);
				headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, newState);
				if (newState == true) {
					AppToast.showToast(R.string.setting_show_contact_mobile_only, Toast.LENGTH_SHORT);
				} else {
					AppToast.showToast(R.string.setting_show_all_contact, Toast.LENGTH_SHORT);
				}
				if (contactsFragment  != null) {
					contactsFragment .setEditable(headerBar.isItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY));
				}
			}
		} else {
			// Every other action bar item is handled by the base activity.
			super.onActionBarItemClick(itemStyle);
		}
	}

	/**
	 * @return activity_contact_group_list layout을 리턴
	 */
	@Override
	protected final int getLayoutId() {
		return R.layout.activity_contact_group_list;
	}

	/**
	 * @param keyword
	 * 연락처 검색시 호출
	 */
	@Override
	protected final void filter(String keyword) {  
		// The fragment is null until setupTabs runs, so a search before then does nothing.
		if (contactsFragment  != null) {
			contactsFragment .filter(keyword);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ArrayList getSelectedContacts() {
		// Returns null when no fragment exists yet, that is, before setupTabs has run.
		return contactsFragment  == null ? null : contactsFragment.getCheckedContacts();
	} 
}
