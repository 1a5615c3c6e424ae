/*
 * Category variant of the group contact picker. launch sends the category id, name and current
 * contacts with request code 120. setupTabs reads those extras back and places a single
 * TCategoryContactSelectFragment in the contact_list container, wired to the inherited callback.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.contacts.TGroupContactsSelectActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.RecipientLimits;

import java.util.ArrayList;

public class TCategoryContactSelectActivity extends TGroupContactsSelectActivity {
	private static String defaultText = "";

    private int categoryId;
    private String categoryName;

    private ArrayList contactList = null;

	public static void launch(Activity holder, int tagId, String tagName, ArrayList contacts) {
        Intent intent = new Intent(TApplication.getInstance(), TCategoryContactSelectActivity.class);
		intent.putExtra("INTENT_EXTRA_CATEGORY_ID", tagId);
		intent.putExtra("INTENT_EXTRA_CATEGORY_NAME", tagName);
		intent.putExtra("INTENT_EXTRA_CONTACT_LIST", contacts);
		holder.startActivityForResult(intent, 120);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }
    
	@Override
	public final void setupTabs() {
		Intent intent = getIntent();
		// A missing id extra defaults to -1; a missing name or list comes through as null and goes
		// to the fragment as is.
		categoryId = intent.getIntExtra("INTENT_EXTRA_CATEGORY_ID", -1);
		categoryName = intent.getStringExtra("INTENT_EXTRA_CATEGORY_NAME");
		contactList = (ArrayList) intent.getSerializableExtra("INTENT_EXTRA_CONTACT_LIST");
		
		// The fragment gets RecipientLimits.MAX_RECIPIENT_COUNT as its cap and reports to the
		// inherited callback.
		contactsFragment = TCategoryContactSelectFragment.newInstance(categoryId, categoryName, contactList, RecipientLimits.MAX_RECIPIENT_COUNT);
		contactsFragment.listener = callback;
		
		// When headerBar exists, the saved mobile-only preference both marks the header item and
		// goes to setEditable, so getContacts filters to mobile numbers from the start. Without
		// headerBar, the fragment keeps its default mode.
		if (headerBar != null) {
			boolean isShowMobileOnly = AppPreferences.getInstance().getBoolean("preference_key_select_contact_show_mobile_only", false);
	        headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, isShowMobileOnly);
			contactsFragment.setEditable(isShowMobileOnly);
		}
		
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.replace(R.id.contact_list, contactsFragment);
		ft.commit();
	}
	

	
}
