/*
 * Screen that edits the contact list of one category. It starts from the list in the launch
 * intent, and the profile action bar item opens the contact picker. Picked contacts are merged
 * back in sorted order, up to 1000. Deletion is confirmed in a yes/no dialog whose listener is a
 * RemoveContactClickListener for that contact. The contacts list backs the adapter, and refreshUi
 * must run after each change so the header count, empty view and delete-mode item follow it.
 * Pressing back returns the whole list under category_contact_list.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.contacts.TContactsSelectActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;

import java.util.ArrayList;
import java.util.Collections;

public class TCategoryContactAddActivity extends BaseActivity {
    private static String defaultText = "";
	private ListView contactList;
	private ViewGroup headerView;
	private TextView headerTitle;
	private ContactSelectAdapter adapter;
	private ViewGroup emptyView;
	BaseDialog deleteDialog;
	
	/**
	 * Working list shared with the adapter; it is changed in place and never replaced, so the
	 * adapter always sees the current entries.
	 */
	final ArrayList contacts = new ArrayList();
	private final boolean pendingSelect = false;
    
	private final ContactSelectListener adapterListener = new ContactAddSelectionListener(this);

	// 연락처 삭제 확인 다이얼로그 표시
	static void showDeleteDialog(TCategoryContactAddActivity activity, ContactsDataModel model) {
		String title = activity.getString(R.string.delete);
		String message = activity.getString(R.string.category_setting_delete_confirm_msg);
		activity.deleteDialog = new BaseDialog(activity, title, message);
		activity.deleteDialog.setCancelText(activity.getString(R.string.no));
		activity.deleteDialog.setOkText(activity.getString(R.string.yes));
		// Confirming hands this model to RemoveContactClickListener. Each call replaces any dialog
		// already stored in deleteDialog.
		activity.deleteDialog.listener = new RemoveContactClickListener(activity, model);
		activity.deleteDialog.show();
	}

	/**
	 * onCreate reads back only the contact list extra; the tag id and name extras travel in the
	 * intent. The result returns to holder under requestCode.
	 */
	public static void launch(Activity holder, int tagId, String tagName, ArrayList contacts, int requestCode) {
        Intent intent = new Intent(TApplication.getInstance(), TCategoryContactAddActivity.class);
		intent.putExtra("INTENT_EXTRA_TAG_ID", tagId);
		intent.putExtra("INTENT_EXTRA_TAG_NAME", tagName);
		intent.putExtra("INTENT_EXTRA_CONTACT_LIST", contacts);
		holder.startActivityForResult(intent, requestCode);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_contact_setting);
		
		LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(this);

		contactList = (ListView) findViewById(R.id.list_contacts);
		// The adapter wraps the same contacts list, so additions appear once refreshUi calls
		// notifyDataSetChanged.
		adapter = new ContactSelectAdapter(this, contacts);
		adapter.listener = adapterListener;
		
		headerView = (ViewGroup) inflater.inflate(
				R.layout.row_list_gray_header, contactList, false);
		headerTitle = (TextView) headerView.findViewById(R.id.tv_title);
		// The header starts at a count of 0; refreshUi rewrites it with the real size.
		headerTitle.setText(String.format(getString(R.string.category_setting_registered_contact_count), 0));
		// The header is added as not selectable, before the adapter is set.
		contactList.addHeaderView(headerView, null, false);
		
		emptyView = (ViewGroup) findViewById(R.id.empty_view);
		contactList.setAdapter(adapter);
		
		@SuppressWarnings("unchecked")
		ArrayList intentContacts = (ArrayList) getIntent().getSerializableExtra("INTENT_EXTRA_CONTACT_LIST");
		// A missing extra leaves the list empty rather than adding anything.
		if (intentContacts != null)
			contacts.addAll(intentContacts);

		refreshUi();
	
	}
	
	@Override
	public final void setupActionBar(ViewGroup parent) {
		actionBar = ActionBarFactory.createActionBar(parent, ActionBarStyle.BACK_TITLE);
		actionBar.setTitle(getString(R.string.category_setting_modify_contact));
		actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_PROFILE, false);
		actionBar.setTitleClickable(false);
	}
	

	@Override
	public final void onActionBarItemClick(ActionBarItemStyle eventType) {
		if (eventType == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
			onBackPressed();
		} else if (eventType == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_PROFILE) {
			// 수신자등록 - 주소록 선택 화면으로 바로 이동
			boolean exceedMaxCount = false;
			// The check uses >= 1000: at 1000 contacts a toast is shown and the picker stays
			// closed. Below that, the picker opens with the current list, a cap of 1000 and the
			// value 1, the same code onActivityResult handles.
			if (contacts.size() >= 1000) {
				exceedMaxCount = true;
				AppToast.showToast(R.string.new_message_over_recipient, Toast.LENGTH_SHORT);
			}

			if (!exceedMaxCount)
				TContactsSelectActivity.startWithOptions(this, contacts, 1,
						true, 1000, false);
		}

	}

	@Override
	public void onBackPressed() {
		// Reuses the launching intent as the result and adds the full list under
		// category_contact_list; RESULT_OK is set even when nothing changed.
		Intent intent = getIntent();
		intent.putExtra("category_contact_list", contacts);
		setResult(RESULT_OK, intent);		

		finish();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					ArrayList resultlist = (ArrayList) data.getParcelableArrayListExtra("resultlist");
					
					// 선택된 연락처 정렬
					ArrayList sortedList = new ArrayList();
					// Sorting works on a separate list, so the received list keeps its own order.
					ArrayList<ContactsDataModel> res = (ArrayList<ContactsDataModel>) resultlist.clone();
					
					for (ContactsDataModel m : res) {
						sortedList.add(m);
					}

					try {
						// Sorts with the contact cache's baseStore comparator. Any exception is
						// ignored, and the merge goes on with the list as it stands.
						Collections.sort(sortedList,
								ContactsCache.getInstance().baseStore);
					} catch (Exception e) {

					}

					boolean exceedMaxCount = false;
					// Appends in sorted order until the list holds 1000. For example, with 995
					// existing and 10 picked, the first 5 are added, the loop breaks and the
					// over-max toast appears; with exactly 5 picked, there is no toast. Picked
					// contacts are appended without checking for entries already present.
					for (Object item : sortedList) {
						ContactsDataModel model = (ContactsDataModel) item;
						if (contacts.size() >= 1000) {
							exceedMaxCount = true;
							break;
						}

						contacts.add(model);
					}
					
					if (exceedMaxCount == true) {
						AppToast.showToast(R.string.category_recipients_add_over_max_count, Toast.LENGTH_SHORT);
					}
					
					refreshUi();
				}
				break;

	        default:
	            break;
		}
	}

    /**
     * The action bar and empty view change only once actionBar exists. The delete-mode item is
     * enabled, and the empty view hidden, exactly when the list is non-empty. The header count and
     * adapter refresh run either way.
     */
    final void refreshUi() {
    	if (actionBar != null) {
    		actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE_MODE, contacts.size() != 0);
        	emptyView.setVisibility(contacts.size() != 0 ? View.GONE : View.VISIBLE);
    	}

    	headerTitle.setText(String.format(getString(R.string.category_setting_registered_contact_count), contacts.size()));
        adapter.notifyDataSetChanged();
    }
}
