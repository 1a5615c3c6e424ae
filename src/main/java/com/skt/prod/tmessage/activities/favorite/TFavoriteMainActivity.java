/*
 * Screen listing the favorite message types loaded from TransactionManager, with an edit mode that
 * puts the adapter into delete mode and an add action capped at ten types. onCreate builds the
 * list and adapter, and setupActionBar picks the bar from the "mode" extra. refreshList reloads
 * the types into the adapter and toggles the empty view; it runs on create, on resume and after
 * every mode change. The add, rename and delete dialogs are built here and given listener objects
 * that call back into this activity.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.CarrierUtil;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.CustomDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.model.TypeDisplay;

import java.util.ArrayList;

public class TFavoriteMainActivity extends BaseActivity
{
	private ListView typeList = null;
	private LinearLayout emptyView = null;
	private TextView emptyText = null;
	SentenceAdapter adapter = null;
	CustomDialog dialog = null;
	BaseDialog confirmDialog = null;
	/**
	 * True while rows show delete controls. It is set from the "editmode" extra and toggled by the
	 * bar's modify and close items.
	 */
	boolean editMode = false;
	/**
	 * Read from the "mode" extra in setupActionBar, defaulting to 1. A value of 0 gives a bar with
	 * all items removed, and it also makes back close the screen even while in edit mode.
	 */
	private int mode = 1;
	
	/**
	 * Returns an empty string for empty text or when the first element of calculateLength is not
	 * 1. Otherwise it returns element 2, "/", then element 2 plus element 1. For example, {1, 20,
	 * 60} gives "60/80".
	 */
	static String getByteCountText(CharSequence paramCharSequence)
	{
		StringBuilder localStringBuilder = new StringBuilder();
		if (!TextValidator.isEmpty(paramCharSequence))
		{
			int[] lengths = CarrierUtil.calculateLength(paramCharSequence);
			if (lengths[0] == 1)
			{
				StringBuilder countBuilder = localStringBuilder.append(lengths[2]).append("/");
				int i = lengths[1];
				countBuilder.append(lengths[2] + i);
			}
		}
		return localStringBuilder.toString();
	}
	
	/**
	 * Static entry point for row listeners; it opens the edit dialog for an existing type with
	 * isNew set to false.
	 */
	static void openEditDialog(TFavoriteMainActivity paramActivity, TypeDisplay paramTypeDisplay)
	{
		paramActivity.showEditDialog(paramTypeDisplay, false);
	}
	
	/**
	 * The message is the type name followed by the confirm string. The dialog is stored in
	 * confirmDialog, and its OK listener is a DeleteSentenceClickListener bound to this type.
	 */
	static void showDeleteConfirmDialog(TFavoriteMainActivity paramActivity, TypeDisplay paramTypeDisplay)
	{
		String message = paramTypeDisplay.dispName + paramActivity.getString(R.string.favorite_type_del_confirm);
		paramActivity.confirmDialog = new BaseDialog(paramActivity, paramActivity.getString(R.string.favorite_type_del), message);
		paramActivity.confirmDialog.setOkText(R.string.yes);
		paramActivity.confirmDialog.setCancelText(R.string.no);
		paramActivity.confirmDialog.listener = new DeleteSentenceClickListener(paramActivity, paramTypeDisplay);
		paramActivity.confirmDialog.show();
	}
	
	/**
	 * Always opens in list mode, with editmode false and mode 1. The launch goes through
	 * DefaultSmsHelper.startOrRequestDefault rather than a direct startActivity.
	 */
	public static void open(Activity paramActivity)
	{
		Intent localIntent = new Intent(TApplication.getInstance(), TFavoriteMainActivity.class);
		localIntent.putExtra("editmode", false);
		localIntent.putExtra("mode", 1);
		DefaultSmsHelper.startOrRequestDefault(paramActivity, localIntent);
	}
	
	@Override
	public final void onActionBarItemClick(ActionBarItemStyle paramActionBarItemStyle)
	{
		// Close leaves edit mode and modify enters it. Both switch the bar and the adapter
		// together and then refresh, so the rows and the empty text match the new mode.
		if (paramActionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK)
		{
			onBackPressed();
		}
		else if (paramActionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CLOSE)
		{
			this.editMode = false;
			this.actionBar.setSettingMode(false);
			this.adapter.setDeleteMode(false);
			refreshList();
		}
		else if (paramActionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MODIFY)
		{
			this.editMode = true;
			this.actionBar.setSettingMode(true);
			this.adapter.setDeleteMode(true);
			refreshList();
		}
		else if (paramActionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD)
		{
			// Once the adapter holds 10 types, add is refused with a toast. Otherwise the dialog
			// gets a fresh TypeDisplay and isNew set to true.
			if (this.adapter.getCount() < 10) {
				showEditDialog(new TypeDisplay(), true);
			} else {
				AppToast.showToast(R.string.settings_quick_text_max_count, Toast.LENGTH_LONG);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// In edit mode, back first leaves edit mode, except when mode is 0, where it closes the
		// screen directly.
		if ((this.editMode) && (this.mode != 0))
		{
			this.editMode = false;
			this.actionBar.setSettingMode(false);
			this.adapter.setDeleteMode(false);
			refreshList();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_favorite_message_main);
		this.typeList = ((ListView)findViewById(R.id.type_list));
		this.adapter = new SentenceAdapter(this, new ArrayList());
		this.typeList.setAdapter(this.adapter);
		this.typeList.setOnItemClickListener(new MainItemClickListener(this));
		this.emptyView = ((LinearLayout)findViewById(R.id.empty_view));
		this.emptyText = ((TextView)findViewById(R.id.empty_text));
		// Edit mode from the intent is applied to the bar and adapter before the first refresh, so
		// the empty text already matches that mode.
		this.editMode = getIntent().getBooleanExtra("editmode", false);
		if (this.editMode)
		{
			this.actionBar.setSettingMode(true);
			this.adapter.setDeleteMode(true);
		}
		refreshList();
	}
	
	@Override
	public final void setupActionBar(ViewGroup paramViewGroup)
	{
		this.mode = getIntent().getIntExtra("mode", 1);
		// Mode 0 uses a standard bar with every item removed and no back item. Any other mode uses
		// the base bar with back enabled. If no bar is created, the title and items are skipped.
		if (this.mode == 0)
		{
			this.actionBar = ActionBarFactory.createActionBar(paramViewGroup, ActionBarStyle.STANDARD);
			if (this.actionBar == null) {
				return;
			}
			this.actionBar.removeAllItems();
		}
		else
		{
			super.setupActionBar(paramViewGroup);
			if (this.actionBar == null) {
				return;
			}
			this.actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK, true);
		}
		this.actionBar.setTitle(getString(R.string.favorite_msg));
		// Edit is an item of the normal bar, add one of the edit-mode bar.
		this.actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MODIFY, false);
		this.actionBar.setSettingTitle(getString(R.string.favorite_type_edit));
		this.actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD, true);
	}
	
	final void refreshList()
	{
		TransactionManager.getInstance();
		ArrayList localArrayList = TransactionManager.getAllTransactions();
		// The empty text depends on editMode, so refreshList must run after editMode changes.
		if (TextValidator.isEmpty(localArrayList))
		{
			this.emptyView.setVisibility(View.VISIBLE);
			if (this.editMode) {
				this.emptyText.setText(R.string.favorite_empty_type_eidt_mode);
			} else {
				this.emptyText.setText(R.string.favorite_empty_type_list_mode);
			}
		}
		else
		{
			this.emptyView.setVisibility(View.GONE);
		}
		SentenceAdapter localSentenceAdapter = this.adapter;
		// The adapter's list is reused in place: it is created if null, then cleared and refilled.
		// A null result from TransactionManager leaves the list empty.
		if (localSentenceAdapter.sentences == null) {
			localSentenceAdapter.sentences = new ArrayList();
		}
		localSentenceAdapter.sentences.clear();
		if (localArrayList != null) {
			localSentenceAdapter.sentences.addAll(localArrayList);
		}
		localSentenceAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		DefaultSmsHelper.addSettingButton(this);
		// Counts change while a type's messages are moved or released on the screen above.
		refreshList();
	}
	
	final void showEditDialog(TypeDisplay paramTypeDisplay, boolean paramBoolean)
	{
		this.dialog = new CustomDialog(this);
		View localView = View.inflate(this, R.layout.dialog_favorite_type_edit, null);
		EditText localEditText = (EditText)localView.findViewById(R.id.edit_sentence);
		TextView localTextView = (TextView)localView.findViewById(R.id.sentence_byte);
		String dispName = paramTypeDisplay.dispName;
		localEditText.setText(dispName);
		// With dismissOnClick false, the dialog stays open after OK, so closing it is left to the
		// save listener.
		this.dialog.dismissOnClick = false;
		// The watcher is attached after setText, so the existing name does not fire it and the
		// byte label is not updated until the first edit.
		localEditText.addTextChangedListener(new LengthLimitWatcher(this, localEditText, localTextView));
		if (!TextValidator.isEmpty(dispName)) {
			// Puts the cursor at the end of an existing name.
			localEditText.setSelection(dispName.length());
		}
		if (paramBoolean) {
			this.dialog.setTitle(R.string.favorite_type_new);
		} else {
			this.dialog.setTitle(R.string.favorite_type_dialog_edit);
		}
		this.dialog.setCustomView(localView);
		this.dialog.setOkText(R.string.save);
		// The save listener receives the edit field, the type being edited and the isNew flag.
		this.dialog.listener = new SaveSentenceClickListener(this, localEditText, paramTypeDisplay, paramBoolean);
		this.dialog.setCancelListener(new DismissClickListener(this));
		this.dialog.show();
	}
}
